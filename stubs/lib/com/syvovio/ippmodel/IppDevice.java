package com.syvovio.ippmodel;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the maker's LAN library (not served by any registry): one device that
 * {@link IppService} found on the LAN. It keeps the last value reported for each property and
 * sends property writes to the device (protocol: see IppService).
 */
public class IppDevice {
	/** 设备昵称 */
	public String mName;

	final String mUuid;
	final int mDeviceId;
	final Map<Integer, Object> mProps = new ConcurrentHashMap<Integer, Object>();
	final IppService mService;
	volatile InetSocketAddress mAddress;
	volatile long mLastSeen;

	IppDevice(IppService service, String uuid, int deviceId, String name, InetSocketAddress address) {
		mService = service;
		mUuid = uuid;
		mDeviceId = deviceId;
		mName = name;
		mAddress = address;
	}

	/** The device's 24-character SN. */
	public String getUUID() {
		return mUuid;
	}

	public int getDeviceID() {
		return mDeviceId;
	}

	/** Sends one property write; true when it was handed to the socket. */
	boolean write(int code, Object value) {
		return mService.send(IppService.message("set", mUuid, "code", code, "value", value), mAddress);
	}

	int getInt(int code) {
		return toInt(mProps.get(code));
	}

	String getString(int code) {
		Object v = mProps.get(code);
		return v == null ? "" : String.valueOf(v);
	}

	static int toInt(Object v) {
		if (v instanceof Number) {
			return ((Number) v).intValue();
		}
		try {
			return v == null ? 0 : Integer.parseInt(String.valueOf(v).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
