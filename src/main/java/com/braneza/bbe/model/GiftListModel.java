/*
 * Sends gift requests to the server and hands each reply to BaseModel's OnMessageResponse, wrapped
 * in a new JSON object whose "type" field tells listeners which request answered. Every request
 * carries a "platform" value and a "message" entry. The POST requests put a "transType" code and a
 * "transMessage" payload inside that message. Three of the requests post to the same
 * ProtocolConst.GETSITE address, so the type tag, not the URL, is what separates their replies.
 * User, company and site ids are read from the "userInfo" preferences each time a request is
 * built.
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

public class GiftListModel extends BaseModel
{

    /**
     * Handle to the "userInfo" preferences; getString is called on it for each request, so ids
     * saved after this model was built are still picked up.
     */
    private SharedPreferences shared;

    public GiftListModel(Context context)
    {
        super(context);
        shared = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
    }

    public void getGiftCategory()
    {
        String url= ProtocolConst.GETSITE;
        // The raw reply is wrapped as {"type":"0","result":...}; if the reply is null, org.json's
        // put removes the "result" key instead of storing null, so listeners must handle its
        // absence.
        BeeCallback<JSONObject> cd = new BeeCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("type", "0");
                    jsonObject.put("result",object);
                    OnMessageResponse(url,jsonObject,status);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        JSONObject obj = new JSONObject();
        try {
            obj.put("transType", "3001");
            // An empty string, not an empty JSON object, is sent as transMessage for this
            // transaction.
            obj.put("transMessage", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("platform", "102");
        map.put("message", obj);
        cd.url(url).type(JSONObject.class).params(map).method(AQuery.METHOD_POST);

        aq.ajax(cd);
    }

    public void getGiftByCategoryId(String CategoryId)
    {
        String url=ProtocolConst.GETGIFTBYCATEGORYID;
        // This callback first runs the BeeCallback base callback, then wraps the reply, a JSON
        // array here, under type "1".
        BeeCallback<JSONArray> cd = new BeeCallback<JSONArray>() {
            @Override
            public void callback(String url, JSONArray object, AjaxStatus status) {
                super.callback(url, object, status);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("type", "1");
                    jsonObject.put("result",object);
                    OnMessageResponse(url,jsonObject,status);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        // Parameters go out as plain strings; a missing companyId or siteId in preferences is sent
        // as an empty string rather than left out.
        Map<String,String> map=new HashMap<String,String>();
        map.put("company",shared.getString("companyId",""));
        map.put("site",shared.getString("siteId",""));
        map.put("category",CategoryId);
        // The reply is parsed as a JSONArray, and the request goes to GETGIFTBYCATEGORYID rather
        // than the shared GETSITE address.
        cd.url(url).type(JSONArray.class).params(map);

        aq.ajax(cd);
    }
    public void getHotGift()
    {
        String url=ProtocolConst.GETSITE;
        BeeCallback<JSONObject> cd = new BeeCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                // Replies to this request are tagged type "3", so listeners can tell them from the
                // category reply that comes from the same address.
                Log.d("GiftHot","result--->"+object);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("type", "3");
                    jsonObject.put("result",object);
                    OnMessageResponse(url,jsonObject,status);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        Log.d("GiftHot","GetHotGift--->"+url);
        JSONObject obj = new JSONObject();
        JSONObject subObj = new JSONObject();
        try {
            // Page "1" is requested with a num of "1000"; both values are sent as strings, not
            // numbers.
            subObj.put("num","1000");
            subObj.put("currentpage","1");

            obj.put("transMessage", subObj);
            obj.put("transType", "3002");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("GiftHot", "GetHotGift--->" + obj);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("platform", "102");
        map.put("message", obj);
        cd.url(url).type(JSONObject.class).params(map).method(AQuery.METHOD_POST);

        aq.ajax(cd);

    }

    /**
     *  送礼
     * @param giftId
     */
    public void sendGift(String userIdTo,String wish,final String giftId)
    {
        String url=ProtocolConst.GETSITE;
        // The reply is tagged with the word "sendGift" rather than a numeric type like the other
        // requests, so listeners must compare against that exact string.
        BeeCallback<JSONObject> cd = new BeeCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                Log.d("GiftSend", "result--->" + object);
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("type", "sendGift");
                    obj.put("result",object);
                    OnMessageResponse(url, obj, status);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };


        JSONObject obj = new JSONObject();
        JSONObject subObj = new JSONObject();
        try {
            // The sender is the userId saved in preferences at send time, or an empty string if
            // none is saved.
            subObj.put("useridfrom", shared.getString("userId", ""));
            subObj.put("useridto", userIdTo);
            subObj.put("giftid",giftId);
            // The privacy, anonymity and timing flags are fixed integer zeros, while the other
            // payload fields are strings passed in by the caller.
            subObj.put("isprivacy",0);
            subObj.put("isanonynous",0);
            subObj.put("timing",0);
            subObj.put("wishes",wish);

            obj.put("transMessage", subObj);
            obj.put("transType", "3003");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("platform", "102");
        map.put("message", obj);
        cd.url(url).type(JSONObject.class).params(map).method(AQuery.METHOD_POST);

        aq.ajax(cd);
    }
}
