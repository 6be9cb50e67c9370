/*
 * Holds the serial and verification code that a unit is bound with.
 */
package com.syvovio.aircontrol.data.model;

public class Client {
	//传入空调后背上的16位识别码
	public String acsn;
	//传入空调后背上的6位验证码
	public String vericode;
}
