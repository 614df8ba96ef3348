/*
 * Base for models: it holds an AQuery built from the given context for subclasses to send requests
 * with, and a list of BusinessResponse listeners that OnMessageResponse calls in registration
 * order.
 */
package com.braneza.BeeFramework.model;

import android.content.Context;

import com.external.androidquery.AQuery;
import com.external.androidquery.callback.AjaxStatus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model 基类：发请求用的 aq，以及把返回数据交给所有监听者。
 */
public class BaseModel {
	protected AQuery aq;
	protected Context mContext;
	private List<BusinessResponse> businessResponseArrayList = new ArrayList<BusinessResponse>();

	public BaseModel(Context context) {
		mContext = context;
		aq = new AQuery(context);
	}

	public void addResponseListener(BusinessResponse listener) {
		// contains uses equals, so registering the same listener twice still yields one callback
		// per response.
		if (!businessResponseArrayList.contains(listener)) {
			businessResponseArrayList.add(listener);
		}
	}

	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		// 复制一份，监听者在回调里增删监听时不影响遍历
		for (BusinessResponse listener : new ArrayList<BusinessResponse>(businessResponseArrayList)) {
			// A JSONException thrown by one listener ends the loop, so the listeners after it get
			// nothing.
			listener.OnMessageResponse(url, jo, status);
		}
	}
}
