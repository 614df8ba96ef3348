/*
 * Builds, once per instance, a map from each smiley text to its image id and one regex that
 * alternates all the texts. replaceSmiley finds each match and covers it with a 20 dp ImageSpan,
 * leaving the text itself unchanged.
 */
package com.braneza.bbe.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.braneza.bbe.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 把文字中的表情文字（default_smiley_texts）显示成表情图片。
 */
public class SmileyParserAdapter {
	private final Context mContext;
	private final Map<String, Integer> mSmileyToRes = new HashMap<String, Integer>();
	private final Pattern mPattern;

	public SmileyParserAdapter(Context context) {
		mContext = context;
		String[] texts = context.getResources().getStringArray(R.array.default_smiley_texts);
		StringBuilder regex = new StringBuilder();
		int n = Math.min(texts.length, SmileyParser.DEFAULT_SMILEY_RES_IDS.length);
		for (int i = 0; i < n; i++) {
			// A duplicated text keeps the id of its last occurrence.
			mSmileyToRes.put(texts[i], SmileyParser.DEFAULT_SMILEY_RES_IDS[i]);
			if (regex.length() > 0) {
				regex.append('|');
			}
			// Quoting makes regex characters in a text literal; alternatives are tried in order,
			// so a text that is a prefix of a later one wins at the same position.
			regex.append(Pattern.quote(texts[i]));
		}
		mPattern = Pattern.compile(regex.toString());
	}

	public CharSequence replaceSmiley(String text) {
		if (text == null) {
			return "";
		}
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		// With no texts the pattern is empty and would match at every position, so this returns
		// first.
		if (mSmileyToRes.isEmpty()) {
			return builder;
		}
		int size = (int) (20 * mContext.getResources().getDisplayMetrics().density);
		Matcher matcher = mPattern.matcher(text);
		while (matcher.find()) {
			Drawable drawable = mContext.getResources().getDrawable(mSmileyToRes.get(matcher.group()));
			drawable.setBounds(0, 0, size, size);
			builder.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return builder;
	}
}
