/*
 * Routes air-conditioner commands through SmartBoxUtil; none of its overrides call
 * xmpp.sendCommand. Each control setter hands its value to SmartBoxUtil and then calls
 * SmartBoxUtil.setXMPP with the shared dataPool, so the sync step follows the change. The timer
 * and buffer setters only store values and make no setXMPP call. getUnsupportFunction extends the
 * pool's unsupported-code list in place, and the settings file name is specific to this handler.
 */
package com.syvovio.aircontrol.remote.type;

import com.syvovio.aiip.stack.AiipDdfTimeT;
import com.syvovio.aircontrol.box.SmartBoxUtil;
import com.syvovio.aircontrol.data.center.AcRunModel;
import com.syvovio.aircontrol.list.ACRemoteHandling;
import com.syvovio.aircontrol.net.XmppManager;

import java.util.LinkedList;
import java.util.List;

public class ACAliBoxRemoteHandling extends ACRemoteHandling {
	public ACAliBoxRemoteHandling(XmppManager xmpp) {
		super(xmpp);
	}

	/**
	 * The power-on and power-off buffer values go through saveTimeOnStatus under the keys "on" and
	 * "off"; no XMPP sync follows.
	 */
	@Override
	public void setPowerOnBuffer(int value) {
		SmartBoxUtil.saveTimeOnStatus("on", value);
	}

	@Override
	public void setPowerOffBuffer(int value) {
		SmartBoxUtil.saveTimeOnStatus("off", value);
	}

	/**
	 * Passes the clock time to SmartBoxUtil.setTimeOn; the power-off timer below mirrors this with
	 * setTimeOff.
	 */
	@Override
	public void setTimingPowerOn(AiipDdfTimeT time, int timingPowerOnTime) {
		SmartBoxUtil.setTimeOn(time);
	}

	@Override
	public void setTimingPowerOff(AiipDdfTimeT time, int timingPowerOffTime) {
		SmartBoxUtil.setTimeOff(time);
	}

	@Override
	public void setPower(int value) {
		SmartBoxUtil.setPower(value);
		SmartBoxUtil.setXMPP(dataPool);
	}

	/**
	 * Hands setSmartmode the fixed code 9 together with dataPool; setRunModel below passes the
	 * converted run-model value in the same position.
	 */
	@Override
	public void setAutoMode(int value) {
		SmartBoxUtil.setSmartmode(9, dataPool);
		SmartBoxUtil.setXMPP(dataPool);
	}

	@Override
	public void setRunModel(AcRunModel currentRunModel) {
		SmartBoxUtil.setSmartmode(valueOfAcRunModel(currentRunModel), dataPool);
		SmartBoxUtil.setXMPP(dataPool);
	}

	/**
	 * Horizontal and vertical swing share setWindDirection and are told apart by the "Hor" or
	 * "Ver" tag.
	 */
	@Override
	public void setHorizontalWind(int value) {
		SmartBoxUtil.setWindDirection(value, "Hor", dataPool);
		SmartBoxUtil.setXMPP(dataPool);

	}

	@Override
	public void setSleep(int value) {
		SmartBoxUtil.setSleep(value);
		SmartBoxUtil.setXMPP(dataPool);
	}

	@Override
	public void setElectricityHeat(int value) {
		SmartBoxUtil.setWarmHot(value);
		SmartBoxUtil.setXMPP(dataPool);
	}

	@Override
	public void setVerticalWind(int value) {
		SmartBoxUtil.setWindDirection(value, "Ver", dataPool);
		SmartBoxUtil.setXMPP(dataPool);
	}

	@Override
	public void setWindSpeed(int value) {
		SmartBoxUtil.setSpeed(value, dataPool);
		SmartBoxUtil.setXMPP(dataPool);
	}

	@Override
	public void setAirClean(int value) {
		SmartBoxUtil.setAirClean(String.valueOf(value));
		SmartBoxUtil.setXMPP(dataPool);
	}

	@Override
	public void setTemputer(float value) {
		SmartBoxUtil.setTemp(value, dataPool);
		SmartBoxUtil.setXMPP(dataPool);
	}

	/**
	 * Adds codes 1296, 1300 and 1304 to dataPool's unsupported list, each only if it is absent, so
	 * repeated calls add no duplicates. Returns that same shared list; for example, [1300] becomes
	 * [1300, 1296, 1304].
	 */
	@Override
	public List<Integer> getUnsupportFunction() {
		if (dataPool != null) {
			if (!dataPool.mUnsupportFuntionCode.contains(Integer.valueOf(1296)))
				dataPool.mUnsupportFuntionCode
						.add(Integer.valueOf(1296));
			if (!dataPool.mUnsupportFuntionCode.contains(Integer.valueOf(1300)))
				dataPool.mUnsupportFuntionCode
						.add(Integer.valueOf(1300));
			if (!dataPool.mUnsupportFuntionCode.contains(Integer.valueOf(1304)))
				dataPool.mUnsupportFuntionCode
						.add(Integer.valueOf(1304));
			return dataPool.mUnsupportFuntionCode;
		}
		// Without a dataPool, a fresh empty list is returned; it holds none of these codes and is
		// not stored anywhere.
		return new LinkedList<Integer>();
	}

	@Override
	public String getSystemSettingJson() {
		return "kzbox_setting.json";
	}
}
