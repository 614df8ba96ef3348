/*
 * Opens the private SharedPreferences file named by file and keeps it in sp.
 */
package com.braneza.bbe.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 指定文件名的 SharedPreferences。
 */
public class SharePreferenceUtil {
	private SharedPreferences sp;

	public SharePreferenceUtil(Context context, String file) {
		sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
	}
}
