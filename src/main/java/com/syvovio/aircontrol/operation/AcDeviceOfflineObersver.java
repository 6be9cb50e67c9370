/*
 * Single-callback interface that is handed the serial number of a device that went offline.
 */
package com.syvovio.aircontrol.operation;

public interface AcDeviceOfflineObersver {

    /**
     * 设备离线时回调
     * */
    void offLine(String sn);
}
