package com.syvovio.wifi.setting;

/**
 * Operation that joins the home Wi-Fi.
 */
public interface ConnectWifiOperation extends Operation {
}
