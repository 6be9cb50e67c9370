package com.syvovio.aircontrol.data.model;

public class PhoneData {
	/**
	 * Typed as Object, so readers must cast whatever is stored.
	 */
	public Object phone;
}
