/*
 * Callback contract for status and mode updates: three methods receive an ACDataPool, four receive
 * an Android Message, and two receive a single String argument.
 */
package com.syvovio.aircontrol.net;

import android.os.Message;

import com.syvovio.aircontrol.list.ACDataPool;

public interface MesssgeTypeCallBack {
	public void instantstaus(ACDataPool cacheInfo);
	public void reportstatus(ACDataPool cacheInfo);
	public void reMulityModes(ACDataPool cacheInfo);
	public void restrainer(Message msg);
	public void reAutoAirFresh(Message msg);
	public void getGroupSwitch(Message msg);
	public void getRepeopleadjust(Message msg);
	public void reChildrenProtection(String sn);
	public void rePeopleAdjust(String sn);
}
