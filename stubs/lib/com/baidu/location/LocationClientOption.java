/*
 * Stand-in for the Baidu location SDK's LocationClientOption (the SDK is served by no registry).
 * Only the scan span changes what the stand-in LocationClient does: it has no GPS to open, and
 * its settings are already bd09ll.
 */
package com.baidu.location;

public class LocationClientOption {
	int scanSpan;

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	/** Milliseconds between fixes; below 1000 the client gives one fix per start(). */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
