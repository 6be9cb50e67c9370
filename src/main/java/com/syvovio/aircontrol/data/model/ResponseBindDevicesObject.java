/*
 * Holds a ServerObject that carries the resultcode and the list of bound units.
 */
package com.syvovio.aircontrol.data.model;

public class ResponseBindDevicesObject {
	//服务器信息
	public ServerObject result;
}
