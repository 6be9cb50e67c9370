/*
 * Holds a reply code, a message and a nested Data whose URLs and timing values all arrive as
 * strings, so callers parse any numbers themselves.
 */
package com.syvovio.aircontrol.data.model;

import com.syvovio.aircontrol.data.center.ModelBase;

public class DownInformationReturn extends ModelBase{
	//返回码
	public String code;
	//返回码说明
	public String msg;
	//时间参数
	public Data data;
	
	public static class Data {
		public String latestUpdateURL;
		//最新报文地址
		public String latestReportURL;
		//检测时长
		public String checkTime;
		//轮询时间
		public String pollingTime;
	}
}
