/*
 * Holds push helpers and the shared logStringCache string. A bind flag is stored as a string in
 * the app's default shared preferences, read by hasBind and written by setBind. A separate lookup
 * reads application-level meta-data from the manifest.
 */
package com.braneza.bbe.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;

/**
 * 推送相关的工具：绑定标记、清单里的 meta-data。
 */
public class Utils {
	/** 推送日志缓存，调试时输出 */
	public static String logStringCache = "";

	private static final String BIND_FLAG = "bind_flag";

	/** 是否已绑定推送（绑定成功时由推送接收器调用 setBind 记下） */
	public static boolean hasBind(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Only "ok", in any letter case, counts as bound, and a missing key reads as empty, which
		// means unbound.
		return "ok".equalsIgnoreCase(sp.getString(BIND_FLAG, ""));
	}

	public static void setBind(Context context, boolean flag) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// commit writes synchronously, so a hasBind call right after it sees the new value.
		sp.edit().putString(BIND_FLAG, flag ? "ok" : "not").commit();
	}

	/** 读取 AndroidManifest 中 application 的 meta-data，没有时返回 null */
	public static String getMetaValue(Context context, String metaKey) {
		if (context == null || metaKey == null) {
			return null;
		}
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = ai.metaData;
			if (metaData != null) {
				Object value = metaData.get(metaKey);
				// A meta-data value that is not a string, such as an integer, is returned as its
				// String.valueOf text.
				return value == null ? null : String.valueOf(value);
			}
		} catch (PackageManager.NameNotFoundException e) {
			// If the app's own package is not found, the error is printed and the method falls
			// through to return null, the same result as a missing key.
			e.printStackTrace();
		}
		return null;
	}
}
