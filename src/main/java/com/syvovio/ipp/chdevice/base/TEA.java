/*
 * Wraps the tea library's hex encryption and decryption, using 16 rounds and separate fixed keys
 * for user and device traffic. Each method returns null for null or empty input, and also when the
 * library throws UnsupportedEncodingException, so callers must handle null.
 */
package com.syvovio.ipp.chdevice.base;

import com.syvovio.security.tea.tea;

import java.io.UnsupportedEncodingException;

public class TEA {
	private static final String KEY_USER = "USER_TEA_KEY_PLACEHOLDER";
	private static final String KEY_DEVC = "DEVICE_TEA_KEY_PLACEHOLDER";
	private static final int ROUNDS_USER = 16;
	private static final int ROUNDS_DEVC = 16;

	// 用户
	public static String encpyUser(String src) {
		String s = null;
		if (src != null && !src.equals("")) {
			try {
				s = tea.hex_en(src, KEY_USER, ROUNDS_USER);
			} catch (UnsupportedEncodingException e) {
			}
		}
		return s;
	}

	public static String decpyUser(String ensrc) {
		String s = null;
		if (ensrc != null && !ensrc.equals("")) {
			try {
				s = tea.hex_de(ensrc, KEY_USER, ROUNDS_USER);
			} catch (UnsupportedEncodingException e) {
			}
		}
		return s;
	}

	// 设备
	public static String encpyDevc(String src) {
		String s = null;
		if (src != null && !src.equals("")) {
			try {
				s = tea.hex_en(src, KEY_DEVC, ROUNDS_DEVC);
			} catch (UnsupportedEncodingException e) {
			}
		}
		return s;
	}

	/**
	 * DeviceNetTask turns a null from this method into its JSON parse-error result.
	 */
	public static String decpyDevc(String ensrc) {
		String s = null;
		if (ensrc != null && !ensrc.equals("")) {
			try {
				s = tea.hex_de(ensrc, KEY_DEVC, ROUNDS_DEVC);
			} catch (UnsupportedEncodingException e) {
			}
		}
		return s;
	}
}
