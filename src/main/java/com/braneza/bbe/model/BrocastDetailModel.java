/*
 * POSTs a caller-built message to GETSPLASH with platform "102". The server's JSON object goes
 * straight to OnMessageResponse without wrapping or an action tag, so a listener has to recognise
 * it by url or content.
 */
package com.braneza.bbe.model;

import android.content.Context;
import android.util.Log;

import com.external.androidquery.AQuery;
import com.external.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.model.BaseModel;
import com.braneza.BeeFramework.model.BeeCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BrocastDetailModel extends BaseModel {

	public BrocastDetailModel(Context context) {
		super(context);
	}

	public void GetBrocast(JSONObject object){
		String urlString = ProtocolConst.GETSPLASH;
		
		Log.i("person", "个人信息"+object);
		
		BeeCallback<JSONObject> cd = new BeeCallback<JSONObject>() {
			public void callback(String url, JSONObject object,
					AjaxStatus status) {
				
					
				// Inside the callback, object is the server reply; it shadows the request
				// parameter of GetBrocast.
				Log.i("person", "个人信息"+object);
				try {
					
					
					BrocastDetailModel.this.OnMessageResponse(url, object,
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
