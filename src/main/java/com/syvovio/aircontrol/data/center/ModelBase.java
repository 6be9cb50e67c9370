/*
 * Base for serializable models: a result code plus a ModelType number, which is InvalidModel until
 * set.
 */
package com.syvovio.aircontrol.data.center;

import java.io.Serializable;

public class ModelBase implements Serializable{
	private static final long serialVersionUID = 8754429967916456822L;
	public String resultcode;
	
	public int mModelType = ModelType.InvalidModel;
	
}
