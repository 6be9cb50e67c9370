package com.syvovio.aircontrol.data.model;

/**
 * Upgrade query payload; socType is the only numeric field.
 */
public class DeviceUpdateObject {
	//平台名称
	public String platform;
	//硬件版本
	public String hardVersion;
	//软件版本
	public String softVersion;
	//软件包名称
	public String pkgName;
	//序列号，SN
	public String serialNumber;
	//soctype
	public int socType;
	//设备型号(机型)
	public String deviceModel;
	//设备类型(0智能上报为0,1RF上报为1)
	public String deviceType;
}
