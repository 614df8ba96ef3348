/*
 * Formats a Calendar to text and parses text to a Date with SimpleDateFormat, using yyyy-MM-dd
 * HH:mm:ss when format is null.
 */
package com.braneza.bbe.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期与字符串的转换。
 */
public class DateUtil {
	private static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss";

	public static String date2Str(Calendar c, String format) {
		if (c == null) {
			return null;
		}
		// Each call makes its own SimpleDateFormat, so calls on different threads share no
		// formatter; a null calendar gives null.
		return new SimpleDateFormat(format == null ? DEFAULT_FORMAT : format).format(c.getTime());
	}

	/** format 为 null 时按 yyyy-MM-dd HH:mm:ss 解析，解析失败返回 null */
	public static Date str2Date(String str, String format) {
		if (str == null || str.length() == 0) {
			return null;
		}
		try {
			return new SimpleDateFormat(format == null ? DEFAULT_FORMAT : format).parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}
}
