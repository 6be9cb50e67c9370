/*
 * Both methods reach the system through the application object, so callers need no Context, and
 * neither throws.
 */
package com.syvovio.aircontrol.tools;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.syvovio.aircontrol.ChiqAcApplication;

/**
 * 手机自身的信息：网络是否连接、应用版本。
 */
public class DeviceInfo {

	public static boolean hasConection() {
		ConnectivityManager cm = (ConnectivityManager) ChiqAcApplication.get()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service and no active network both count as no connection.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static String getVersionName() {
		ChiqAcApplication app = ChiqAcApplication.get();
		try {
			return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown package name gives an empty version string.
			return "";
		}
	}
}
