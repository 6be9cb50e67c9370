/*
 * Holds a title together with the acid and acsn that identify one unit.
 */
package com.syvovio.aircontrol.data.model;

public class DeviceManage {
	//data（title）
	public String title;
	//acid
	public String acid;
	public String acsn;
}
