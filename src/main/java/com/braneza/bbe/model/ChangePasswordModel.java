/*
 * POSTs a caller-built password-change message to GETSPLASH with platform "102" and forwards the
 * server's object unchanged to OnMessageResponse. Log here is the activeandroid util class, not
 * android.util.Log.
 */
package com.braneza.bbe.model;

import android.content.Context;

import com.external.activeandroid.util.Log;
import com.external.androidquery.AQuery;
import com.external.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.model.BaseModel;
import com.braneza.BeeFramework.model.BeeCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordModel extends BaseModel {

	public ChangePasswordModel(Context context) {
		super(context);
	}

	public void getNewPassword(JSONObject object){
		String urlString = ProtocolConst.GETSPLASH;
		Log.i("password", "内容");
		BeeCallback<JSONObject> cd = new BeeCallback<JSONObject>() {
			public void callback(String url, JSONObject object,
					AjaxStatus status) {
				try {
					// The reply, which may be null, is passed through without an action tag, so
					// listeners must recognise it by url or content.
					Log.i("password", "内容=="+object);
					ChangePasswordModel.this.OnMessageResponse(url, object,
							status);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		
		Map<String, Object>map=new HashMap<String, Object>();
		map.put("platform", "102");
		map.put("message", object);
		
		cd.url(urlString).type(JSONObject.class)
		.params(map).method(AQuery.METHOD_POST);	
		aq.ajax(cd);
	}

}
