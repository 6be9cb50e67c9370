/*
 * The one-argument methods use the fixed tag and the two-argument ones take the caller's tag.
 * String.valueOf turns a null message into "null", so Log never receives null.
 */
package com.syvovio.aircontrol.tools;

/**
 * The app's debug log, written to android.util.Log under one tag.
 */
public class Logger {
	private static final String TAG = "aircontrol";

	public static void d(String msg) {
		android.util.Log.d(TAG, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, String.valueOf(msg));
	}

	public static void e(String msg) {
		android.util.Log.e(TAG, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, String.valueOf(msg));
	}

	/**
	 * println writes at info level, not debug.
	 */
	public static void println(String msg) {
		android.util.Log.i(TAG, String.valueOf(msg));
	}
}
