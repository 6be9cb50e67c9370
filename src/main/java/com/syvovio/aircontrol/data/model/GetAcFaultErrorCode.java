/*
 * Asks for the fault records of one accode, with num giving how many records.
 */
package com.syvovio.aircontrol.data.model;

public class GetAcFaultErrorCode{
	//故障码
	public String accode;
	//记录个数
	public int num;
}
