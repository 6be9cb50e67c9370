/*
 * Stand-in for the Baidu map SDK's BMapManager (the SDK is served by no registry). The real one
 * checks the key with Baidu's server; this one, which reaches no server, accepts any non-empty key
 * and reports the outcome through MKGeneralListener.onGetPermissionState (0 = accepted,
 * MKGeneralListener.PERMISSION_KEY_ERROR = refused).
 */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	private boolean mInitialized;

	public BMapManager(Context context) {
	}

	public boolean init(String strKey, MKGeneralListener listener) {
		mInitialized = strKey != null && strKey.length() > 0;
		if (listener != null) {
			listener.onGetPermissionState(mInitialized ? 0 : MKGeneralListener.PERMISSION_KEY_ERROR);
		}
		return mInitialized;
	}

	public void destroy() {
		mInitialized = false;
	}
}
