/*
 * getSelling walks the string one char at a time and lets initial decide, from the character's
 * two-byte GB2312 code, which range of CODES it falls in. A char that falls in no range is kept as
 * it is.
 */
package com.braneza.bbe.utils;

import java.io.UnsupportedEncodingException;

/**
 * 汉字转换成拼音首字母，用于联系人按 A-Z 排序和索引。
 * GB2312 一级汉字（常用的 3755 个）按拼音排列，按编码所在区间即可得到首字母；
 * 其他字符原样返回。
 */
public class CharacterParser {
	/** 各首字母在 GB2312 中的起始编码，最后一个是一级汉字的结束编码 */
	private static final int[] CODES = { 45217, 45253, 45761, 46318, 46826, 47010, 47297, 47614,
			48119, 49062, 49324, 49896, 50371, 50614, 50622, 50906, 51387, 51446, 52218, 52698,
			52980, 53689, 54481, 55290 };
	private static final String LETTERS = "abcdefghjklmnopqrstwxyz";

	private static CharacterParser characterParser = new CharacterParser();

	public static CharacterParser getInstance() {
		return characterParser;
	}

	/** 单个字符的拼音首字母（小写），不是一级汉字时返回 0 */
	private char initial(char c) {
		// ASCII chars encode to a single byte in GB2312, so they are returned early without
		// encoding.
		if (c < 0x80) {
			return 0;
		}
		byte[] b;
		try {
			b = String.valueOf(c).getBytes("GB2312");
		} catch (UnsupportedEncodingException e) {
			return 0;
		}
		if (b.length != 2) {
			return 0;
		}
		// Masking drops each byte's sign; e.g. bytes 0xB0 0xA1 give 0xB0A1 = 45217, which is
		// CODES[0], so the letter is a.
		int code = ((b[0] & 0xff) << 8) | (b[1] & 0xff);
		for (int i = 0; i < LETTERS.length(); i++) {
			// Ranges are half-open, and CODES has one entry more than LETTERS, so CODES[i + 1]
			// stays in bounds.
			if (code >= CODES[i] && code < CODES[i + 1]) {
				return LETTERS.charAt(i);
			}
		}
		return 0;
	}

	/** 把词语中的汉字换成拼音首字母，如"张三"得到"zs"，其他字符不变 */
	public String getSelling(String chs) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < chs.length(); i++) {
			char c = chs.charAt(i);
			char letter = initial(c);
			sb.append(letter == 0 ? c : letter);
		}
		return sb.toString();
	}
}
