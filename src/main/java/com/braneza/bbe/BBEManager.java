package com.braneza.bbe;

import android.content.Context;

import com.braneza.bbe.utils.Utils;

/**
 * 应用级的配置读取。
 */
public class BBEManager {

	/** 推送的 api_key，取自清单 application 的 meta-data "api_key" */
	public static String getPushKey(Context context) {
		return Utils.getMetaValue(context, "api_key");
	}
}
