/*
 * Requests the "birth_week" action for the company stored in "userInfo" from SEARCHCOLLEAGUE. The
 * returned JSON array is forwarded to OnMessageResponse under "result", with type "5" instead of
 * an action key.
 */
package com.braneza.bbe.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.external.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.model.BaseModel;
import com.braneza.BeeFramework.model.BeeCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BirthdayListModel extends BaseModel {
	private SharedPreferences shared;
	public BirthdayListModel(Context context) {
		super(context);
		shared=context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
	}

	
	public void GetBirthDayList(){
		String url = ProtocolConst.SEARCHCOLLEAGUE;
		BeeCallback<JSONArray> cd = new BeeCallback<JSONArray>() {
			@Override
			public void callback(String url, JSONArray object, AjaxStatus status) {
				// The base callback runs first, then the array is wrapped. The wrapping happens
				// even when the array is null, so listeners always get a reply.
				super.callback(url, object, status);
				JSONObject jsonObject=new JSONObject();
				try {
					jsonObject.put("type", "5");
					jsonObject.put("result", object);
					OnMessageResponse(url, jsonObject, status);
				}catch (JSONException e){
					e.printStackTrace();
				}

			}
		};
		
	
		Map<String, String> map = new HashMap<String, String>();
        map.put("company", shared.getString("companyId", ""));
        map.put("action", "birth_week");
		// The params are a flat String map, not the platform and message pair that the GETSPLASH
		// calls send.
		cd.url(url).type(JSONArray.class).params(map);
		aq.ajax(cd);
	}

}
