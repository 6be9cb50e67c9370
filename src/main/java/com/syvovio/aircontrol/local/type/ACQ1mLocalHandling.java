/*
 * Q1m handler whose timers send clock times instead of the integer argument. Each call first
 * stamps the device with the phone's current time and then with the target hour and minute. Both
 * values are built by UtilTools.constuctHex and parsed as base-16 integers. Power-off adds 2 to
 * both values, while power-on sends them unchanged. The settings file is q1m_setting.json.
 */
package com.syvovio.aircontrol.local.type;

import com.syvovio.aiip.stack.AiipDdfTimeT;
import com.syvovio.aircontrol.tools.UtilTools;

import java.util.Date;

public class ACQ1mLocalHandling extends ACLocalWithoutSmart {


    public ACQ1mLocalHandling(String mSn) {
        super(mSn);
    }

    /**
     * 设置本地定时开机
     *
     * @param time
     * @param timingPowerOnTime
     */
    @Override
    public void setTimingPowerOn(AiipDdfTimeT time, int timingPowerOnTime) {
        // With no device attached, nothing is sent, not even the system time.
        if (mCurrentDevice == null) return;
        Date data = new Date();
        // The Date getters read local time-zone fields. Integer.valueOf with radix 16 throws
        // NumberFormatException if the built string is not valid hex.
        int systemTime = Integer.valueOf(UtilTools.constuctHex(data.getHours(), data.getMinutes(), data.getSeconds()), 16);
        mCurrentDevice.setSystermTime(systemTime);
        // Seconds are fixed at 0, and the timingPowerOnTime argument is not used by this override.
        String diffString = UtilTools.constuctHex(time.hour, time.minute, 0);
        int StartTime = Integer.valueOf(diffString, 16);
        mCurrentDevice.setPowerOnTime(StartTime);
    }

    /**
     * 设置本地定时关机
     *
     * @param time
     * @param timingPowerOffTime
     */
    @Override
    public void setTimingPowerOff(AiipDdfTimeT time, int timingPowerOffTime) {
        if (mCurrentDevice == null) return;
        Date data = new Date();
        int systemTime = Integer.valueOf(UtilTools.constuctHex(data.getHours(), data.getMinutes(), data.getSeconds()), 16);
        // Both the clock stamp and the off time below are sent with 2 added, unlike the power-on
        // path.
        mCurrentDevice.setSystermTime(systemTime + 2);
        String diffString = UtilTools.constuctHex(time.hour, time.minute, 0);
        int shutDownTime = Integer.valueOf(diffString, 16);
        mCurrentDevice.setShutDonwTime(shutDownTime + 2);
    }

    @Override
    public String getSystemSettingJson() {
        return "q1m_setting.json";
    }


}
