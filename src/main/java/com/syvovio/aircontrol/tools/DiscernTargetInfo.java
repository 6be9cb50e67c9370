/*
 * Holds one detected target's id, angle, distance and temperature, plus a separate large-detection
 * distance. The float setters for length, distance and temperature round to two decimals, while
 * getDistance and setDistance are a second name for the length field.
 */
package com.syvovio.aircontrol.tools;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class DiscernTargetInfo {
	public int id;
	public int angle;
	public float length;
	public float temp;
	public float largeDiscernDistance;

	/**
	 * Locale.US fixes the decimal separator as a dot, so Float.parseFloat can read the formatted
	 * text back; e.g. 3.14159 formats to "3.14" and 0.5 to ".50", and both parse.
	 */
	DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
	public float getLength() {
		return length;
	}

	public void setLength(float length) {
		this.length = Float.parseFloat(df.format(length));
	}
	public float getTemp() {
		return temp;
	}
	public void setTemp(float temp) {
		this.temp = Float.parseFloat(df.format(temp));
	}
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getAngle() {
		return angle;
	}

	public void setAngle(int angle) {
		this.angle = angle;
	}

	public float getDistance() {
		return length;
	}

	public void setDistance(float distance) {
		this.length = Float.parseFloat(df.format(distance));
	}
	
	public float getLargeDiscernDistance() {
		return largeDiscernDistance;
	}
	public void setLargeDiscernDistance(float largeDiscernDistance) {
		this.largeDiscernDistance = largeDiscernDistance;
	}

	@Override
	public String toString() {
		return "DiscernTargetInfo [id=" + id + ", angle=" + angle + ", length="
				+ length + ", temp=" + temp + ", largeDiscernDistance="
				+ largeDiscernDistance + "]";
	}

}
