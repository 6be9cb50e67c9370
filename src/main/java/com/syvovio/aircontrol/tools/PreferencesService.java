/*
 * Static access to one private preferences file, "share_syvovio_aircontrol". init opens it once
 * from the given context. Each accessor first calls checkPreferences, which opens the same file
 * through the application object if init has not run. Every write uses commit, which writes
 * synchronously. String reads default to an empty string, and int and long reads default to -1.
 */
package com.syvovio.aircontrol.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.syvovio.aircontrol.ChiqAcApplication;

import java.util.Map;

public class PreferencesService {

	private static SharedPreferences mPreferences;
	private static Context mContext;
	private static String mShareName = "share_syvovio_aircontrol";
	private static PreferencesService mPreferencesService;

	private PreferencesService() {
	}

	public static void init(Context context) {
		// Only the first call takes effect; later contexts are ignored, and the stored context
		// stays in a static field for the life of the process.
		if (mPreferencesService == null) {
			mContext = context;
			mPreferencesService = new PreferencesService();
			mPreferences = mContext.getSharedPreferences(mShareName,
					Context.MODE_PRIVATE);
		}
	}

	/**
	 * Uses the context saved by init and has no fallback, so init must run first.
	 */
	public static SharedPreferences getSharedPreferences(String preferenceName) {
		return mContext.getSharedPreferences(preferenceName,
				Context.MODE_PRIVATE);
	}

	public static void checkPreferences() {
		if (mPreferences == null) {
			mPreferences = ChiqAcApplication.get().getSharedPreferences(
					mShareName, Context.MODE_PRIVATE);
		}
	}

	/**
	 * All entries go through one editor and one commit, so they are written together.
	 */
	public static void saveInfo(Map<String, String> info) {
		checkPreferences();
		SharedPreferences.Editor editor = mPreferences.edit();
		for (String str : info.keySet()) {
			editor.putString(str, info.get(str));
		}
		editor.commit();
	}

	/**
	 * Same effect as setString.
	 */
	public static void setPreferences(String name, String b) {
		checkPreferences();
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString(name, b);
		editor.commit();
	}

	public static void setString(String name, String value) {
		checkPreferences();
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString(name, value);
		editor.commit();
	}

	/**
	 * 为key设置long类型的值
	 */
	public static void setLong(String name, long value) {
		checkPreferences();
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putLong(name, value);
		editor.commit();
	}

	public static boolean contains(String key) {
		checkPreferences();
		return mPreferences.contains(key);
	}

	/**
	 * 获取long类型的值,缺省值为-1
	 */
	public static long getLong(String name) {
		checkPreferences();
		// A stored -1 can't be told from a missing key; use contains to tell them apart.
		return mPreferences.getLong(name, -1);
	}

	public static void setInt(String name, int value) {
		checkPreferences();
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putInt(name, value);
		editor.commit();
	}

	public static int getInt(String name) {
		checkPreferences();
		return mPreferences.getInt(name, -1);
	}

	public static String getInfo(String key) {
		checkPreferences();
		return mPreferences.getString(key, "");
	}

	/**
	 * Same lookup as getInfo.
	 */
	public static String getString(String key) {
		checkPreferences();
		return mPreferences.getString(key, "");
	}

	/**
	 * Credentials are read from the "username" and "password" keys; set them with setString.
	 */
	public static String getUser() {
		checkPreferences();
		return mPreferences.getString("username", "");
	}

	public static String getPassword() {
		checkPreferences();
		return mPreferences.getString("password", "");
	}

	/**
	 * Same effect as putBoolean.
	 */
	public static void setBoolean(String key, boolean value) {
		checkPreferences();
		mPreferences.edit().putBoolean(key, value).commit();
	}

	public static boolean getBoolean(String key, boolean def) {
		checkPreferences();
		return mPreferences.getBoolean(key, def);
	}

	public static void putBoolean(String key, boolean val) {
		checkPreferences();
		SharedPreferences.Editor edit = mPreferences.edit();
		edit.putBoolean(key, val);
		edit.commit();
	}

	/**
	 * Removes every key in this file, including the username and password read by getUser and
	 * getPassword.
	 */
	public static void clear() {
		checkPreferences();
		SharedPreferences.Editor edit = mPreferences.edit();
		edit.clear();
		edit.commit();
	}

	/**
	 * 删除对应key的偏好设置
	 */
	public static void remove(String key) {
		checkPreferences();
		SharedPreferences.Editor edit = mPreferences.edit();
		edit.remove(key);
		edit.commit();
	}

}
