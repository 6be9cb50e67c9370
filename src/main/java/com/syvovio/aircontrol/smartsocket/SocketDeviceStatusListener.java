/*
 * Callback through which the Wi-Fi configuration screen learns that a device serial is online.
 */
package com.syvovio.aircontrol.smartsocket;

public interface SocketDeviceStatusListener {
    public void deviceIsOnline(String sn);
}
