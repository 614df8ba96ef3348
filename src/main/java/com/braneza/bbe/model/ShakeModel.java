/*
 * Sends GET requests for shake data keyed by the company id stored in the "userInfo" preferences,
 * and forwards each JSON reply to the inherited OnMessageResponse. Callers supply the endpoint for
 * the fetch and update calls, while checkLuckerList uses a fixed address. The three calls differ
 * mainly in their "act" parameter. The company id is read from preferences on every call rather
 * than kept in a field, so a missing value is sent as "".
 */
package com.braneza.bbe.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.external.androidquery.AQuery;
import com.external.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.model.BaseModel;
import com.braneza.BeeFramework.model.BeeCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShakeModel extends BaseModel {
	private SharedPreferences shared;
	public ShakeModel(Context context) {
		super(context);
		shared = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
	}
	/**
	 * Fetches the current shake data with act "get" from the endpoint the caller passes as url.
	 */
	public void getShakeInitDate(String url){
		Log.d("ShakeModel", "companyId-->" + shared.getString("companyId", ""));
		BeeCallback<JSONObject> cd = new BeeCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				// status.getMessage() is logged along with the body, which helps tell a failed
				// request from an empty reply.
				Log.i("ShakeModel", "保存-->"+ jo + "--status--" + status.getMessage());	
				try {
					OnMessageResponse(url, jo, status);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("act", "get");
		params.put("company", shared.getString("companyId", ""));
		cd.url(url).type(JSONObject.class).params(params).method(AQuery.METHOD_GET);
		aq.ajax(cd);
		
	}
	/**
	 * Reports shakeTime as "num" with act "yao"; e.g. shakeTime 3 sends act=yao, company=<stored
	 * id>, num=3 as GET parameters to url.
	 */
	public void updateShakeDate(int shakeTime,String url){
		Log.i("ShakeModel", "updateShakeDate");
		BeeCallback<JSONObject> cd = new BeeCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {	
				Log.i("ShakeModel", "保存-->"+ jo);
				try {
					OnMessageResponse(url, jo, status);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("act", "yao");
		params.put("company", shared.getString("companyId", ""));
		params.put("num", shakeTime);
		cd.url(url).type(JSONObject.class).params(params).method(AQuery.METHOD_GET);
		aq.ajax(cd);
	}
	/**
	 * Requests the prize list with act "prize" from a fixed endpoint; its log line reuses the
	 * updateShakeDate text.
	 */
	public void checkLuckerList(){
		Log.i("ShakeModel", "updateShakeDate");
		String url = "http://prize.example/letsyaoprize.ashx";
		BeeCallback<JSONObject> cd = new BeeCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {	
				Log.i("ShakeModel", "保存-->"+ jo);
				// A JSONException during handling is printed and swallowed, so no response is
				// passed on.
				try {
					OnMessageResponse(url, jo, status);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("act", "prize");
		params.put("company", shared.getString("companyId", ""));
		cd.url(url).type(JSONObject.class).params(params).method(AQuery.METHOD_GET);
		aq.ajax(cd);
	}
}
