/*
 * Loads order details, confirms receipt of an order and cancels an order, passing each reply to
 * the inherited OnMessageResponse. The first two post the caller's JSON to ProtocolConst.GETSPLASH
 * with a fixed platform value and wrap the reply as {"action": tag, "result": reply}. Cancelling
 * is different: it sends flat parameters built from stored user data to ProtocolConst.ORDERPAY and
 * passes the raw reply on unwrapped, so receivers must tell the two shapes apart.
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

public class OrderDetailModel extends BaseModel {

    private SharedPreferences shared;
    private String company;
    private String site;
    /**
     * Read from the "staffid" preference key; empty string when absent.
     */
    private String Staffid;
    private String userid;

    public OrderDetailModel(Context context) {
        super(context);

        shared = context.getSharedPreferences("userInfo", context.MODE_PRIVATE);
        company = shared.getString("companyId", "");
        site = shared.getString("siteId", "");
        userid = shared.getString("userId", "");
        Staffid = shared.getString("staffid", "");
    }

    /**
     * The reply is tagged "list"; a null reply leaves only the action key in the wrapper.
     */
    public void getDetailOrder(JSONObject jsonObject) {
        String url = ProtocolConst.GETSPLASH;

        Log.i("cccc", "url" + jsonObject);
        BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
            public void callback(String url, JSONObject jo, AjaxStatus status) {
                Log.i("cccc", "url" + jo);
                try {

                    JSONObject j = new JSONObject();

                    j.put("action", "list");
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


    // 收货
    public void getOrdeConfirm(JSONObject jsonObject) {
        // Confirms receipt of goods; the reply is tagged "confirm".
        String url = ProtocolConst.GETSPLASH;

        Log.i("cccc", "url" + jsonObject);
        BeeCallback<JSONObject> cd = new BeeCallback<JSONObject>() {
            public void callback(String url, JSONObject jo, AjaxStatus status) {
                Log.i("cccc", "url确认收货" + jo);
                try {

                    JSONObject j = new JSONObject();

                    j.put("action", "confirm");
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
        cd.url(url).type(JSONObject.class).params(map).method(AQuery.METHOD_POST);
        aq.ajax(cd);

    }


    // 取消订单
    public void orderCancel(String orderNo) {
        // Posts to ORDERPAY rather than the shared address, so no action wrapper is needed to tell
        // replies apart here.
        String url = ProtocolConst.ORDERPAY;

        BeeCallback<JSONObject> cd = new BeeCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject jo, AjaxStatus status) {
                Log.i("order", "取消订单" + url);
                Log.i("order", "取消订单" + url);
                try {
                    // The reply goes on as received, with no "action"/"result" wrapper.
                    OnMessageResponse(url, jo, status);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        };
        Map<String, String> params = new HashMap<String, String>();
        // The company, site and user values come from preferences read at construction; if any key
        // was missing, an empty string is sent for it.
        params.put("company", company);
        params.put("site", site);
        params.put("user", userid);
        params.put("orderno", orderNo);
        params.put("action", "cancel&password");
        // No method is set, unlike the other requests, so the library's default request method
        // applies.
        cd.url(url).type(JSONObject.class).params(params);
        aq.ajax(cd);
    }


}
