/*
 * Static Wi-Fi helpers for checking the radio and connection state, turning Wi-Fi on, scanning,
 * and matching an SSID against scan results. scanWifiList fills the shared static scanResultList,
 * which getNetWorkNames and the one-argument isValidAp read, so a scan must come first. The
 * three-argument isValidAp runs the scan itself, after confirming Wi-Fi is on.
 */
package com.syvovio.aircontrol.onekeyallocation;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class WiFiManagerUtils {

	/**
	 * Holds the results of the last scanWifiList call; it is null until the first scan.
	 */
	private static List<ScanResult> scanResultList;

	public static boolean isOpenWifi(WifiManager wifiManager){
		boolean bRet = false;

		if (wifiManager.isWifiEnabled()) {
			bRet = true;
		}

		return bRet;
	}
	
	public static boolean isConnectWifi(WifiManager wifiManager,ConnectivityManager connManager){
		boolean isConnect = false;
		NetworkInfo mWifi = connManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// 3 is WifiManager.WIFI_STATE_ENABLED, so both the network link and the radio must be up.
		if (mWifi.isConnected() && wifiManager.getWifiState() == 3) {
			isConnect = true;
		}
		return isConnect;
	}
	
	public static boolean isConnect2Ap(WifiManager wifiManager,ConnectivityManager connManager,String apAcsn){
		boolean isConnect = false;
		NetworkInfo mWifi = connManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if(mWifi.isConnected() && wifiManager.getWifiState() == 3){
			// Android reports the SSID wrapped in quotes, so they are stripped before a
			// case-insensitive compare; for example "\"MyAp\"" becomes "MyAp".
			String localSSIDStr = wifiManager.getConnectionInfo()
					.getSSID().replace("\"", "").trim();
			if (localSSIDStr.equalsIgnoreCase(apAcsn)) {
				isConnect = true;
			}
		}
		return isConnect;
	}

	/**
	 * Returns true if Wi-Fi was already on, otherwise the result of the enable request.
	 */
	public static boolean openWifi(WifiManager wifiManager){

		boolean bRet = true;
		if (!wifiManager.isWifiEnabled()) {
			bRet = wifiManager.setWifiEnabled(true);
		}

		return bRet;
	}
	
	public static String[] getNetWorkNames(){
		
        String[]ss =new String[scanResultList.size()];
        List<String> ssidList = new ArrayList<String>();
        for (int i = 0; i < scanResultList.size(); i++) {
            // Quotes are removed and empty SSIDs (hidden networks) are dropped, so the result can
            // be shorter than the scan list.
            String ssid = scanResultList.get(i).SSID.replace("\"", "");
            if(!TextUtils.isEmpty(ssid)){
                ssidList.add(ssid);
            }
        }
        String[] result = ssidList.toArray(new String[ssidList.size()]);
        
        return result;
	}
	
	public static void scanWifiList(WifiManager wifiManager){
		boolean opened = openWifi(wifiManager);
		// Blocks the calling thread in 100 ms sleeps while the radio is still enabling or
		// disabled, and only if the enable request succeeded.
		while (opened && (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING || wifiManager.getWifiState() == WifiManager.WIFI_STATE_DISABLED)) {
			try {
                Thread.sleep(100);
            } catch (InterruptedException ie) {
            }
        }
		
		scanResultList = wifiManager.getScanResults();

	}
	
	public static boolean isValidAp(String apAcsn){
		boolean isValid = false;
		String []items =getNetWorkNames();
		for(String ssid :items){
			if(ssid.equalsIgnoreCase(apAcsn)){
				isValid = true;
				break;
			}
		}
		return isValid;
	}
	
	/**
	 * Returns false without scanning when Wi-Fi is off.
	 */
	public static boolean isValidAp(WifiManager wifiManager,ConnectivityManager connManager,String apAcsn){
		boolean isValid = false;
		if(isOpenWifi(wifiManager)){
			scanWifiList(wifiManager);
			String []items =getNetWorkNames();
			for(String ssid :items){
				if(ssid.equalsIgnoreCase(apAcsn)){
					isValid = true;
					break;
				}
			}
			
		}else {
			return isValid;
		}

		return isValid;
	}
}
