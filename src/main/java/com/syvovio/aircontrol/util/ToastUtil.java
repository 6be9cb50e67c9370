/*
 * Shows a short or long toast right away; Toast needs a thread with a Looper, usually the main
 * thread.
 */
package com.syvovio.aircontrol.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	public static void shortShow(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void longShow(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}
}
