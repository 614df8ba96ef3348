/*
 * Posts a caller-built message to ProtocolConst.GETSPLASH and passes the reply to
 * OnMessageResponse unchanged, with no action tag around it, so listeners get the raw JSON and
 * must recognise it by URL or content. Company, site, user, staff and login values are read once
 * from the "userInfo" preferences in the constructor; the request itself sends only the caller's
 * JSON plus the "platform" entry.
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

public class IntegralModel extends BaseModel {
    private String company;
    private String site;
    private String useid;
    private String staffid;
    private String username;
    private String password;
    private SharedPreferences shared;

    public IntegralModel (Context context){
        super(context);
        shared = context.getSharedPreferences("userInfo",
                Context.MODE_PRIVATE);
        company = shared.getString("companyId", "");
        site = shared.getString("siteId", "");
        useid = shared.getString("userId", "");
        staffid = shared.getString("staffid", "");
        username=shared.getString("userName","");
        password=shared.getString("pwd","");
    }

    public void getaccount( JSONObject object) {
        String urlString = ProtocolConst.GETSPLASH
                ;
        BeeCallback<JSONObject> cd = new BeeCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                Log.i("collect", "收藏列表"+object);
                try {
                    // The try/catch exists because OnMessageResponse is declared to throw
                    // JSONException; since nothing wraps the reply, a null reply reaches listeners
                    // as null.
                    OnMessageResponse(url, object, status);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        Map<String, Object> map = new HashMap<>();
        map.put("platform", "102");
        map.put("message", object);
        cd.url(urlString).type(JSONObject.class).params(map).method(AQuery.METHOD_POST);
        aq.ajax(cd);
    }


}
