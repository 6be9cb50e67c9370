/*
 * Wraps a single device serial number in one public field.
 */
package com.syvovio.aircontrol.data.model;

public class Acsn {
	// 设备的SN
	public String sn;
}
