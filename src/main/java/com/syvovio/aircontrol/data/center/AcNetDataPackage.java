/*
 * Builds JSON request strings. Each method fills a fresh model object from its arguments and
 * serializes it with the one Gson instance made by the constructor. The class keeps no per-request
 * state and only returns the text; sending is left to the caller.
 */
package com.syvovio.aircontrol.data.center;

import com.syvovio.aircontrol.data.model.GetDeviceListObject;
import com.syvovio.aircontrol.data.model.RemoteOrderObject;
import com.syvovio.aircontrol.data.model.RequestAcStatu;
import com.syvovio.aircontrol.data.model.RequestSmartControl;
import com.syvovio.aircontrol.tools.PreferencesService;
import com.google.gson.Gson;

public class AcNetDataPackage {
	private Gson gson = null;
	
	public AcNetDataPackage(){
		gson = new Gson();
	}
	
	public String getDeviceListStatu(String username,String DeviceId){
		GetDeviceListObject temp = new GetDeviceListObject();
		temp.from = username;
		temp.target = DeviceId;
		
		return gson.toJson(temp);
	}
	
	/**
	 * 
	 * @param acsn 空调设备唯一标识
	 * @return
	 */
	public String getAcStatu(String username,String acsn,String adevicetype){
		RequestAcStatu temp = new RequestAcStatu();
		temp.devtype = adevicetype;
		temp.from = username;
		temp.target = acsn;
		
		return gson.toJson(temp);
	}
	/**
	 * 
	 * @param ordertype 命令类型
	 * @param ordervalue 命令值
	 * @return
	 */
	public String sendControlCommand(int ordertype,String ordervalue){
		RemoteOrderObject temp = new RemoteOrderObject();
		// The sender name is read from PreferencesService at call time, so a username must already
		// be stored under the "username" key.
		temp.from = PreferencesService.getInfo("username");
		temp.ordercode = ordertype;
		temp.ordervalue = ordervalue;
		
		return gson.toJson(temp);
	}
	
	public String getAcSmartControl(){
		RequestSmartControl temp = new RequestSmartControl();
		
		// Fields stay at their defaults, and Gson leaves null fields out by default.
		return gson.toJson(temp);
	}

}
