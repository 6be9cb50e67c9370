/*
 * Carries just a deviceType string and no other data.
 */
package com.syvovio.aircontrol.data.model;

public class InformationDown {
	public String deviceType;
}
