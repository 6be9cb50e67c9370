/*
 * Adds a NetResult, carrying resultcode and nerswitch, to the inherited ModelBase fields.
 */
package com.syvovio.aircontrol.data.model;

import com.syvovio.aircontrol.data.center.ModelBase;

public class DeviceNetStatus extends ModelBase{
	public NetResult serveResult;
}
