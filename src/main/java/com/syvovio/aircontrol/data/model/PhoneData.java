package com.syvovio.aircontrol.data.model;

public class PhoneData<T> {
	/**
	 * Gson writes whatever is stored here by its runtime type.
	 */
	public T phone;
}
