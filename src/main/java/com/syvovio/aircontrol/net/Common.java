/*
 * Holds one shared error-message string constant for the net package.
 */
package com.syvovio.aircontrol.net;

public class Common {
	public static final String NoneJsonStringErr = "None Json String Returned";
}
