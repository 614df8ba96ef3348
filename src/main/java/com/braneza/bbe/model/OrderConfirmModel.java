/*
 * Sends the cart and order-confirmation requests for the app, and hands each server reply back
 * through the inherited OnMessageResponse. Every public method posts to the same
 * ProtocolConst.GETSPLASH address with a form holding a fixed platform value and the caller's JSON
 * under "message". Because the URL is shared, each callback wraps the reply as {"action": tag,
 * "result": reply}, and the tag is the only thing that tells the receiver which request answered.
 * Calls are asynchronous, so replies can arrive in any order.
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

public class OrderConfirmModel extends BaseModel {
    /**
     * Filled once in the constructor from the "userInfo" preferences and not read again, so later
     * changes to those preferences are not picked up by this instance.
     */
    private SharedPreferences shared;
    private String company;
    private String site;
    private String userid;

    public OrderConfirmModel(Context context) {
        super(context);
        // Each key missing from "userInfo" yields an empty string rather than null, so the three
        // fields are never null after construction.
        shared = context.getSharedPreferences("userInfo", context.MODE_PRIVATE);
        company = shared.getString("companyId", "");
        site = shared.getString("siteId", "");
        userid = shared.getString("userId", "");
    }

    /**
     * Posts the caller's JSON, and the reply is delivered with the action tag "mo".
     */
    public void getNewCategory(JSONObject jsonObject) {
        String url = ProtocolConst.GETSPLASH;
        Log.i("cart", "url" + jsonObject);

        // Runs when the request completes; the url parameter here hides the outer local of the
        // same name, and both hold the same address.
        BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
            public void callback(String url, JSONObject jo, AjaxStatus status) {
                Log.i("cart", "url" + jo);

                try {

                    JSONObject j = new JSONObject();
                    // If jo is null, for example when the request failed, JSONObject.put with a
                    // null value stores nothing, so the receiver sees only {"action":"mo"} and
                    // must check status.
                    j.put("result", jo);
                    j.put("action", "mo");
                    // OnMessageResponse can throw JSONException; it is caught below, where only a
                    // stack trace is printed and the reply goes no further.
                    OnMessageResponse(url, j, status);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        // The message value is the caller's JSONObject itself, sent as a form parameter alongside
        // the platform value.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("platform", "102");
        map.put("message", jsonObject);
        // Sets the address, asks for the body to be parsed as a JSONObject, attaches the form and
        // selects POST; aq.ajax then sends it without blocking the caller.
        cb.url(url).type(JSONObject.class).params(map).method(AQuery.METHOD_POST);
        aq.ajax(cb);
    }

    // 更新积分
    public void getPoints(JSONObject jsonObject) {
        // Requests a points update; the reply arrives tagged "points", e.g. a reply R becomes
        // {"action":"points","result":R}.
        String urlString = ProtocolConst.GETSPLASH;

        BeeCallback<JSONObject> cd = new BeeCallback<JSONObject>() {
            public void callback(String url, JSONObject jo, AjaxStatus status) {
                Log.i("person", "积分" + jo);

                try {
                    JSONObject j = new JSONObject();
                    j.put("action", "points");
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
        cd.url(urlString).type(JSONObject.class).params(map).method(AQuery.METHOD_POST);
        aq.ajax(cd);
    }

    //生成订单
    public void getOrder(JSONObject jsonObject) {
        // Submits an order with the caller's JSON; the reply is tagged "order".
        String url = ProtocolConst.GETSPLASH;
        Log.i("cartt", "url" + jsonObject);

        BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
            public void callback(String url, JSONObject jo, AjaxStatus status) {
                Log.i("cartt", "url" + jo);

                try {

                    JSONObject j = new JSONObject();
                    j.put("result", jo);
                    j.put("action", "order");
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

    //获取购物车列表
    public void getCartList(JSONObject jsonObject) {
        // Fetches the cart list; the reply is tagged "list", which is unique within this model
        // only, since other models reuse the same tag.
        String url = ProtocolConst.GETSPLASH;

        BeeCallback<JSONObject> cd = new BeeCallback<JSONObject>() {
            public void callback(String url, JSONObject jo, AjaxStatus status) {
                Log.i("cart", "商品的详细信息" + jo);
                Log.i("cart", "商品的详细信息" + url);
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
        cd.url(url).type(JSONObject.class).params(map).method(AQuery.METHOD_POST);
        aq.ajax(cd);
    }


    //购物车添加商品
    public void getCarAddorNot(JSONObject jsonObject) {
        // Adds an item to the cart; the reply is tagged "add".
        String url = ProtocolConst.GETSPLASH;

        BeeCallback<JSONObject> cd = new BeeCallback<JSONObject>() {
            public void callback(String url, JSONObject jo, AjaxStatus status) {
                Log.i("cart", "商品的详细信息" + jo);
                Log.i("cart", "商品的详细信息" + url);
                try {
                    JSONObject j = new JSONObject();
                    j.put("action", "add");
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

    //购物车删除商品
    public void getCartListDele(JSONObject jsonObject) {
        // Deletes an item from the cart; the request JSON is logged before sending and the reply
        // is tagged "delete".
        Log.i("cartdete", "商品的详细信息" + jsonObject);
        String url = ProtocolConst.GETSPLASH;

        BeeCallback<JSONObject> cd = new BeeCallback<JSONObject>() {
            public void callback(String url, JSONObject jo, AjaxStatus status) {
                Log.i("cartdete", "商品的详细信息" + jo);
                Log.i("cartdete", "商品的详细信息" + url);
                try {
                    JSONObject j = new JSONObject();
                    j.put("action", "delete");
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

    //  清空购物车 清除购车全部商品
    public void getCartListClear(JSONObject jsonObject) {
        // Clears every item from the cart; the reply is tagged "clear", and the caller's JSON
        // alone decides what the server removes.
        String url = ProtocolConst.GETSPLASH;

        BeeCallback<JSONObject> cd = new BeeCallback<JSONObject>() {
            public void callback(String url, JSONObject jo, AjaxStatus status) {
                Log.i("cart", "商品的详细信息" + jo);
                Log.i("cart", "商品的详细信息" + url);
                try {
                    JSONObject j = new JSONObject();
                    j.put("action", "clear");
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
