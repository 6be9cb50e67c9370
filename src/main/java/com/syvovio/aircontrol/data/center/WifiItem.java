package com.syvovio.aircontrol.data.center;

/**
 * One row of the Wi-Fi list: type 0 is a network, 1 a section header; status marks the network in
 * use.
 */
public class WifiItem {
	private String name;
	private int type;
	private boolean status;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}
}
