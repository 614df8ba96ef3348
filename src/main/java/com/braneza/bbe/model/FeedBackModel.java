/*
 * Posts a feedback message to the server and hands the reply to the base model's
 * OnMessageResponse. sendMessage wraps the caller's JSON under "message" with platform "102" and
 * posts it to ProtocolConst.GETSPLASH; the reply, which may be null, goes to the handler
 * unchanged.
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

public class FeedBackModel extends BaseModel {

    private String company;
    private String site;
    private String userid;


    private SharedPreferences shared;

    /**
     * Reads company, site and user ids from the private userInfo preferences, each falling back to
     * an empty string when absent.
     */
    public FeedBackModel(Context context) {
        super(context);

        shared = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        company = shared.getString("companyId", "");
        site = shared.getString("siteId", "");
        userid = shared.getString("userId", "");
    }


    public void sendMessage(JSONObject obj) {

        String url = ProtocolConst.GETSPLASH;
        BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {

                Log.i("person", "个人信息" + object);
                try {
                    FeedBackModel.this.OnMessageResponse(url, object, status);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("platform", "102");
        map.put("message", obj);
        cb.url(url).type(JSONObject.class).params(map).method(AQuery.METHOD_POST);

        aq.ajax(cb);


    }


}
