package com.syvovio.aircontrol.data.model;

public class RequestCityAirInfo {
	//city
	public String city;
	//resultcode
	public String resultcode;
	//sn
	public String sn;
	//msg
	public String msg;
	public PM25 pm;
	
	/**
	 * All PM25 values, including aqi and pm25, are strings and need parsing for arithmetic.
	 */
	public static class PM25{
		public String province;
		public String city;
		//AQI指数
		public String aqi;
		//级别
		public String level;
		//id
		public String id;
		//更新时间
		public String updatetime;
		//返回码
		public String resultcode;
		//代表该城市PM2.5毫克每立方米数值
		public String pm25;
	}
}
