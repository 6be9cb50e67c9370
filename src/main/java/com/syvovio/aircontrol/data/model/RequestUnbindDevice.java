/*
 * Unbind request in which phone starts null, so callers create an UnbindData holding acid and
 * userid.
 */
package com.syvovio.aircontrol.data.model;

public class RequestUnbindDevice {
	public UnbindData phone;

	public static class UnbindData{
		//Array 服务器返回的设备acid
		public String acid;
		//手机的唯一序列号 userid
		public String userid;
	}
	
}
