/*
 * Date checks against the device clock in the default time zone: whether now lies in a range, and
 * whether a date is today.
 */
package com.dortevio.android.gcmobile.util;

import java.util.Calendar;
import java.util.Date;

public final class DateTimeUtils {

	private DateTimeUtils() {
	}

	/** True when now lies between start and end, both included; false when either is null. */
	public static boolean isTimeCurrent(Date start, Date end) {
		if (start == null || end == null)
			return false;
		Date now = new Date();
		return !now.before(start) && !now.after(end);
	}

	/** True when the date falls on today's local calendar day; false for null. */
	public static boolean isToday(Date date) {
		if (date == null)
			return false;
		Calendar day = Calendar.getInstance();
		day.setTime(date);
		Calendar today = Calendar.getInstance();
		// Comparing year and day of year rather than milliseconds means 00:01 and 23:59 of one day
		// both count, while the same day number in another year does not.
		return day.get(Calendar.YEAR) == today.get(Calendar.YEAR)
				&& day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
	}
}
