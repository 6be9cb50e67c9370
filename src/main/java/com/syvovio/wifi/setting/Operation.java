package com.syvovio.wifi.setting;

/**
 * A step that waits for the next Wi-Fi scan result and then runs.
 */
public interface Operation {
	void invoke();
}
