/*
 * Builds colleague lookup requests and posts them through the inherited aq query object, with each
 * reply arriving asynchronously in a BeeCallback. Every request nests a transMessage object inside
 * an outer object that carries a transType code. That outer object is posted as the "message"
 * parameter next to platform "102". Enterprise id and platform type are read from the "userInfo"
 * preferences on each call, so a later change to them is picked up by the next request. Replies
 * are logged and, in most methods, handed to the inherited OnMessageResponse.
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

public class SearchColleagueModel extends BaseModel {
	
	/**
	 * Preferences file with the logged-in user's values; every read here uses "" as the default
	 * when a key is missing.
	 */
	private SharedPreferences shared;

	public SearchColleagueModel(Context context) {
		super(context);
		shared = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
	}
	
	/**
	 * Asks for the first page of up to 16 colleagues matching username. For example, "li" posts
	 * message {"transMessage":{"num":16,"username":"li","currentpage":1,...},"transType":"1017"}.
	 */
	public void searchColleagueByKey(String username) 
	{
		String url = ProtocolConst.GETSITE;
		BeeCallback<JSONObject> cd = new BeeCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {	
				Log.d("Search", "rsult--" + String.valueOf(jo));
				// A JSONException while handling the reply is printed and swallowed, so nothing is
				// delivered for that call.
				try {
					OnMessageResponse(url, jo, status);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		JSONObject yaoMessage = new JSONObject();
		JSONObject transMessage = new JSONObject();
		// If building the JSON fails, the exception is only printed and the request still goes out
		// with whatever fields were set before the failure.
		try {
			transMessage.put("num", 16);
			transMessage.put("username", username);
			transMessage.put("currentpage", 1);
			// getString returns "" when the key is absent, so an unset company id is sent as an
			// empty enterpriseid.
			transMessage.put("enterpriseid", shared.getString("companyId", ""));
			transMessage.put("enterpriseplatformtype", shared.getString("sitetype", ""));
			yaoMessage.put("transMessage", transMessage);
			yaoMessage.put("transType", "1017");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("platform", "102");
		params.put("message", yaoMessage);
		// Configures the callback as a POST expecting a JSONObject; aq.ajax runs it
		// asynchronously, so this method returns before any reply arrives.
		cd.url(url).type(JSONObject.class).params(params).method(AQuery.METHOD_POST);
		aq.ajax(cd);
	}
	
	/**
	 * Same request shape and transType "1017" as searchColleagueByKey, but filtered by
	 * departmentid instead of username.
	 */
	public void searchColleagueByDepartmentId(String dePartMentId) 
	{
		String url = ProtocolConst.GETSITE;
		BeeCallback<JSONObject> cd = new BeeCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {	
				Log.d("department", String.valueOf(jo));
			}
		};
		JSONObject yaoMessage = new JSONObject();
		JSONObject transMessage = new JSONObject();
		try {
			transMessage.put("num", 16);
			transMessage.put("departmentid", dePartMentId);
			transMessage.put("currentpage", 1);
			transMessage.put("enterpriseid", shared.getString("companyId", ""));
			transMessage.put("enterpriseplatformtype", shared.getString("sitetype", ""));
			yaoMessage.put("transMessage", transMessage);
			yaoMessage.put("transType", "1017");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("platform", "102");
		params.put("message", yaoMessage);
		cd.url(url).type(JSONObject.class).params(params).method(AQuery.METHOD_POST);
		aq.ajax(cd);
	}
	
	/**
	 * Looks up a single colleague under transType "1018"; only userid is sent, with no paging or
	 * enterprise fields.
	 */
	public void searchColleagueByUserId(final String userId)
	{
		String url = ProtocolConst.GETSITE;
		BeeCallback<JSONObject> cd = new BeeCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {	
				Log.d("SearchNN", url+"--rsult--" + String.valueOf(jo));
				try {
					OnMessageResponse(url, jo, status);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		JSONObject yaoMessage = new JSONObject();
		JSONObject transMessage = new JSONObject();
		try {
			transMessage.put("userid", userId);
			yaoMessage.put("transMessage", transMessage);
			yaoMessage.put("transType", "1018");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("platform", "102");
		params.put("message", yaoMessage);
		cd.url(url).type(JSONObject.class).params(params).method(AQuery.METHOD_POST);
		aq.ajax(cd);
	}
	
	/**
	 * Fetches page currentpage of the enterprise's colleagues from GETSPLASH under transType
	 * "1036", with num sent as the string "10000" rather than a number.
	 */
	public void getColleagueByEnterpriseidAndType(final int currentpage)
	{
		String url = ProtocolConst.GETSPLASH;
		Log.i("colleague", "返回数据");
		BeeCallback<JSONObject> cd = new BeeCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {	
				try {
					OnMessageResponse(url, jo, status);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		JSONObject yaoMessage = new JSONObject();
		JSONObject transMessage = new JSONObject();
		try {
			transMessage.put("num", "10000");
			transMessage.put("currentpage", currentpage);
			transMessage.put("enterpriseid", shared.getString("companyId", ""));
			transMessage.put("enterpriseplatformtype", shared.getString("siteType", ""));
			yaoMessage.put("transMessage", transMessage);
			yaoMessage.put("transType", "1036");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("platform", "102");
		params.put("message", yaoMessage);
		cd.url(url).type(JSONObject.class).params(params).method(AQuery.METHOD_POST);
		aq.ajax(cd);
	}

}
