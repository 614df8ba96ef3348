/*
 * Sends a payment request by posting the caller's JSON, with a fixed platform value, to
 * ProtocolConst.GETSPLASH, then wraps the reply as {"action":"success","result": reply} and passes
 * it to the inherited OnMessageResponse.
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

public class OrderSuccessModel extends BaseModel {
    private SharedPreferences shared;
    private String company;
    private String site;
    private String userid;

    public OrderSuccessModel(Context context) {
        super(context);
        // Missing preference keys give empty strings; these fields are not read by the payment
        // call.
        shared = context.getSharedPreferences("userInfo", context.MODE_PRIVATE);
        company = shared.getString("companyId", "");
        site = shared.getString("siteId", "");
        userid = shared.getString("userId", "");
    }

    //支付
    public void payMoeny(JSONObject jsonObject) {
        // The tag "success" is attached to every reply, whatever the server returned, so the
        // receiver must read the result and status to know whether payment went through.
        String url = ProtocolConst.GETSPLASH;
        Log.i("success", "url" + jsonObject);
        BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
            public void callback(String url, JSONObject jo, AjaxStatus status) {
                Log.i("success", "url" + jo);

                try {
                    JSONObject j = new JSONObject();
                    j.put("action", "success");
                    j.put("result", jo);
                    OnMessageResponse(url, j, status);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("platform", "102");
        map.put("message", jsonObject);
        cb.url(url).type(JSONObject.class).params(map).method(AQuery.METHOD_POST);
        aq.ajax(cb);
    }


}
