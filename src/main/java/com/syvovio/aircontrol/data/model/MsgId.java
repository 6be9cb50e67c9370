/*
 * Adds an integer message id to the inherited ModelBase fields.
 */
package com.syvovio.aircontrol.data.model;

import com.syvovio.aircontrol.data.center.ModelBase;

public class MsgId extends ModelBase{
	public int id;
}
