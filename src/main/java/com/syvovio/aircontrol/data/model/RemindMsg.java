/*
 * Holds a list of InfrareMsgInfo reminders, created empty so a fresh instance can be iterated
 * without a null check.
 */
package com.syvovio.aircontrol.data.model;

import com.syvovio.aircontrol.data.center.ModelBase;

import java.util.ArrayList;
import java.util.List;

public class RemindMsg extends ModelBase{
	//消息信息
	public List<InfrareMsgInfo> infos = new ArrayList<InfrareMsgInfo>();
}
