/*
 * Every call goes through one shared Gson instance, which may be used from any thread.
 */
package com.syvovio.aircontrol.tools;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Gson in one call.
 */
public class JsonUtil {
	private static final Gson GSON = new Gson();

	public static <T> T fromJson(String json, Type type) {
		return GSON.fromJson(json, type);
	}
}
