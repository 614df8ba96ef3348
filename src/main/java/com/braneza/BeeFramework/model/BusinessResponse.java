/*
 * Callback through which models hand listeners the request url, the reply as JSON, and the
 * AjaxStatus.
 */
package com.braneza.BeeFramework.model;

import com.external.androidquery.callback.AjaxStatus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接收 Model 返回数据的接口。
 */
public interface BusinessResponse {
	void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException;
}
