package com.syvovio.aircontrol.data.model;

/**
 * Report payload; every field, including the report type, is a string.
 */
public class MsgReportObject {
	//硬件SN
	public String serialNumber;
	//硬件版本
	public String hardVersion;
	//软件版本
	public String softVersion;
	//上报类型
	public String reportType;
	//设备类型
	public String deviceType;
	//备注信息
	public String remark;
}
