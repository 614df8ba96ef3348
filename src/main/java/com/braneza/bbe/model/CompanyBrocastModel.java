/*
 * Fetches "bulletin_list" from CPMPANYBROCAST for the company and site stored in "userInfo". The
 * JSON array is forwarded to OnMessageResponse under "result", with no action tag. Company and
 * site are read once, in the constructor.
 */
package com.braneza.bbe.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.external.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.model.BaseModel;
import com.braneza.BeeFramework.model.BeeCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompanyBrocastModel extends BaseModel {
	private SharedPreferences shared;
	private String company,site;	//保存的公司和站点的值
	public CompanyBrocastModel(Context context) {
		super(context);
		shared=context.getSharedPreferences("userInfo", Context.MODE_PRIVATE); 
		company=shared.getString("companyId", "");
		site=shared.getString("siteId", "");
	}

	public void getCompanyBrocast(){
		String url = ProtocolConst.CPMPANYBROCAST;
		BeeCallback<JSONArray>cd=new BeeCallback<JSONArray>() {
			@Override
			public void callback(String url, JSONArray object, AjaxStatus status) {
				Log.i("first", "获取公司公告的返回值"+object);
				try {
					JSONObject object2 = new JSONObject();
					// If the array is null, put removes the key, so listeners receive an empty
					// object with no "result" entry.
					object2.put("result", object);
                    OnMessageResponse(url, object2, status);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
			}
		};
        Map<String,String>map=new HashMap<String,String>();
        map.put("company", company);    //公司的id
        map.put("site", site);    //站点id
        map.put("action", "bulletin_list");
        // A plain String map is sent as params, not the platform and message pair used by the
        // GETSPLASH calls.
        cd.url(url).type(JSONArray.class).params(map);
        aq.ajax(cd);
	}
}
