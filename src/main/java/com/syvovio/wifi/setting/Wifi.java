package com.syvovio.wifi.setting;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins a network found by a scan.
 */
public class Wifi {

	/**
	 * Security of a scan result ("OPEN", "WEP", "PSK") and how a configuration gets it.
	 */
	public static class ConfigSec {
		public static final String OPEN = "OPEN";
		public static final String WEP = "WEP";
		public static final String PSK = "PSK";

		public static String getScanResultSecurity(ScanResult scanResult) {
			String cap = scanResult.capabilities == null ? "" : scanResult.capabilities;
			if (cap.contains(WEP)) {
				return WEP;
			}
			return cap.contains(PSK) || cap.contains("EAP") ? PSK : OPEN;
		}

		public static boolean isOpenNetwork(String security) {
			return OPEN.equals(security);
		}

		static void setupSecurity(WifiConfiguration config, String security, String password) {
			password = password == null ? "" : password;
			if (isOpenNetwork(security)) {
				config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			} else if (WEP.equals(security)) {
				config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
				config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
				config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
				// 10/26/58 hex digits are a raw key, anything else is ASCII
				boolean hex = password.matches("[0-9A-Fa-f]{10}|[0-9A-Fa-f]{26}|[0-9A-Fa-f]{58}");
				config.wepKeys[0] = hex ? password : '"' + password + '"';
				config.wepTxKeyIndex = 0;
			} else {
				config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
				config.preSharedKey = password.matches("[0-9A-Fa-f]{64}") ? password : '"' + password + '"';
			}
		}
	}

	/**
	 * Saves the scanned network with the password (null for an open one) and asks to join it.
	 * For an open network, the oldest saved open networks go so that at most numOpenNetworksKept
	 * stay. True when the join was requested; the result arrives by broadcast.
	 */
	public static boolean connectToNewNetwork(Context ctx, WifiManager wifiMgr, ScanResult scanResult,
			String password, int numOpenNetworksKept) {
		String security = ConfigSec.getScanResultSecurity(scanResult);
		String ssid = '"' + scanResult.SSID.replace("\"", "") + '"';
		List<WifiConfiguration> open = new ArrayList<WifiConfiguration>();
		List<WifiConfiguration> configs = wifiMgr.getConfiguredNetworks();
		if (configs != null) {
			for (WifiConfiguration c : configs) {
				if (ssid.equals(c.SSID)) {
					wifiMgr.removeNetwork(c.networkId);
				} else if (c.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE) && c.wepKeys[0] == null) {
					open.add(c);
				}
			}
		}
		if (ConfigSec.isOpenNetwork(security)) {
			for (int i = 0; i <= open.size() - numOpenNetworksKept; i++) {
				wifiMgr.removeNetwork(open.get(i).networkId);
			}
		}
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = ssid;
		ConfigSec.setupSecurity(config, security, password);
		int id = wifiMgr.addNetwork(config);
		return id != -1 && wifiMgr.enableNetwork(id, true);
	}
}
