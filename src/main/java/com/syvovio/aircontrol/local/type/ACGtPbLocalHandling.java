/*
 * Pb variant handler that forwards temperature, voice switch and voice volume to the current
 * device, and skips each call when no device is attached. Temperature is sent as integer tenths,
 * so 26.5 becomes 265; the cast truncates any remaining fraction.
 */
package com.syvovio.aircontrol.local.type;

public class ACGtPbLocalHandling extends ACPbLocalHandling {
    public ACGtPbLocalHandling(String sn) {
        super(sn);
    }

    @Override
    public void setTemputer(float temp) {
        if (mCurrentDevice != null)
            mCurrentDevice.setTempratureInt((int) (temp * 10));
    }

    @Override
    public void setVoiceSwitch(int value) {
        if (mCurrentDevice != null)
            mCurrentDevice.setVoiceSwitch(value);
    }

    @Override
    public void setVoiceVolume(int value) {
        if (mCurrentDevice != null)
            mCurrentDevice.setVoiceVolume(value);
    }

}
