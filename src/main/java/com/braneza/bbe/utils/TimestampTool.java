/*
 * Turns a server time string into a relative label. getTime parses it, uses elapsed milliseconds
 * for the minute and hour cases, and uses calendar-day distance from daysFromToday for the rest;
 * compareTwoDays and getbirthDayCount reuse the same parsing and day counting.
 */
package com.braneza.bbe.utils;

import com.braneza.bbe.been.Colleague;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 时间显示：把服务器时间转成"刚刚"、"5分钟前"、"昨天 09:30"等。
 */
public class TimestampTool {
	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	/** 解析 yyyy-MM-dd HH:mm:ss（或只有日期 yyyy-MM-dd），失败返回 null */
	static Date parse(String date) {
		if (date == null) {
			return null;
		}
		String[] formats = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };
		for (String f : formats) {
			try {
				// Formats are tried longest first; parse needs only a matching prefix, so a
				// date-only string fails the first two and matches the last.
				return new SimpleDateFormat(f).parse(date.trim());
			} catch (ParseException e) {
				// 试下一种格式
			}
		}
		return null;
	}

	/** 从今天零点到 time 所在那天零点相差的天数 */
	static long daysFromToday(Date time) {
		Calendar c = Calendar.getInstance();
		c.setTime(time);
		// Rounding absorbs days of 23 or 25 hours at daylight-saving changes; yesterday gives -1,
		// tomorrow 1.
		return Math.round((startOfDay(c) - startOfDay(Calendar.getInstance())) / (double) DAY);
	}

	private static long startOfDay(Calendar c) {
		return new GregorianCalendar(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH)).getTimeInMillis();
	}

	public static String getTime(String date) {
		Date time = parse(date);
		if (time == null) {
			return date == null ? "" : date;
		}
		long diff = System.currentTimeMillis() - time.getTime();
		long days = daysFromToday(time);
		// Elapsed time is checked before calendar days, so 30 minutes ago across midnight shows
		// 30分钟前, not 昨天; a future time also gives 刚刚.
		if (diff < MINUTE) {
			return "刚刚";
		} else if (diff < HOUR) {
			return diff / MINUTE + "分钟前";
		} else if (days == 0) {
			return diff / HOUR + "小时前";
		} else if (days == -1) {
			return "昨天 " + new SimpleDateFormat("HH:mm").format(time);
		}
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		c.setTime(time);
		if (c.get(Calendar.YEAR) == year) {
			return new SimpleDateFormat("MM-dd HH:mm").format(time);
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(time);
	}

	/** b 不早于 a 时返回 true；任一时间无法解析时返回 false */
	public static boolean compareTwoDays(String a, String b) {
		Date da = parse(a);
		Date db = parse(b);
		if (da == null || db == null) {
			return false;
		}
		return !db.before(da);
	}

	/** 今天到生日（birthYear 年、从 0 起的 birthMonth 月、birthDay 日）的天数，已过为负 */
	public static int getbirthDayCount(Colleague colleague) {
		// The month is passed as is, so it must already be zero-based; the birth year is kept, so
		// a past year gives a large negative count.
		Calendar birth = new GregorianCalendar(Integer.parseInt(colleague.birthYear),
				Integer.parseInt(colleague.birthMonth), Integer.parseInt(colleague.birthDay));
		return (int) daysFromToday(birth.getTime());
	}
}
