/*
 * Loads splash-screen data: a plain-text address from SPLASH, and two company requests posted to
 * GETSPLASH. Each reply is reshaped into a JSONObject before OnMessageResponse sees it, so one
 * handler can tell the replies apart. The text reply sits under "url", and the company replies
 * carry action "one" or "two" with the body under "result". Callers build the shopMessage payload;
 * this class only adds platform "102".
 */
package com.braneza.bbe.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.external.androidquery.AQuery;
import com.external.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.model.BaseModel;
import com.braneza.BeeFramework.model.BeeCallback;
import com.braneza.bbe.protocol.STATUS;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashModel extends BaseModel {
	private SharedPreferences shared;
	private SharedPreferences.Editor editor;
	private String compangId;
	private String siteId;
	@SuppressLint("CommitPrefEdits")
	public SplashModel(Context context) {
		super(context);
		shared = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		editor = shared.edit();
		compangId = shared.getString("companyId", "");
		siteId = shared.getString("siteId", "");
	}
	public STATUS responseStatus;
	/**
	 * Requests SPLASH as a String with no parameters or method set, then wraps the body so the
	 * handler still receives a JSONObject.
	 */
	public void getSplashUri(){
		String url = ProtocolConst.SPLASH;
		BeeCallback<String> cb = new BeeCallback<String>(){

			@Override
			public void callback(String url, String oBString, AjaxStatus arg2) {
				JSONObject object = new JSONObject();
				Log.i("spalsh", "开始加载引导页路径2"+oBString);
				try {
					// org.json drops a key that is put with a null value, so a failed request
					// yields an empty object with no "url" key.
					object.put("url", oBString);
					OnMessageResponse(url, object, arg2);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		cb.url(url).type(String.class);
		aq.ajax(cb);
	}
	/**
	 * Posts the caller's shopMessage and reports the reply tagged with action "one".
	 */
	public void getNewSplash(JSONObject shopMessage)
	{
		String url = ProtocolConst.GETSPLASH;
		Log.i("company", "请求公司信息"+shopMessage);
		BeeCallback<JSONObject> cd = new BeeCallback<JSONObject>(){

			@Override
			public void callback(String url, JSONObject jsonObject, AjaxStatus arg2) {
				Log.i("company", "请求公司信息"+jsonObject);
				try {
					JSONObject jo = new JSONObject();
					// An empty object stands in for a null reply so "result" is always present;
					// putting null would remove the key instead.
					if(jsonObject==null){
						JSONObject obj = new JSONObject();
						jo.put("action", "one");
						jo.put("result", obj);
					}else{
						jo.put("action", "one");
						jo.put("result", jsonObject);
					}
					OnMessageResponse(url, jo, arg2);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
		};
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("platform", "102");
		params.put("message", shopMessage);
		cd.url(url).type(JSONObject.class).params(params).method(AQuery.METHOD_POST);
		aq.ajax(cd);
		
	}
	/**
	 * Works like getNewSplash but tags the reply "two" and sets a 3000 ms timeout, the only
	 * request in this class with its own timeout.
	 */
	public void getTwoSplash(JSONObject shopMessage)
	{
		String url = ProtocolConst.GETSPLASH;
		Log.i("company", "请求公司vi图片"+shopMessage);
		BeeCallback<JSONObject> cd = new BeeCallback<JSONObject>(){

			@Override
			public void callback(String url, JSONObject jsonObject, AjaxStatus arg2) {
				Log.i("company", "请求公司vi图片"+jsonObject);
				try {
					JSONObject jo = new JSONObject();
					if(jsonObject==null){
						JSONObject obj = new JSONObject();
						jo.put("action", "two");
						jo.put("result", obj);
					}else{
						jo.put("action", "two");
						jo.put("result", jsonObject);
					}
					OnMessageResponse(url, jo, arg2);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		};
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("platform", "102");
		params.put("message", shopMessage);
		cd.url(url).type(JSONObject.class).params(params).method(AQuery.METHOD_POST).timeout(3000);
		aq.ajax(cd);
		
	}
}
