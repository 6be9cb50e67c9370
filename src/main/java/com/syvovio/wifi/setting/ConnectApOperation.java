package com.syvovio.wifi.setting;

/**
 * Operation that joins the device's own hotspot.
 */
public interface ConnectApOperation extends Operation {
}
