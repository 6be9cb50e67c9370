/*
 * Immutable record of a device's serial, product ID, software, MAC and vcode, fixed in the
 * constructor and read only through getters.
 */
package com.syvovio.ipp.chdevice.base;

/**
 * 设备激活与更新时上报的设备信息。
 */
public class DeviceInfos {
	private String sn;
	private int productID;
	private String software;
	private String mac;
	private String vcode;

	/**
	 * Values are stored as given, and nothing here checks them for null or format.
	 */
	public DeviceInfos(String sn, int productID, String software, String mac, String vcode) {
		this.sn = sn;
		this.productID = productID;
		this.software = software;
		this.mac = mac;
		this.vcode = vcode;
	}

	public String getSn() {
		return sn;
	}

	public int getProductID() {
		return productID;
	}

	public String getSoftware() {
		return software;
	}

	public String getMac() {
		return mac;
	}

	public String getVcode() {
		return vcode;
	}
}
