/*
 * Holds an hour and minute pair as strings rather than numbers.
 */
package com.syvovio.aircontrol.data.model;

public class DateModel {
	public String hour;
	public String minute;
}
