/*
 * Bind request for one userid and any number of units; acs starts empty, so callers add one
 * BindData entry per unit.
 */
package com.syvovio.aircontrol.data.model;

import java.util.ArrayList;
import java.util.List;

public class RequestBindDevice {
	//服务器绑定终端
	public String userid;
	//绑定设备SN
	public List<BindData> acs = new ArrayList<RequestBindDevice.BindData>();
	
	public static class BindData{
		//绑定设备SN
		public String acsn;
		//绑定验证码
		public String vericode;
	}
}
