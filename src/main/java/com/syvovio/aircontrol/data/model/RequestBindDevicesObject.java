/*
 * Wraps a PhoneObject, created at construction, under the field named phone.
 */
package com.syvovio.aircontrol.data.model;

public class RequestBindDevicesObject {
	//客户端传入手机的唯一序列号
	public PhoneObject phone = new PhoneObject();
}
