/*
 * Adds a device serial number to the fields inherited from ModelBase.
 */
package com.syvovio.aircontrol.data.model;

import com.syvovio.aircontrol.data.center.ModelBase;

public class BaseAcSn extends ModelBase{
	public String sn;
}
