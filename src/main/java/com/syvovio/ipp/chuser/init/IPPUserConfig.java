/*
 * Mutable configuration bean with a getter and a setter for every field, so fastjson can store the
 * whole object and rebuild it. The last four fields have the same names as IPPSystemInfo's four
 * values.
 */
package com.syvovio.ipp.chuser.init;

/**
 * 用户库的配置，以 fastjson 存入数据库（字段 "config"），所以每个字段都有 get/set。
 */
public class IPPUserConfig {
	/**
	 * All fields are null until set or loaded.
	 */
	private String payKey;
	private String deviceCode;
	private String deviceModel;
	private String deviceType;
	private String ipp;
	private String ver;
	private String lang;
	private String key;

	public String getPayKey() {
		return payKey;
	}

	public void setPayKey(String payKey) {
		this.payKey = payKey;
	}

	public String getDeviceCode() {
		return deviceCode;
	}

	public void setDeviceCode(String deviceCode) {
		this.deviceCode = deviceCode;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getIpp() {
		return ipp;
	}

	public void setIpp(String ipp) {
		this.ipp = ipp;
	}

	public String getVer() {
		return ver;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	public String getLang() {
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
}
