/*
 * Sends a POST to GETSPLASH carrying the company id and site type stored in the "userInfo"
 * preferences, under transType "1034". It then passes the reply to BaseModel.OnMessageResponse,
 * wrapped under "result" with the action "alist" so listeners can tell it apart. The currentpage
 * and num arguments are not sent.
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

public class ActivitiesModel extends BaseModel {
    private SharedPreferences shared;
    public ActivitiesModel(Context context) {
        super(context);
        shared = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
    }
    public void getActivities(int currentpage,int num){
        String url = ProtocolConst.GETSPLASH;
        BeeCallback<JSONObject> cb=new BeeCallback<JSONObject>(){
            public void callback(String url,JSONObject object,AjaxStatus status){
                // A null reply is dropped here, so OnMessageResponse is not called at all in that
                // case.
                if(object!=null){
                    Log.d("activities", "r-->" + object);
                        JSONObject obj = new JSONObject();
                    try {

                        obj.put("action", "alist");
                        obj.put("result", object);


                    OnMessageResponse(url, obj, status);
                    }catch (JSONException e){
                            e.printStackTrace();
                    }
                }

            }
        };
        JSONObject obj=new JSONObject();
        JSONObject subObj = new JSONObject();
        // Preferences are read at call time, not cached, so a change of company or site after
        // construction is picked up. Missing keys become empty strings.
        Log.d("activities", "r-->" + shared.getString("companyId", "") + "--" + shared.getString("siteType", ""));
        try {
            subObj.put("enterpriseid", shared.getString("companyId", ""));
            subObj.put("enterpriseplatformtype",shared.getString("siteType", ""));
            obj.put("transMessage", subObj);
            obj.put("transType", "1034");
        }catch (JSONException e){
            e.printStackTrace();
        }
        Map<String,Object>map=new HashMap<String,Object>();
        map.put("platform", "102");
        map.put("message",obj);
        cb.url(url).type(JSONObject.class).params(map).method(AQuery.METHOD_POST);
        aq.ajax(cb);
    }
}
