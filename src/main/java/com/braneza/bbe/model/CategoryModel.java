/*
 * Loads product categories in two ways. getCategory builds a URL carrying the company, site and
 * parent ids as query parameters and expects a JSON array. getNewCategory POSTs a caller-built
 * message to GETSPLASH and expects an object. Company and site are read from "userInfo" once, at
 * construction.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryModel extends BaseModel {
   
	private SharedPreferences shared;
    private String company,site;
    
    public CategoryModel(Context context) {
		super(context);
		shared=context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		company=shared.getString("companyId", "");
		site=shared.getString("siteId", "");
	}

	public void getCategory(String parentid) {
        
        // For example, company "7", site "3" and parentid "0" give CATEGORYURL +
        // "?Company=7&Site=3&parent=0". The values are inserted as they are.
        String url =ProtocolConst.CATEGORYURL+"?Company="+company+"&Site="+site+"&parent="+parentid;

        BeeCallback<JSONArray> cd= new BeeCallback<JSONArray>() {
            public void callback(String url, JSONArray object,
                    AjaxStatus status) {

                try {
                	Log.i("category", "url"+url);
                    JSONObject obj=new JSONObject(); 
                    // The array is wrapped under the key "category". This lets listeners tell it
                    // from the unwrapped object that getNewCategory forwards.
                    obj.put("category", object);
                    OnMessageResponse(url, obj, status);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        };
	
        cd.url(url).type(JSONArray.class);
        aq.ajax(cd);
        
    }
	
public void getNewCategory(JSONObject objectt){
	String url = ProtocolConst.GETSPLASH;
	BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
		public void callback(String url, JSONObject object,
				AjaxStatus status) {
			
			
			Log.i("category", "url"+url);
			
			Log.i("category", "url"+object);
			try {
				OnMessageResponse(url, object, status);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	Map<String, Object>map=new HashMap<String, Object>();
	map.put("platform", "102");
	map.put("message", objectt);	
	cb.url(url).type(JSONObject.class)
	.params(map).method(AQuery.METHOD_POST);
	aq.ajax(cb);
}


}
