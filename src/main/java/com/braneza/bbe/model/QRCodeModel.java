/*
 * Posts a caller-built JSON request to ProtocolConst.GETSPLASH as the message form field with
 * platform "102", and hands the reply to BaseModel.OnMessageResponse unchanged.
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

public class QRCodeModel extends BaseModel {
	private String userid;
	private String company;
	private String site;
	private SharedPreferences shared;

	/**
	 * Company, site and user are read once from the "userInfo" preferences here; missing keys
	 * become empty strings.
	 */
	public QRCodeModel(Context context) {
		super(context);
		shared = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		company = shared.getString("companyId", "");
		site = shared.getString("siteId", "");
		userid = shared.getString("userId", "");
	}

	/**
	 * The caller must build the complete request body; none of this model's fields is added to it.
	 */
	public void getQRCode(JSONObject object) {
		String url = ProtocolConst.GETSPLASH;

		 Log.i("code", "二维码"+object);
			BeeCallback<JSONObject> cd = new BeeCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject object,
						AjaxStatus status) {
					try {
						Log.i("code", "二维码"+object);
						QRCodeModel.this.OnMessageResponse(url, object, status);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			};
			Map<String, Object> map = new HashMap<String, Object>();
			 map.put("platform", "102");
			 map.put("message", object);
			cd.url(url).type(JSONObject.class).params(map).method(AQuery.METHOD_POST);
			aq.ajax(cd);

	}
}
