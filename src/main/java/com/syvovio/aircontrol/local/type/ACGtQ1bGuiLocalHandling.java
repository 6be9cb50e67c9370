/*
 * Builds on ACQ1bGuaLocalHandling and sends temperature as integer tenths, so 22.0 becomes 220.
 * mCurrentDevice must be set.
 */
package com.syvovio.aircontrol.local.type;

public class ACGtQ1bGuiLocalHandling extends ACQ1bGuaLocalHandling{
    public ACGtQ1bGuiLocalHandling(String sn) {
        super(sn);
    }

    @Override
    public void setTemputer(float temp) {
        mCurrentDevice.setTempratureInt((int) (temp * 10));
    }
}
