/*
 * Reply that nests the unit's base info as server.baseinfo. Both levels are created at
 * construction, so a fresh instance can be read as server.baseinfo without null checks, while its
 * version and model fields start null.
 */
package com.syvovio.aircontrol.data.model;

import com.syvovio.aircontrol.data.center.ModelBase;

public class ResponseAcBaseInfo extends ModelBase{
	private static final long serialVersionUID = 1L;
	public ResponseACBaseInfoCode server = new ResponseACBaseInfoCode();
	
	public static class ResponseACBaseInfoCode{
		public ACBaseInfo baseinfo = new ACBaseInfo();
	}
	
	public static class ACBaseInfo{
		//Soc 版本号
		public String socver;
		//机芯的序列号
		public String acsn;
		//机上机型
		public String acmodel;
		//wifi模块软件版本号
		public String swver;
	}
}
