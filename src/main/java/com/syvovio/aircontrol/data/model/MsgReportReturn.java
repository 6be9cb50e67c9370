/*
 * Adds a reply code and a message, both strings, to ModelBase.
 */
package com.syvovio.aircontrol.data.model;

import com.syvovio.aircontrol.data.center.ModelBase;

public class MsgReportReturn extends ModelBase{
	//返回号
	public String code;
	//返回信息
	public String msg;
}
