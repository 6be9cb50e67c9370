/*
 * Air-cleaner handler that sends each setting it overrides under a raw numeric command code rather
 * than an mOrderType constant, always with the value as a decimal string. Setters it does not
 * override come from ACRemoteHandling.
 */
package com.syvovio.aircontrol.remote.type;

import com.syvovio.aiip.stack.AiipDdfTimeT;
import com.syvovio.aircontrol.list.ACRemoteHandling;
import com.syvovio.aircontrol.net.XmppManager;

public class AirCleanerRemoteHandling extends ACRemoteHandling {
	public AirCleanerRemoteHandling(XmppManager xmpp) {
		super(xmpp);
	}

	@Override
	public void setPower(int value) {
		xmpp.sendCommand(1, String.valueOf(value));
	}

	/**
	 * The power-on and power-off timers use the adjacent codes 1286 and 1287 and send only the int
	 * count.
	 */
	@Override
	public void setTimingPowerOn(AiipDdfTimeT time, int timingPowerOnTime) {
		xmpp.sendCommand(1286, String.valueOf(timingPowerOnTime));
	}

	@Override
	public void setTimingPowerOff(AiipDdfTimeT time, int timingPowerOffTime) {
		xmpp.sendCommand(1287, String.valueOf(timingPowerOffTime));
	}

	@Override
	public void setAutoMode(int value) {
		xmpp.sendCommand(1284, String.valueOf(value));
	}

	@Override
	public void setSleep(int value) {
		xmpp.sendCommand(1285, String.valueOf(value));
	}

	@Override
	public void setAirClean(int value) {
		xmpp.sendCommand(1281, String.valueOf(value));
	}

	@Override
	public void setWindSpeed(int value) {
		xmpp.sendCommand(1288, String.valueOf(value));
	}

}
