/*
 * Registers this device's push user and channel ids with the server by posting a JSON envelope to
 * ProtocolConst.GETSITE and passing the reply to BaseModel.OnMessageResponse. The user id is read
 * from the "userInfo" preferences at call time, so it reflects the current login rather than the
 * one at construction.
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

public class PushModel extends BaseModel {
	private SharedPreferences shared;

	public PushModel(Context context) {
		super(context);
		shared = context.getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
	}

	public void upLoadPushUserDate(String pushUserId, String pushChannelId) {
		String url =ProtocolConst.GETSITE;
		// The callback runs when the request finishes; it only logs the reply and hands it on
		// unchanged.
		BeeCallback<JSONObject> cd = new BeeCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				Log.d("MyPushMessageReceiver", "result--->" + object);
				Log.i("mypush","绑定返回"+object );
				try {
					PushModel.this.OnMessageResponse(url, object, status);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		// The envelope nests the ids under transMessage next to transType, and the whole object
		// goes out as the message form field beside platform.
		JSONObject obj = new JSONObject();
		JSONObject subObj = new JSONObject();

		try {
			subObj.put("userid", shared.getString("userId", ""));
            subObj.put("pushuserid", pushUserId);
			subObj.put("pushchannelid", pushChannelId);
			subObj.put("devicetype", "102");
			obj.put("transMessage", subObj);
			obj.put("transType", "3005");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		 Log.i("mypush", "url"+obj);
		 Map<String, Object> map = new HashMap<String, Object>();
		 map.put("platform", "102");
		 map.put("message", obj);
		cd.url(url).type(JSONObject.class).params(map).method(AQuery.METHOD_POST);
		aq.ajax(cd);
	}

}
