/*
 * Base for device types that send timer and buffer settings as bare numbers. Each of the four
 * timer overrides turns its int into a decimal string and sends it with the matching mOrderType
 * code. It reports no unsupported functions and names pq_setting.json. ACQcRemoteHandling,
 * ACQ1MRemoteHandling and others build on it.
 */
package com.syvovio.aircontrol.remote.type;

import com.syvovio.aiip.stack.AiipDdfTimeT;
import com.syvovio.aircontrol.list.ACRemoteHandling;
import com.syvovio.aircontrol.net.XmppManager;

import java.util.LinkedList;
import java.util.List;

public class ACRemoteWithoutSmart extends ACRemoteHandling {

	public ACRemoteWithoutSmart(XmppManager xmpp) {
		super(xmpp);
	}

	@Override
	public void setPowerOffBuffer(int value) {
		String powerOffBuffer = String.valueOf(value);
		xmpp.sendCommand(mOrderType.TimingSetPowerOffStatus, powerOffBuffer);
	}

	@Override
	public void setPowerOnBuffer(int value) {
		String powerOnBuffer = String.valueOf(value);
		xmpp.sendCommand(mOrderType.TimingSetPowerOnStatus, powerOnBuffer);
	}

	/**
	 * Only the int count is sent, so 90 becomes "90"; the power-on timer below works the same way.
	 */
	@Override
	public void setTimingPowerOff(AiipDdfTimeT time, int timingPowerOffTime) {
		String powerOffTime = String.valueOf(timingPowerOffTime);
		xmpp.sendCommand(mOrderType.TimingSetPowerOffTime, powerOffTime);
	}

	@Override
	public void setTimingPowerOn(AiipDdfTimeT time, int timingPowerOnTime) {
		String powerOnTime = String.valueOf(timingPowerOnTime);
		xmpp.sendCommand(mOrderType.TimingSetPowerOnTime, powerOnTime);
	}

	@Override
	public String getSystemSettingJson() {
		return "pq_setting.json";
	}
	
	/**
	 * Returns a new empty list on each call and leaves dataPool's list untouched.
	 */
	@Override
	public List<Integer> getUnsupportFunction() {
		return new LinkedList<Integer>();
	}
}
