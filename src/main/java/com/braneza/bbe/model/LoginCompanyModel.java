/*
 * Sends two kinds of server requests and hands each reply to the base model's listeners through
 * OnMessageResponse. searchCompany puts the URL-encoded company text into the query string and
 * expects a JSON array back. getSite POSTs the caller's JSON message with a fixed platform value
 * and forwards the JSON object reply unchanged. Both requests run asynchronously through the
 * inherited aq, so results arrive later in the callbacks.
 */
package com.braneza.bbe.model;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.external.androidquery.AQuery;
import com.external.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.model.BaseModel;
import com.braneza.BeeFramework.model.BeeCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginCompanyModel extends BaseModel{
  
	public LoginCompanyModel(Context context) {
		super(context);
	}
   
	public void searchCompany(String company)
	{
		// Uri.encode keeps characters such as spaces or '&' from breaking the query string, so
		// "A&B" is sent as "A%26B".
		String url = ProtocolConst.LOGINCOMPANY+"&key="+Uri.encode(company);
		BeeCallback<JSONArray> cb = new BeeCallback<JSONArray>() {
			@Override
			public void callback(String url, JSONArray object, AjaxStatus status) {
				super.callback(url, object, status);
				Log.i("LoginFragment", "登陆返回的数据" + object);
				// wrap the array so listeners receive a JSONObject
				JSONObject jsonObject=new JSONObject();
				try {
					jsonObject.put("companyList", object);
					// A JSONException from building the wrapper or from OnMessageResponse is only
					// printed, and the listeners then get no reply.
					OnMessageResponse(url, jsonObject, status);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		cb.url(url).type(JSONArray.class);
		aq.ajax(cb);

	}
	public void getSite(JSONObject jsonObject)
	{
		String url =ProtocolConst.GETSITE;
		Log.i("company", "请求公司平台信息"+jsonObject);
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				Log.i("company", "请求公司平台信息"+object);
				try {
					OnMessageResponse(url, object, status);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		Map<String,Object> mapParams = new HashMap<String,Object>();
		mapParams.put("platform","102");
		mapParams.put("message",jsonObject);
		// The caller's JSON object goes out as the "message" POST parameter next to the platform
		// value.
		cb.url(url).type(JSONObject.class).params(mapParams).method(AQuery.METHOD_POST);
		aq.ajax(cb);

	}
}
