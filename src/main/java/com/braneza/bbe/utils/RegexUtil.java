package com.braneza.bbe.utils;

import java.util.regex.Pattern;

/**
 * 正则判断。
 */
public class RegexUtil {
	private static final Pattern NUMBER = Pattern.compile("[0-9]+");

	/** 是否全是数字（null 和空串不算） */
	public static boolean isNumber(String str) {
		// matches() needs the whole string to be ASCII digits, and + rejects the empty string.
		return str != null && NUMBER.matcher(str).matches();
	}
}
