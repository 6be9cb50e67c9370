/*
 * Status request whose msgtype defaults to "instantstatus"; from, target and devtype start null
 * until the caller sets them.
 */
package com.syvovio.aircontrol.data.model;

public class RequestAcStatu {
	//msgtype="instantstatus"，表示为获取当前空调状态
	public String msgtype = "instantstatus";
	//客户端传入自己的唯一序列号
	public String from;
	//设备唯一序列号，可用 RC::GetAirConditionerSn()获取，要区分大小写
	public String target;
	//设备固定类型，目前只有一个类型为1281，今后所有的机型都是
	//1281
	public String devtype;
}
