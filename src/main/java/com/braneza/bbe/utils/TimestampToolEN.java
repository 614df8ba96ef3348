/*
 * Turns a date string into a relative English label. It parses the string and counts calendar days
 * through TimestampTool, then returns the first bucket that fits: under a minute, minutes, hours
 * on the same day, yesterday with the time, month and day this year, or a full date.
 */
package com.braneza.bbe.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 英文时间显示：just now、5 minutes ago、Yesterday 09:30 等。
 */
public class TimestampToolEN {

	public static String getTime(String date) {
		Date time = TimestampTool.parse(date);
		if (time == null) {
			// Input that cannot be parsed comes back unchanged, and null becomes an empty string.
			return date == null ? "" : date;
		}
		long diff = System.currentTimeMillis() - time.getTime();
		long days = TimestampTool.daysFromToday(time);
		// Integer division floors the age, so a time 119 seconds old gives 1 and reads "1 minute
		// ago".
		long minutes = diff / 60000;
		if (minutes < 1) {
			return "just now";
		} else if (minutes < 60) {
			return minutes + (minutes == 1 ? " minute ago" : " minutes ago");
		} else if (days == 0) {
			long hours = minutes / 60;
			return hours + (hours == 1 ? " hour ago" : " hours ago");
		} else if (days == -1) {
			return "Yesterday " + new SimpleDateFormat("HH:mm", Locale.US).format(time);
		}
		// The Calendar starts at now, so the current year is read before setTime moves it to the
		// parsed time.
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		c.setTime(time);
		if (c.get(Calendar.YEAR) == year) {
			return new SimpleDateFormat("MMM d HH:mm", Locale.US).format(time);
		}
		return new SimpleDateFormat("MMM d, yyyy", Locale.US).format(time);
	}
}
