/*
 * Stand-in for the Baidu location SDK's LocationClient (the SDK is served by no registry; a
 * device's position fix is not rebuilt). It reports the position that the settings give, read
 * anew at each fix, in bd09ll degrees:
 *   aircontrol.location.lat     (system property, default 39.915)
 *   aircontrol.location.lng     (system property, default 116.404)
 * start() gives a fix on the main looper at once, then one every scan span (when the span is at
 * least 1000 ms) until stop().
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted;

	private final Runnable mFix = new Runnable() {
		@Override
		public void run() {
			if (!mStarted) {
				return;
			}
			BDLocation location = currentLocation();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
				listener.onReceiveLocation(location);
			}
			if (!mStarted || mOption.scanSpan < 1000) {
				mStarted = false;
				return;
			}
			mHandler.postDelayed(this, mOption.scanSpan);
		}
	};

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		mListeners.remove(listener);
	}

	public void start() {
		if (mStarted) {
			return;
		}
		mStarted = true;
		mHandler.post(mFix);
	}

	public void stop() {
		mStarted = false;
		mHandler.removeCallbacks(mFix);
	}

	private static BDLocation currentLocation() {
		return new BDLocation(setting("aircontrol.location.lat", 39.915),
				setting("aircontrol.location.lng", 116.404), 0f, 0f);
	}

	private static double setting(String name, double def) {
		try {
			return Double.parseDouble(System.getProperty(name, String.valueOf(def)));
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
