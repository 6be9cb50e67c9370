package com.syvovio.aircontrol.tools;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The reservation screen shows the minutes left until the timer as
 * set.subtractTime(now).get(2) * 60 + get(1).
 */
public class TimeCompareUtilTest {

	private static int minutesLeft(int setHour, int setMinute, int nowHour, int nowMinute) {
		TimeCompareUtil diff = new TimeCompareUtil(setHour, setMinute)
				.subtractTime(new TimeCompareUtil(nowHour, nowMinute));
		return diff.get(2) * 60 + diff.get(1);
	}

	@Test
	public void minutesLeftCountForwardAndWrapPastMidnight() {
		assertEquals(135, minutesLeft(10, 30, 8, 15));
		assertEquals(30, minutesLeft(0, 20, 23, 50));
	}
}
