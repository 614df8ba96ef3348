/*
 * Sends a fixed request to GETSITE, with transType "1024" and platformtype "102", and forwards the
 * server's object unchanged to OnMessageResponse. The method takes no input, so every call sends
 * the same body.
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

public class CheckVersionModel extends BaseModel {
    public CheckVersionModel(Context context) {
        super(context);
    }
    
    public void checkVersion(){
        String url = ProtocolConst.GETSITE;
        BeeCallback<JSONObject>cd=new BeeCallback<JSONObject>(){
            public void callback(String url,JSONObject object,AjaxStatus status){
                Log.d("checkVersion", "rsult--" + object);
                try {
                    OnMessageResponse(url, object, status);
                }catch (JSONException e){
                    e.printStackTrace();
                }

            }
        };
        // Builds the same envelope that ActivitiesModel uses: transMessage nested in an outer
        // object beside transType. That object is then sent as the "message" param next to
        // platform.
        JSONObject obj = new JSONObject();
        JSONObject subObj = new JSONObject();
        try {
            subObj.put("platformtype", "102");
            obj.put("transMessage",subObj);
            obj.put("transType", "1024");
        }catch (JSONException e){
            e.printStackTrace();
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("platform", "102");
        map.put("message",obj);
        cd.url(url).type(JSONObject.class).params(map).method(AQuery.METHOD_POST);
        aq.ajax(cd);
    }
}
