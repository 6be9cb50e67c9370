/*
 * Q1l variant that sends temperature as integer tenths, so 23.5 becomes 235. mCurrentDevice must
 * be non-null when this is called.
 */
package com.syvovio.aircontrol.local.type;

public class ACGtQ1lGuaLocalHandling extends ACQ1lGuaLocalHandling{
    public ACGtQ1lGuaLocalHandling(String sn) {
        super(sn);
    }
    @Override
    public void setTemputer(float temp) {
        mCurrentDevice.setTempratureInt((int) (temp * 10));
    }
}
