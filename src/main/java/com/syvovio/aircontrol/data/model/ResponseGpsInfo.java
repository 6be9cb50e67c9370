/*
 * Reply wrapper whose nested ServerInfo carries resultcode and msg; server starts null.
 */
package com.syvovio.aircontrol.data.model;

import com.syvovio.aircontrol.data.center.ModelBase;

public class ResponseGpsInfo extends ModelBase{
	public ServerInfo server;
	//服务器信息对象
	public static class ServerInfo{
		//返回码
		public String resultcode;
		//返回消息
		public String msg;
	}
}
