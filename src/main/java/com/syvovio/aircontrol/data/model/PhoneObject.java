package com.syvovio.aircontrol.data.model;

//bind device request data
public class PhoneObject{
	/**
	 * userid identifies the phone in bind requests.
	 */
	public String userid;
}
