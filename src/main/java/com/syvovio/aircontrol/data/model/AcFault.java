/*
 * Holds one air-conditioner fault record as plain string fields; GetAcFaultResponeCode collects
 * these records in a linked list.
 */
package com.syvovio.aircontrol.data.model;

public class AcFault {
	public String tasktype;
	public String taskver;
	//id
	public String id;
	//faultcode
	public String faultcode;
	//faultvalue
	public String faultvalue;
	//date
	public String crdate;
	//accode
	public String accode;
	
	public String standby1;
	public String standby2;
	public String standby3;
}
