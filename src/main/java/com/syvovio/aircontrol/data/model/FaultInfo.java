/*
 * Groups the type, date, info and text of one fault, all as strings.
 */
package com.syvovio.aircontrol.data.model;

public class FaultInfo {
	public String type;
	public String date;
	public String info;
	public String text;
}
