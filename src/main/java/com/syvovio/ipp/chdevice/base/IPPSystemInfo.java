/*
 * Immutable holder of the ipp, ver, lang and key strings, set once in the constructor and exposed
 * only through getters, with no validation.
 */
package com.syvovio.ipp.chdevice.base;

/**
 * 设备服务器请求中的系统信息（"system" 块）。
 */
public class IPPSystemInfo {
	private String ipp;
	private String ver;
	private String lang;
	private String key;

	public IPPSystemInfo(String ipp, String ver, String lang, String key) {
		this.ipp = ipp;
		this.ver = ver;
		this.lang = lang;
		this.key = key;
	}

	public String getIpp() {
		return ipp;
	}

	public String getVer() {
		return ver;
	}

	public String getLang() {
		return lang;
	}

	public String getKey() {
		return key;
	}
}
