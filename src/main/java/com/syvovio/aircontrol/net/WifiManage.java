package com.syvovio.aircontrol.net;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.syvovio.aircontrol.onekeyallocation.WiFiManagerUtils;

/**
 * WiFiManagerUtils for one context: Wi-Fi state, scan, and the names found.
 */
public class WifiManage {
	private WifiManager mWifiManager;

	public WifiManage(Context context) {
		mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	/** Wi-Fi is switched on. */
	public boolean getWifiStatus() {
		return WiFiManagerUtils.isOpenWifi(mWifiManager);
	}

	/** Asks for a fresh scan and takes the results known so far. */
	public void StartScan() {
		mWifiManager.startScan();
		WiFiManagerUtils.scanWifiList(mWifiManager);
	}

	/** SSIDs of the last scan, without quotes; hidden (empty) names are left out. */
	public String[] getNetWorkNames() {
		return WiFiManagerUtils.getNetWorkNames();
	}
}
