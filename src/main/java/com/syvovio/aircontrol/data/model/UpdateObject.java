package com.syvovio.aircontrol.data.model;

/**
 * Same as DeviceUpdateObject without socType and deviceModel.
 */
public class UpdateObject {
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
	//设备类型
	public String deviceType;
}
