package com.syvovio.aircontrol.data.model;

/**
 * A time of day split into hour, minute and second.
 */
public class TimingBean {
	private int hour;
	private int minute;
	private int seconds;

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public int getSeconds() {
		return seconds;
	}

	public void setSeconds(int seconds) {
		this.seconds = seconds;
	}
}
