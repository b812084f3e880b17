package com.lenovo.browser;

import com.lenovo.browser.core.utils.IdUtils;

import java.util.Date;

/** Day comparisons of two dates (the push dialog's and the video feed's once-a-day checks). */
public enum DateHelper {
	INIT;

	public boolean isSameDay(Date date1, Date date2) {
		return IdUtils.isSameDay(date1.getTime(), date2.getTime());
	}

	/** Calendar days from date1 to date2, as IdUtils.daysBetween. */
	public int daysBetween(Date date1, Date date2) {
		return IdUtils.daysBetween(date1.getTime(), date2.getTime());
	}
}
