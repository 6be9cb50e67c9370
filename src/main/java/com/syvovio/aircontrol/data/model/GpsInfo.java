/*
 * Pairs a username with a longitude and latitude stored as floats.
 */
package com.syvovio.aircontrol.data.model;

public class GpsInfo {
	public String username;
	public float gpslon;
	public float gpslat;
}
