/*
 * Order message whose defaults are msgtype "order", ordertype 0 and ordercode -1 until a caller
 * sets them.
 */
package com.syvovio.aircontrol.data.model;

public class RemoteOrderObject {
	public String msgtype = "order";
	public String from = "";
	public String target = "";
	public int ordertype = 0;
	public int ordercode = -1;
	public String ordervalue = "";
}
