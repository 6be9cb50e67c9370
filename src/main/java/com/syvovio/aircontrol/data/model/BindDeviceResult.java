/*
 * Wraps the server's bind reply; toString returns the nested resultcode and throws
 * NullPointerException when server is null.
 */
package com.syvovio.aircontrol.data.model;

import com.syvovio.aircontrol.data.center.ModelBase;

public class BindDeviceResult extends ModelBase{
	public BindDevResultCode server;
	
	@Override
	public String toString() {
		return server.toString();
	}
	
	public static class BindDevResultCode{
		public String resultcode;
		
		@Override
		public String toString() {
			return resultcode;
		}
	}
}
