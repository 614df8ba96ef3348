/*
 * Reads this app's version code and name from the package manager and holds the update download
 * address.
 */
package com.braneza.bbe.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * 版本信息与新版本安装包地址。
 */
public class Config {
	/** 新版本安装包地址，检查更新时由服务器返回 */
	public static String APK_URL = "";

	public static int getVerCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("version", e.getMessage());
			// A failed lookup gives -1 here and an empty string in getVerName.
			return -1;
		}
	}

	public static String getVerName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("version", e.getMessage());
			return "";
		}
	}
}
