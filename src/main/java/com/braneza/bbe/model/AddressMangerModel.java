/*
 * Posts caller-built address messages to GETSPLASH and relays the replies through
 * OnMessageResponse, tagging list replies "list" and save or delete replies "add". Both methods
 * send the caller's JSONObject as "message" beside platform "102". The company, site and user ids
 * read in the constructor are kept in fields, but neither method uses them.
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

public class AddressMangerModel extends BaseModel {
	private SharedPreferences shared;
    private String company,site,useid;
	public AddressMangerModel(Context context) {
		super(context);
		shared= context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		company=shared.getString("companyId", "");
		site=shared.getString("siteId", "");
		useid=shared.getString("userId", "");
	}

	public void getAddresslist(JSONObject objectt) {	 
		String urlString = ProtocolConst.GETSPLASH;
		Log.i("addresss", "列表url"+objectt);
		BeeCallback<JSONObject> cd = new BeeCallback<JSONObject>() {
			public void callback(String url, JSONObject object,
					AjaxStatus status) {
			
				Log.i("addresss", "列表"+object);
				try {
					JSONObject jsonObject=new JSONObject();
					// When the reply is null, an empty JSONObject with no action is still passed
					// on, so listeners must handle a missing "action" key.
					if(object!=null){
						jsonObject.put("action", "list");
						jsonObject.put("result",object);
					}
					 AddressMangerModel.this.OnMessageResponse(url, jsonObject,
							status);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		Map<String,Object>map=new HashMap<String, Object>();
		map.put("platform", "102");
		map.put("message", objectt);	
		cd.url(urlString).type(JSONObject.class)
		.params(map).method(AQuery.METHOD_POST);
		aq.ajax(cd);
		
	}

	
	 /**
	  * Same request shape as getAddresslist. What objectt contains decides whether the server
	  * saves or deletes, but the reply is always tagged "add".
	  */
	 public void saveorDealteAddress(JSONObject objectt) {	 
			String urlString = ProtocolConst.GETSPLASH;
		
			Log.i("addresss", "保存列表url"+objectt);
			BeeCallback<JSONObject> cd = new BeeCallback<JSONObject>() {
				public void callback(String url, JSONObject object,
						AjaxStatus status) {
				
					Log.i("address", "保存"+object);
					try {
						JSONObject jsonObject=new JSONObject();
						if(object!=null){
							jsonObject.put("action", "add");
							jsonObject.put("result",object);
						}
						 AddressMangerModel.this.OnMessageResponse(url, jsonObject,
								status);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			};
			Map<String,Object>map=new HashMap<String, Object>();
			map.put("platform", "102");
			map.put("message", objectt);	
			cd.url(urlString).type(JSONObject.class)
			.params(map).method(AQuery.METHOD_POST);
			aq.ajax(cd);
			
		}


}
