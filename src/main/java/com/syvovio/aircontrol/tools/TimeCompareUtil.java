package com.syvovio.aircontrol.tools;

/**
 * A time of day in hours and minutes. subtractTime gives the time that runs from the other time
 * forward to this one, past midnight when this one is earlier.
 */
public class TimeCompareUtil {
	public static final int MINUTE = 1;
	public static final int HOUR = 2;

	private final int minutes;

	public TimeCompareUtil(int hour, int minute) {
		minutes = hour * 60 + minute;
	}

	public TimeCompareUtil subtractTime(TimeCompareUtil other) {
		int diff = ((minutes - other.minutes) % 1440 + 1440) % 1440;
		return new TimeCompareUtil(diff / 60, diff % 60);
	}

	/** HOUR or MINUTE of this time; any other field gives 0. */
	public int get(int field) {
		return field == HOUR ? minutes / 60 : field == MINUTE ? minutes % 60 : 0;
	}
}
