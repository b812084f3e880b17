package com.lenovo.browser.core.utils;

import java.util.Calendar;

/**
 * Day arithmetic on times in milliseconds, as the history list keys its rows and sections by the
 * time of the visit (local time zone).
 */
public class IdUtils {

	private static Calendar calendarOf(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		return calendar;
	}

	public static boolean isSameDay(long time1, long time2) {
		Calendar c1 = calendarOf(time1);
		Calendar c2 = calendarOf(time2);
		return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
				&& c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
	}

	public static boolean isToday(long time) {
		return isSameDay(time, System.currentTimeMillis());
	}

	public static int getDayOfMonth(long time) {
		return calendarOf(time).get(Calendar.DAY_OF_MONTH);
	}

	/** The month, 0-based (Calendar.JANUARY is 0). */
	public static int getMonth(long time) {
		return calendarOf(time).get(Calendar.MONTH);
	}

	/** Calendar days from time1's day to time2's day: 0 on the same day, 1 from one evening to the next morning. */
	public static int daysBetween(long time1, long time2) {
		Calendar c1 = calendarOf(time1);
		Calendar c2 = calendarOf(time2);
		for (Calendar c : new Calendar[]{c1, c2}) {
			c.set(Calendar.HOUR_OF_DAY, 12);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
		}
		return (int) Math.round((c2.getTimeInMillis() - c1.getTimeInMillis()) / (24d * 60 * 60 * 1000));
	}
}
