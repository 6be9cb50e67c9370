/*
 * Base for local handlers whose timers take a ready-made integer time and ignore the AiipDdfTimeT
 * argument. These handlers name pq_setting.json as their settings file and report no unsupported
 * functions. Each timer call is skipped when no device is attached.
 */
package com.syvovio.aircontrol.local.type;

import com.syvovio.aiip.stack.AiipDdfTimeT;
import com.syvovio.aircontrol.list.ACLocalHandling;

import java.util.LinkedList;
import java.util.List;

public class ACLocalWithoutSmart extends ACLocalHandling {


    public ACLocalWithoutSmart(String mSn) {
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
        if (mCurrentDevice != null)
            mCurrentDevice.setPowerOnTime(timingPowerOnTime);
    }

    /**
     * 设置本地定时关机
     *
     * @param time
     * @param timingPowerOffTime
     */
    @Override
    public void setTimingPowerOff(AiipDdfTimeT time, int timingPowerOffTime) {
        // The off time is sent two higher than given, so 30 becomes 32; the power-on time is
        // passed unchanged.
        if (mCurrentDevice != null)
            mCurrentDevice.setShutDonwTime(timingPowerOffTime + 2);
    }


    @Override
    public String getSystemSettingJson() {
        return "pq_setting.json";
    }

    @Override
    public List<Integer> getUnsupportFunction() {
        // Returns a fresh empty list on every call, so every function counts as supported and a
        // caller may change the list without affecting later calls.
        return new LinkedList<Integer>();
    }


}
