package com.syvovio.aircontrol.smartbox;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 智能盒子定时用的日期转换。
 */
public class Util {

	/**
	 * "2024-05-01 7:05:59" (date, then H:mm:ss) to a Date; throws on any other text.
	 */
	public static Date formatTime2Date(String time) throws ParseException {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
	}

	/**
	 * The date part that formatTime2Date reads back, e.g. "2024-05-01".
	 */
	public static String getNowDateString(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}
}
