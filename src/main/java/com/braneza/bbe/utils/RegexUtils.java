package com.braneza.bbe.utils;

import java.util.regex.Pattern;

/**
 * 手机号、邮箱格式校验。
 */
public class RegexUtils {
	/**
	 * 1, then 3 to 9, then nine digits: eleven in all.
	 */
	private static final Pattern MOBILE = Pattern.compile("1[3-9][0-9]{9}");
	private static final Pattern EMAIL = Pattern
			.compile("[\\w.%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}");

	/** 中国大陆手机号：1 开头的 11 位数字 */
	public static boolean checkMobile(String mobile) {
		// Surrounding spaces are trimmed before matching.
		return mobile != null && MOBILE.matcher(mobile.trim()).matches();
	}

	public static boolean checkEmail(String email) {
		return email != null && EMAIL.matcher(email.trim()).matches();
	}
}
