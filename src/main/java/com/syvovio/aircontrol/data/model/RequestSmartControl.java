/*
 * msgtype and devtype have fixed defaults, and from reads the stored username through
 * PreferencesService each time an instance is constructed.
 */
package com.syvovio.aircontrol.data.model;

import com.syvovio.aircontrol.tools.PreferencesService;

public class RequestSmartControl {
	public String msgtype = "getMulityModes";
	public String from = PreferencesService.getInfo("username");
	public String devtype = "1281";
}
