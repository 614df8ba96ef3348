/*
 * Holds the smiley image ids in an order that pairs index i with entry i of default_smiley_texts;
 * SmileyParserAdapter builds its text-to-image map from that pairing, and replaceRes leaves
 * outgoing text unchanged.
 */
package com.braneza.bbe.utils;

import android.content.Context;

import com.braneza.bbe.R;

/**
 * 聊天表情：表情图片 f000~f105 与 default_smiley_texts 中的文字一一对应。
 * 消息里的表情以这些文字收发，显示时由 SmileyParserAdapter 换成图片。
 */
public class SmileyParser {
	/**
	 * 106 ids, f000 to f105; reordering them changes which text shows which image, and ids beyond
	 * the length of default_smiley_texts are left out of the adapter's map, since it pairs only
	 * the shorter length.
	 */
	public static final int[] DEFAULT_SMILEY_RES_IDS = {
			R.drawable.f000, R.drawable.f001, R.drawable.f002, R.drawable.f003, R.drawable.f004, R.drawable.f005,
			R.drawable.f006, R.drawable.f007, R.drawable.f008, R.drawable.f009, R.drawable.f010, R.drawable.f011,
			R.drawable.f012, R.drawable.f013, R.drawable.f014, R.drawable.f015, R.drawable.f016, R.drawable.f017,
			R.drawable.f018, R.drawable.f019, R.drawable.f020, R.drawable.f021, R.drawable.f022, R.drawable.f023,
			R.drawable.f024, R.drawable.f025, R.drawable.f026, R.drawable.f027, R.drawable.f028, R.drawable.f029,
			R.drawable.f030, R.drawable.f031, R.drawable.f032, R.drawable.f033, R.drawable.f034, R.drawable.f035,
			R.drawable.f036, R.drawable.f037, R.drawable.f038, R.drawable.f039, R.drawable.f040, R.drawable.f041,
			R.drawable.f042, R.drawable.f043, R.drawable.f044, R.drawable.f045, R.drawable.f046, R.drawable.f047,
			R.drawable.f048, R.drawable.f049, R.drawable.f050, R.drawable.f051, R.drawable.f052, R.drawable.f053,
			R.drawable.f054, R.drawable.f055, R.drawable.f056, R.drawable.f057, R.drawable.f058, R.drawable.f059,
			R.drawable.f060, R.drawable.f061, R.drawable.f062, R.drawable.f063, R.drawable.f064, R.drawable.f065,
			R.drawable.f066, R.drawable.f067, R.drawable.f068, R.drawable.f069, R.drawable.f070, R.drawable.f071,
			R.drawable.f072, R.drawable.f073, R.drawable.f074, R.drawable.f075, R.drawable.f076, R.drawable.f077,
			R.drawable.f078, R.drawable.f079, R.drawable.f080, R.drawable.f081, R.drawable.f082, R.drawable.f083,
			R.drawable.f084, R.drawable.f085, R.drawable.f086, R.drawable.f087, R.drawable.f088, R.drawable.f089,
			R.drawable.f090, R.drawable.f091, R.drawable.f092, R.drawable.f093, R.drawable.f094, R.drawable.f095,
			R.drawable.f096, R.drawable.f097, R.drawable.f098, R.drawable.f099, R.drawable.f100, R.drawable.f101,
			R.drawable.f102, R.drawable.f103, R.drawable.f104, R.drawable.f105 };

	public SmileyParser(Context context) {
	}

	/**
	 * 输入框里的表情已是它的文字（图片只是盖在文字上的 ImageSpan），
	 * 发送内容就是这段文字，原样返回即可被 SmileyParserAdapter 还原为表情。
	 */
	public String replaceRes(String text) {
		return text;
	}
}
