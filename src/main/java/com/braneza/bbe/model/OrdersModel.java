/*
 * Fetches order lists for several views and sends an order-cancel request, passing each reply to
 * the inherited OnMessageResponse. Every call posts the caller's JSON with a fixed platform value
 * to ProtocolConst.GETSPLASH, and the callback wraps the reply with an action tag ("list",
 * "lastly", "month", "cancal") so the receiver can tell the calls apart. Only the first request
 * shows a progress dialog while it runs. Requests are asynchronous and may complete in any order.
 */
package com.braneza.bbe.model;

import android.app.ProgressDialog;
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

public class OrdersModel extends BaseModel {


    private SharedPreferences shared;
    private String company;
    private String site;
    /**
     * Read from the "userId" key; the stored user data here is not used by the requests below.
     */
    private String useid;

    public OrdersModel(Context context) {
        super(context);
        shared = context.getSharedPreferences("userInfo", context.MODE_PRIVATE);
        company = shared.getString("companyId", "");
        site = shared.getString("siteId", "");
        useid = shared.getString("userId", "");
    }

    /**
     * The reply is tagged "list".
     */
    public void getOrderDate(JSONObject jsonObject) {
        String url = ProtocolConst.GETSPLASH;

        Log.i("infoo", "url" + jsonObject);
        BeeCallback<JSONObject> cd = new BeeCallback<JSONObject>() {
            public void callback(String url, JSONObject jo, AjaxStatus status) {
                Log.i("infoo", "u" + jo);
                try {
                    JSONObject j = new JSONObject();
                    j.put("action", "list");
                    j.put("result", jo);
                    // A null reply on failure leaves the wrapper holding only {"action":"list"},
                    // so the receiver should check status before reading result.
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
        // Built on mContext from the base model, so that context must be able to show a dialog; a
        // new dialog is made for every call.
        ProgressDialog pd = new ProgressDialog(mContext);
        pd.setMessage("Please wait ...");
        // AQuery shows the dialog while this request runs and closes it when the reply arrives.
        aq.progress(pd).ajax(cd);
    }

    /**
     * The reply is tagged "lastly"; no dialog is shown for this request.
     */
    public void getOrderMonth(JSONObject jsonObject) {
        String url = ProtocolConst.GETSPLASH;
        Log.i("infoo", "url" + jsonObject);
        BeeCallback<JSONObject> cd = new BeeCallback<JSONObject>() {
            public void callback(String url, JSONObject jo, AjaxStatus status) {
                Log.i("infoo", "url获取这个月的全部订单" + jo);
                try {
                    JSONObject j = new JSONObject();
                    j.put("action", "lastly");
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

    /**
     * Same request shape as the others; only the log tag and the "month" action differ, so the
     * caller's JSON selects which orders are returned.
     */
    public void getOrder(JSONObject jsonObject) {
        String url = ProtocolConst.GETSPLASH;
        Log.i("month", "url" + jsonObject);
        BeeCallback<JSONObject> cd = new BeeCallback<JSONObject>() {
            public void callback(String url, JSONObject jo, AjaxStatus status) {
                Log.i("month", "url上个月的获取上个月的全部订单" + jo);
                try {
                    JSONObject j = new JSONObject();
                    j.put("action", "month");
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

    /**
     * Despite the name, the reply is tagged "cancal", and receivers must match that spelling
     * exactly for this request.
     */
    public void getOrderdetail(JSONObject jsonObject) {
        String url = ProtocolConst.GETSPLASH;
        Log.i("infoo", "url" + jsonObject);
        BeeCallback<JSONObject> cd = new BeeCallback<JSONObject>() {
            public void callback(String url, JSONObject jo, AjaxStatus status) {
                Log.i("infoo", "url取消订单" + jo);
                try {
                    JSONObject j = new JSONObject();
                    j.put("action", "cancal");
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

}
