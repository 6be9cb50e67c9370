/*
 * Mutable bean for one device on the data server, with a getter and a setter for every field so a
 * JSON mapper can fill it and read it back.
 */
package com.syvovio.ipp.chuser.devusr;

/**
 * 设备数据服务器上的设备：software 在 JSON 中为 "version"。
 */
public class DeviceInfo {
	/**
	 * devid and productID stay 0 until set, so a missing value looks the same as 0.
	 */
	private int devid;
	private String category;
	private String mac;
	private String model;
	private String nickName;
	private String sn;
	/**
	 * software holds what the JSON names "version".
	 */
	private String software;
	private int productID;

	public int getDevid() {
		return devid;
	}

	public void setDevid(int devid) {
		this.devid = devid;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getSoftware() {
		return software;
	}

	public void setSoftware(String software) {
		this.software = software;
	}

	public int getProductID() {
		return productID;
	}

	public void setProductID(int productID) {
		this.productID = productID;
	}
}
