/*
 * Q1v handler that picks the temperature format by the device type derived from its serial. The
 * three listed Q2L types get integer tenths, and every other type gets the float unchanged. Both
 * branches skip the call when no device is attached.
 */
package com.syvovio.aircontrol.local.type;

import android.text.TextUtils;

import com.syvovio.aircontrol.list.ACHandling;
import com.syvovio.aircontrol.list.ACLocalHandling;
import com.syvovio.aircontrol.list.AcCode;

public class ACQ1vGuiLocalHandling extends ACLocalHandling {
    /**
     * A copy of the constructor's serial, read on each setTemputer call to look up the device
     * type.
     */
    private String acsn;
    public ACQ1vGuiLocalHandling(String mSn) {
        super(mSn);
        acsn=mSn;
    }

    @Override
    public void setTemputer(float temp) {//本地温度赋值
        String deviceNo = ACHandling.getDeviceTypeFromSn(acsn);
        if (TextUtils.equals(deviceNo, AcCode.AC_26GW_Q2L_type)
                || TextUtils.equals(deviceNo, AcCode.AC_35GW_Q2L_type)
                || TextUtils.equals(deviceNo, AcCode.AC_Q2L_SK_35G_type)) {
            if (mCurrentDevice != null){
                // Tenths for the listed types: 26.5 is sent as 265.
                mCurrentDevice.setTempratureInt((int) (temp * 10));
            }
        } else {
            if (mCurrentDevice != null) {
                // Types other than the three listed receive the float as given, for example 26.5.
                mCurrentDevice.setTemprature(temp);
            }
        }
    }
}
