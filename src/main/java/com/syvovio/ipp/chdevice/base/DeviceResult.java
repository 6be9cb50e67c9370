/*
 * A code and message pair, either returned by the device server or built locally from ErrCode on
 * failure.
 */
package com.syvovio.ipp.chdevice.base;

public class DeviceResult {
	private String code;
	private String msgf;

	public DeviceResult() {
 }

	public DeviceResult(String code, String msg) {
		this.code = code;
		this.msgf = msg;
	}

	public String getCode() {
		return this.code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsgf() {
		return this.msgf;
	}

	public void setMsgf(String msgf) {
		this.msgf = msgf;
	}
}
