package com.syvovio.wifi.setting;

/**
 * Connection timeout posted on a Handler: when it runs, the join of the device hotspot (ap) or of
 * the Wi-Fi named by ssid (wifi) has failed.
 */
public abstract class ConnectionRunnable implements Runnable {
	private boolean isAp;
	private String ssid;
	private long delay;

	public void setAp(boolean isAp) {
		this.isAp = isAp;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public void setDelay(long delay) {
		this.delay = delay;
	}

	public abstract void ap();

	public abstract void wifi(String ssid);

	@Override
	public void run() {
		if (isAp) {
			ap();
		} else {
			wifi(ssid);
		}
	}
}
