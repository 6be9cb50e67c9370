/*
 * Describes one reminder message, as kept in RemindMsg's list; every field is a string except the
 * int id.
 */
package com.syvovio.aircontrol.data.model;

public class InfrareMsgInfo {
	public String username;
	public String sn;
	public String code;
	public String value;
	public String smsstatus;
	public String updatetime;
	public int id;
	public String phonenum;
	public String msgtype;
}
