/*
 * Unbind reply whose nested ResultCode carries one resultcode string; server starts null.
 */
package com.syvovio.aircontrol.data.model;

import com.syvovio.aircontrol.data.center.ModelBase;

public class UnbindDeviceResult extends ModelBase{
	public ResultCode server;
	public static class ResultCode{
		public String resultcode;
	}
}
