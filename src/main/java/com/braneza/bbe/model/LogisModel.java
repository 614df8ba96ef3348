/*
 * Sends a logistics query by POSTing the caller's JSON message, with a fixed platform value, to
 * the GETSPLASH endpoint. The JSON reply goes straight to listeners through OnMessageResponse. The
 * constructor also reads companyId and siteId from the "userInfo" preferences.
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

public class LogisModel extends BaseModel {
	private String company;
	private String site;
	private SharedPreferences shared;
	public LogisModel(Context context) {
		super(context);
		shared = context.getSharedPreferences("userInfo",Context.MODE_PRIVATE);
		// Both values are read once, with "" as the default, so later changes to the preferences
		// are not seen by this instance.
		company = shared.getString("companyId", "");
		site = shared.getString("siteId", "");
	}

	public void getLogistics(JSONObject jsonObject) {
		String url =ProtocolConst.GETSPLASH;
		Log.i("wuliu", "object" + jsonObject);
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				Log.i("wuliu", "object" + object);
				try {
					// A JSONException from a listener is only printed.
					OnMessageResponse(url, object, status);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		Map<String,Object> mapParams = new HashMap<String,Object>();
		mapParams.put("platform","102");
		mapParams.put("message",jsonObject);
		cb.url(url).type(JSONObject.class).params(mapParams).method(AQuery.METHOD_POST);
		aq.ajax(cb);
	}

}
