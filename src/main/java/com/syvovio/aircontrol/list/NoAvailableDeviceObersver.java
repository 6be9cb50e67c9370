/*
 * Callback contract that a listener implements to hear about two distinct empty-device conditions.
 */
package com.syvovio.aircontrol.list;

public interface NoAvailableDeviceObersver {
	
	/**
	 * 设备可用列表为空
	 */
	public void noDeviceAvailable();
	
	/**
	 * 设备列表为空
	 */
	public void deviceListEmpty();

}
