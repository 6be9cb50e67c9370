package com.syvovio.ippmodel;

/**
 * Stand-in for the maker's LAN library (not served by any registry): what the app hears from
 * {@link IppService}. Calls come on the library's network thread.
 */
public interface IppDeviceListener {
	/** A device answered discovery for the first time (or again after it was gone). */
	void onDeviceFound(IppDevice device);

	/** A device said goodbye or stopped answering discovery. */
	void onDeviceGone(int deviceId);

	/** A device reported a property; text values come as their number, or 0. */
	void onPropertyReport(int deviceId, int code, int value);
}
