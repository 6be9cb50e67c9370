/*
 * Holds a device serial and a device type, both as strings.
 */
package com.syvovio.aircontrol.data.model;

public class RequestAcBaseInfo {
	public String devsn;
	public String devtype;
}
