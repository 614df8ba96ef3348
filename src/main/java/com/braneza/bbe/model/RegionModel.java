/*
 * Sends three kinds of request through methods that differ only in platform value and in the tag
 * they add to the reply. Each posts the caller's JSON as the message form field to
 * ProtocolConst.GETSPLASH, then wraps a non-null reply as {"action": tag, "result": reply} before
 * passing it to BaseModel.OnMessageResponse, so one handler can tell whether the first, second or
 * third request answered. The three requests are independent; any order among them comes from the
 * caller.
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

public class RegionModel extends BaseModel {
	private String company;
	private String site;
	private String useid;
	private SharedPreferences shared;

	public RegionModel(Context context) {
		super(context);

		shared = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		company = shared.getString("companyId", "");
		site = shared.getString("siteId", "");
		useid = shared.getString("userId", "");

	}

	public void getParent(JSONObject objectt) {
		String url =ProtocolConst.GETSPLASH;

		 Log.i("address", "促销列表url"+objectt);

			BeeCallback<JSONObject> cd = new BeeCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject object,
						AjaxStatus status) {
					 Log.i("address", "促销列表"+object);
					try {
						// When the reply is null the wrapper stays empty with no action key, so
						// the handler receives an empty object rather than null and cannot tell
						// which request got no reply.
						JSONObject jsonObject = new JSONObject();
						if (object != null) {
							jsonObject.put("action", "first");
							jsonObject.put("result", object);
						}

						RegionModel.this.OnMessageResponse(url, jsonObject, status);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			};
			Map<String, Object> map = new HashMap<String, Object>();
			 // Only this first request uses platform "101"; getParentTwo and getParentThree send
			 // "102".
			 map.put("platform", "101");
			 map.put("message", objectt);
			cd.url(url).type(JSONObject.class).params(map).method(AQuery.METHOD_POST);
			aq.ajax(cd);

	}

	/**
	 * Same as getParent but tags the reply with action "two" and sends platform "102".
	 */
	public void getParentTwo(JSONObject objectt) {
		String urlString =ProtocolConst.GETSPLASH;
		 Log.i("address", "第二次请求url"+objectt);
			BeeCallback<JSONObject> cd = new BeeCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject object,
						AjaxStatus status) {
					 Log.i("address", "第二次请求url"+object);
					try {
						JSONObject jsonObject = new JSONObject();
						if (object != null) {
							jsonObject.put("action", "two");
							jsonObject.put("result", object);
						}
						RegionModel.this.OnMessageResponse(url, jsonObject, status);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			};
			Map<String, Object> map = new HashMap<String, Object>();
			 map.put("platform", "102");
			 map.put("message", objectt);
			cd.url(urlString).type(JSONObject.class).params(map).method(AQuery.METHOD_POST);

			aq.ajax(cd);

	}

	/**
	 * Same as getParentTwo but tags the reply with action "three".
	 */
	public void getParentThree(JSONObject objectt) {
		String url =ProtocolConst.GETSPLASH;
		 Log.i("首页各个接口信息", "促销列表url"+objectt);

			BeeCallback<JSONObject> cd = new BeeCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject object,
						AjaxStatus status) {
					 Log.i("列表", "促销列表"+object);
					try {
						JSONObject jsonObject = new JSONObject();
						if (object != null) {
							jsonObject.put("action", "three");
							jsonObject.put("result", object);
						}

						RegionModel.this.OnMessageResponse(url, jsonObject, status);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			};
			Map<String, Object> map = new HashMap<String, Object>();
			 map.put("platform", "102");
			 map.put("message", objectt);
			cd.url(url).type(JSONObject.class).params(map).method(AQuery.METHOD_POST);
			aq.ajax(cd);

	}

}
