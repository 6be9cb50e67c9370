/*
 * type and msgtype are package-private and fixed at 1281 and getGroupSwitch; callers set only from
 * and target.
 */
package com.syvovio.aircontrol.data.model;

public class GetDeviceListObject {
	//自己的名字
	public String from = "";
	//设备类型
	String type = "1281";
	String msgtype = "getGroupSwitch";
	//目标设备的设备号
	public String target = "";
}
