/*
 * Q1b variant that sends temperature as integer tenths, so 24.5 becomes 245. mCurrentDevice must
 * be non-null when this is called.
 */
package com.syvovio.aircontrol.local.type;

public class ACGtQ1bGuaLocalHandling extends ACQ1bGuaLocalHandling{
    public ACGtQ1bGuaLocalHandling(String sn) {
        super(sn);
    }
    @Override
    public void setTemputer(float temp) {
        mCurrentDevice.setTempratureInt((int) (temp * 10));
    }
}
