/*
 * Android logging wrapper that writes only while DEBUG_ENABLE is true; the tagged variants also
 * drop anything tagged TAG_ZHUBO. The untagged d and e wrap the text between dashed lines, while i
 * and e(tag, ...) always log under TAG_HU rather than the given tag.
 */
package com.syvovio.aircontrol.smartbox;

import android.util.Log;

public class UtilLog {


    public static final String TAG_DEBUG = "debug";
    public static final String TAG_LIUJIN = "tag_beta";
    public static final String TAG_HU = "tag_alpha";
    public static final String TAG_ZAOKUN = "tag_gamma";
    public static final String TAG_ZHUBO = "tag_delta";

    /**
     * Public and mutable: setting it false at runtime silences every method here.
     */
    public static boolean DEBUG_ENABLE = true;

    public static void d(Object log) {
        if (DEBUG_ENABLE) {
            Log.d(TAG_HU, "------------------------\n" + log + "\n" + "----------------------------");
        }
    }


    public static void e(Object log) {
        if (DEBUG_ENABLE) {
            Log.e(TAG_HU, "------------------------\n" + log + "\n" + "----------------------------");
        }
    }


    public static void i(String tag, Object log) {
        // Compares with tag.equals, so a null tag throws NullPointerException here.
        if (tag.equals(UtilLog.TAG_ZHUBO)) {
            return;
        }
        if (DEBUG_ENABLE) {
            // Only TAG_ZAOKUN messages get through; any other tag is silently dropped.
            if (TAG_ZAOKUN.equals(tag)) {
                Log.i(TAG_HU, log.toString());
            }
        }
    }

    public static void d(String tag, Object log) {
        if (tag.equals(UtilLog.TAG_ZHUBO)) {
            return;
        }
        if (DEBUG_ENABLE) {
            Log.d(tag, log.toString());
        }
    }

    public static void e(String tag, Object log) {
        if (tag.equals(UtilLog.TAG_ZHUBO)) {
            return;
        }
        if (DEBUG_ENABLE) {
            Log.e(TAG_HU, log.toString());
        }
    }


}
