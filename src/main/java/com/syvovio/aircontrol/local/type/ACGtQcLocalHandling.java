/*
 * Qc variant that sends temperature as integer tenths, so 27.0 becomes 270. mCurrentDevice must be
 * non-null when this is called.
 */
package com.syvovio.aircontrol.local.type;

public class ACGtQcLocalHandling extends ACQcLocalHandling{

    public ACGtQcLocalHandling(String sn) {
        super(sn);
    }

    @Override
    public void setTemputer(float temp) {
        mCurrentDevice.setTempratureInt((int) (temp * 10));
    }
}
