/*
 * Timer handler whose payload format depends on the device type derived from the pool's serial
 * number. For the three Q2L type codes it sends the bare int, as ACRemoteWithoutSmart does. For
 * any other type it prefixes the current clock time, sending "HH:mm-value" for buffers and
 * "HH:mm-HH:mm" for clock timers. Every method reads dataPool.AcSn, so dataPool must be set before
 * any call.
 */
package com.syvovio.aircontrol.remote.type;

import android.text.TextUtils;

import com.syvovio.aiip.stack.AiipDdfTimeT;
import com.syvovio.aircontrol.list.ACHandling;
import com.syvovio.aircontrol.list.ACRemoteHandling;
import com.syvovio.aircontrol.list.AcCode;
import com.syvovio.aircontrol.net.XmppManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ACQ1vGuiRemoteHandling extends ACRemoteHandling {
	public ACQ1vGuiRemoteHandling(XmppManager xmpp) {
		super(xmpp);
	}

	/**
	 * getDeviceTypeFromSn runs up to three times on the same serial, and a device counts as
	 * non-Q2L only when all three comparisons differ. For example, at 14:05 with value 30 a
	 * non-Q2L device gets "14:05-30", while a Q2L device gets "30".
	 */
	@Override
	public void setPowerOffBuffer(int value) {
		String acsn = dataPool.AcSn;
		String powerOffBuffer;
		if (!TextUtils.equals(ACHandling.getDeviceTypeFromSn(acsn),
				AcCode.AC_26GW_Q2L_type)
				&& !TextUtils.equals(
						ACHandling.getDeviceTypeFromSn(acsn),
						AcCode.AC_35GW_Q2L_type)
				&& !TextUtils.equals(ACHandling.getDeviceTypeFromSn(acsn),
						AcCode.AC_Q2L_SK_35G_type)) {
			Date d = new Date();
			// SimpleDateFormat uses the default time zone, so the prefix is the app's local clock
			// time.
			SimpleDateFormat df = new SimpleDateFormat("HH:mm");
			powerOffBuffer = String.valueOf(df.format(d)) + "-"
					+ String.valueOf(value);
			xmpp.sendCommand(mOrderType.TimingSetPowerOffStatus, powerOffBuffer);
		} else {
			powerOffBuffer = String.valueOf(value);
			xmpp.sendCommand(mOrderType.TimingSetPowerOffStatus, powerOffBuffer);
		}
	}

	/**
	 * Uses the same type check and formats as setPowerOffBuffer, but sends the power-on status
	 * command.
	 */
	@Override
	public void setPowerOnBuffer(int value) {
		String acsn = dataPool.AcSn;
		String powerOnBuffer;
		if (!TextUtils.equals(ACHandling.getDeviceTypeFromSn(acsn),
				AcCode.AC_26GW_Q2L_type)
				&& !TextUtils.equals(
						ACHandling.getDeviceTypeFromSn(acsn),
						AcCode.AC_35GW_Q2L_type)
				&& !TextUtils.equals(ACHandling.getDeviceTypeFromSn(acsn),
						AcCode.AC_Q2L_SK_35G_type)) {
			Date d = new Date();
			SimpleDateFormat df = new SimpleDateFormat("HH:mm");
			powerOnBuffer = String.valueOf(df.format(d)) + "-"
					+ String.valueOf(value);
			xmpp.sendCommand(mOrderType.TimingSetPowerOnStatus, powerOnBuffer);
		} else {
			powerOnBuffer = String.valueOf(value);
			xmpp.sendCommand(mOrderType.TimingSetPowerOnStatus, powerOnBuffer);
		}
	}

	/**
	 * Non-Q2L types get the current and target clock times from constructTimingSetString; Q2L
	 * types get timingPowerOnTime alone, so 45 becomes "45".
	 */
	@Override
	public void setTimingPowerOn(AiipDdfTimeT time, int timingPowerOnTime) {
		String acsn = dataPool.AcSn;
		String powerOnTime;
		if (!TextUtils.equals(ACHandling.getDeviceTypeFromSn(acsn),
				AcCode.AC_26GW_Q2L_type)
				&& !TextUtils.equals(
						ACHandling.getDeviceTypeFromSn(acsn),
						AcCode.AC_35GW_Q2L_type)
				&& !TextUtils.equals(ACHandling.getDeviceTypeFromSn(acsn),
						AcCode.AC_Q2L_SK_35G_type)) {
			String powerTime = constructTimingSetString(time, timingPowerOnTime);
			xmpp.sendCommand(mOrderType.TimingSetPowerOnTime, powerTime);
		} else {
			powerOnTime = String.valueOf(timingPowerOnTime);
			xmpp.sendCommand(mOrderType.TimingSetPowerOnTime, powerOnTime);
		}
	}

	// 格式: "当前时间-目标时间"，均为 HH:mm
	private String constructTimingSetString(AiipDdfTimeT time,
			int timingPowerOnTime) {
		String powerTime;
		// Both Dates start as now, and only the target's hour and minute are replaced from time,
		// so at 14:05 with a time of 7:30 the result is "14:05-07:30". The target keeps today's
		// date and seconds, which the HH:mm format hides.
		Date target = new Date();
		Date nowTime = new Date();
		target.setHours(time.hour);
		target.setMinutes(time.minute);
		DateFormat df = new SimpleDateFormat("HH:mm");
		powerTime = String.valueOf(df.format(nowTime)) + "-"
				+ String.valueOf(df.format(target));
		return powerTime;
	}

	/**
	 * Mirrors setTimingPowerOn, but sends the power-off time command.
	 */
	@Override
	public void setTimingPowerOff(AiipDdfTimeT time, int timingPowerOffTime) {
		String acsn = dataPool.AcSn;
		String powerOffTime;
		if (!TextUtils.equals(ACHandling.getDeviceTypeFromSn(acsn),
				AcCode.AC_26GW_Q2L_type)
				&& !TextUtils.equals(
						ACHandling.getDeviceTypeFromSn(acsn),
						AcCode.AC_35GW_Q2L_type)
				&& !TextUtils.equals(ACHandling.getDeviceTypeFromSn(acsn),
						AcCode.AC_Q2L_SK_35G_type)) {
			String powerTime = constructTimingSetString(time, timingPowerOffTime);
			xmpp.sendCommand(mOrderType.TimingSetPowerOffTime, powerTime);
		} else {
			powerOffTime = String.valueOf(timingPowerOffTime);
			xmpp.sendCommand(mOrderType.TimingSetPowerOffTime, powerOffTime);
		}
	}
}
