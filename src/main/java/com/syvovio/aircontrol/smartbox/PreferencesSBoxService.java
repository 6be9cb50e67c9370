package com.syvovio.aircontrol.smartbox;

import android.content.Context;
import android.content.SharedPreferences;

import com.syvovio.aircontrol.ChiqAcApplication;

/**
 * 智能盒子配网用的偏好设置（acsn、pw-&lt;ssid&gt;、bindbox）。
 * Same shape as tools.PreferencesService, but in its own file: ACDeviceManageActivity clears this
 * store on every destroy, which must not wipe the login data kept by PreferencesService.
 */
public class PreferencesSBoxService {

	private static SharedPreferences mPreferences;
	private static String mShareName = "share_syvovio_smartbox";

	/**
	 * Nobody calls an init, so the file is opened through the application.
	 */
	public static void checkPreferences() {
		if (mPreferences == null) {
			mPreferences = ChiqAcApplication.get().getSharedPreferences(mShareName, Context.MODE_PRIVATE);
		}
	}

	public static void setPreferences(String name, String b) {
		checkPreferences();
		mPreferences.edit().putString(name, b).commit();
	}

	/**
	 * A missing key returns "".
	 */
	public static String getInfo(String key) {
		checkPreferences();
		return mPreferences.getString(key, "");
	}

	public static void clear() {
		checkPreferences();
		mPreferences.edit().clear().commit();
	}
}
