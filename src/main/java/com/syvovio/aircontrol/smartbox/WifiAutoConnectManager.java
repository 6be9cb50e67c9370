/*
 * Joins a given Wi-Fi network on a new background thread. It switches Wi-Fi on and waits up to 10
 * s, replaces any saved configuration for the same SSID with a new open or WPA-PSK one, and
 * enables it. It then polls up to 30 s for a connection to that SSID. Results reach IObser on the
 * worker thread, so callers must move them to the UI thread themselves.
 */
package com.syvovio.aircontrol.smartbox;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.syvovio.aircontrol.tools.Logger;

import java.util.List;

/**
 * 连接指定的WIFI：打开WIFI，保存该网络的配置并加入，等待连上后通过 IObser 回调（在工作线程上）。
 */
public class WifiAutoConnectManager {

	public enum WifiCipherType {
		WIFICIPHER_WPA, WIFICIPHER_NOPASS
	}

	/**
	 * Called on the worker thread. isConnected reports whether the network was joined in time;
	 * isAvailableWifi(false) that Wi-Fi could not be switched on or the network not be saved.
	 */
	public interface IObser {
		boolean isConnected(boolean isConnected);

		boolean isAvailableWifi(boolean isAvailable);
	}

	private static final int WAIT_ENABLED_MS = 10000;
	private static final int WAIT_CONNECTED_MS = 30000;

	private WifiManager wifiManager;
	private ConnectivityManager connManager;

	public WifiAutoConnectManager(WifiManager wifiManager, ConnectivityManager connManager) {
		this.wifiManager = wifiManager;
		this.connManager = connManager;
	}

	public void connect(final String ssid, final String password, final WifiCipherType type,
			final IObser obser) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (!wifiManager.isWifiEnabled()) {
					wifiManager.setWifiEnabled(true);
				}
				// The wait runs even when Wi-Fi was already on and then returns at the first poll;
				// a timeout here is reported as unavailable, not as a failed connection.
				if (!waitFor(false, null, WAIT_ENABLED_MS)) {
					obser.isAvailableWifi(false);
					return;
				}
				// Saved configurations keep SSIDs in double quotes, so the bare name is quoted for
				// both comparison and storage.
				String quoted = "\"" + ssid + "\"";
				List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
				if (configs != null) {
					for (WifiConfiguration c : configs) {
						if (quoted.equals(c.SSID)) {
							// Older entries for this SSID are removed so that the new password
							// replaces any saved one.
							wifiManager.removeNetwork(c.networkId);
						}
					}
				}
				WifiConfiguration config = new WifiConfiguration();
				config.SSID = quoted;
				if (type == WifiCipherType.WIFICIPHER_NOPASS) {
					config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
				} else {
					config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
					// A quoted preSharedKey is read as an ASCII passphrase rather than a hex key.
					config.preSharedKey = "\"" + password + "\"";
				}
				int netId = wifiManager.addNetwork(config);
				// addNetwork returns -1 on failure. Passing true to enableNetwork disables the
				// other saved networks, so the device joins this one.
				if (netId == -1 || !wifiManager.enableNetwork(netId, true)) {
					Logger.d("WifiAutoConnectManager cannot add network " + ssid);
					obser.isAvailableWifi(false);
					return;
				}
				wifiManager.reconnect();
				obser.isConnected(waitFor(true, ssid, WAIT_CONNECTED_MS));
			}
		}).start();
	}

	/**
	 * Polls every 100 ms until Wi-Fi is enabled, or (connected) until Wi-Fi is connected to ssid.
	 */
	private boolean waitFor(boolean connected, String ssid, int timeoutMs) {
		// Makes timeoutMs/100 + 1 checks about 100 ms apart, so 10000 ms gives 101 checks; an
		// interrupt ends the wait with false.
		for (int waited = 0; waited <= timeoutMs; waited += 100) {
			if (!connected) {
				if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
					return true;
				}
			} else {
				NetworkInfo info = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				WifiInfo wifi = wifiManager.getConnectionInfo();
				// getSSID returns the name wrapped in quotes, so the quotes are stripped before
				// comparing it with the bare ssid.
				if (info != null && info.isConnected() && wifi != null && wifi.getSSID() != null
						&& ssid.equals(wifi.getSSID().replace("\"", ""))) {
					return true;
				}
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}
}
