/*
 * Posts caller-built messages with platform "102" and relays the replies to OnMessageResponse
 * tagged by action. getList goes to GETSITE and is tagged "good"; getOrder goes to GETSPLASH and
 * is tagged "order". Both put the raw reply under "result" without a null check, so listeners get
 * a callback either way. The stored context field is not read by these methods.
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

public class CartMainModel extends BaseModel {
	private Context context;

	public CartMainModel(Context context) {
		super(context);
		this.context=context;
	}

	public void getList(JSONObject objectt) {
		String url = ProtocolConst.GETSITE;
		
		Log.i("success", "返回值url"+objectt);
		
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
			public void callback(String url, JSONObject jsonObject,
					AjaxStatus status) {
			
				 // A null reply still reaches listeners as action "good" with no "result" key,
				 // because JSONObject.put with a null value removes the mapping.
				 try {
					Log.i("success", "返回值"+jsonObject);
					JSONObject object=new JSONObject();
					object.put("action", "good");
					object.put("result", jsonObject);
					OnMessageResponse(url, object, status);
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
				
			
			}
		};
		Map<String, Object>map=new HashMap<String, Object>();
		map.put("platform", "102");
		map.put("message", objectt);
		
	
		cb.url(url).type(JSONObject.class).params(map).method(AQuery.METHOD_POST);
		aq.ajax(cb);
	}
	
	public void getOrder(JSONObject objectt){
		String url = ProtocolConst.GETSPLASH;
		Log.i("address", "url"+objectt); 
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
			public void callback(String url, JSONObject object,
					AjaxStatus status) {
				Log.i("address", "url"+object); 
				try {
					JSONObject jsonObject=new JSONObject();
					jsonObject.put("result", object);
					jsonObject.put("action", "order");
					OnMessageResponse(url, jsonObject, status);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		Map<String, Object>map=new HashMap<String, Object>();
		map.put("platform", "102");
		map.put("message", objectt);
		cb.url(url).type(JSONObject.class).params(map).method(AQuery.METHOD_POST);
		aq.ajax(cb);
	}

}
