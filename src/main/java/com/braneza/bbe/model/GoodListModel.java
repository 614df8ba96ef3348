/*
 * Fetches product, category and cart data by posting caller-built messages to
 * ProtocolConst.GETSPLASH, all with one pattern: the caller's JSON goes out as "message" beside a
 * fixed "platform" value, and the reply returns to OnMessageResponse wrapped as {"action": tag,
 * "result": reply}. Because every request shares one address, the tag ("data", "carnum",
 * "category", "new", "hot", "point", "cheap") is what listeners switch on. A null reply leaves
 * "result" out, since org.json's put removes a key whose value is null. Requests run
 * asynchronously through AQuery, so replies can arrive in any order.
 */
package com.braneza.bbe.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.external.androidquery.AQuery;
import com.external.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.model.BaseModel;
import com.braneza.BeeFramework.model.BeeCallback;
import com.braneza.bbe.been.Product;
import com.braneza.bbe.fragment.function.MallFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodListModel extends BaseModel {

    /**
     * Handle to the "userInfo" preferences; company and site are copied from it once in the
     * constructor.
     */
    private SharedPreferences shared;
    private Context context;
    private String company;
    private String site;

    private MallFragment fragment= new MallFragment();
    public ArrayList<Product> item=new  ArrayList<>();
    public List<Product> product;
    public ArrayList<Product> itemnew =new ArrayList<>();


    /**
     * Stores the context and reads company and site immediately, so a model built before login
     * keeps the empty defaults.
     */
    public GoodListModel(Context context){
         super(context);
        this.context=context;
        shared = context.getSharedPreferences("userInfo",
                Context.MODE_PRIVATE);
        company = shared.getString("companyId", "");
        site = shared.getString("siteId", "");

    }

    public void getPersonData(JSONObject object) {
        String urlString =  ProtocolConst.GETSPLASH
                ;
        BeeCallback<JSONObject> cd = new BeeCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {

                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("action","data");
                    jsonObject.put("result",object);
                    OnMessageResponse(url,jsonObject,status);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };
        // The caller's JSON goes out unchanged; this method adds no transaction code, so the
        // caller must include whatever the server needs to route the request.
        Map<String,Object> map = new HashMap<>();
        map.put("platform", "102");
        map.put("message", object);
        cd.url(urlString).type(JSONObject.class).params(map).method(AQuery.METHOD_POST);
        aq.ajax(cd);
    }
    /**
     * 获取购物车的数量
     */
    public void getCarNum(JSONObject object) {
        String urlString = ProtocolConst.GETSPLASH
                ;
        BeeCallback<JSONObject> cd = new BeeCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                // Logs the cart reply, which is then tagged "carnum" so it is not confused with
                // the personal data reply from the same address.
                Log.i("cart","数量"+object);
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("action","carnum");
                    jsonObject.put("result",object);
                    OnMessageResponse(url, jsonObject, status);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("platform", "102");
        map.put("message", object);
        cd.url(urlString).type(JSONObject.class).params(map).method(AQuery.METHOD_POST);
        aq.ajax(cd);
    }
    /**
     * 获取新街口分类的信息
     */
    public void getNewCategory(JSONObject jsonObject) {
        String url =  ProtocolConst.GETSPLASH
                ;
        // Inside the callback, a new local jsonObject hides the method's argument, so the outgoing
        // message cannot be reached from here.
        BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                Log.i("category", "url" + url);
                Log.i("category", "url" + object);

                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("action", "category");
                    jsonObject.put("result", object);
                    OnMessageResponse(url, jsonObject, status);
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

    /**
     * 获取新品推荐的信息
     */
    public void getNewGoodList(JSONObject jsonObject) {
        String url =  ProtocolConst.GETSPLASH
                ;
        // Logs the outgoing message under the "xinjiekou" tag, which getPointGoodList and
        // getPointCheapGoodList also use, so their log lines mix together.
        Log.i("xinjiekou","新"+jsonObject);
        BeeCallback<JSONObject> cb = new BeeCallback<JSONObject >() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                Log.i("xinjiekou","新"+object);
                try {
                    JSONObject jsonObject = new JSONObject();
                     // Tagged "new"; apart from the tag and logging, this method is identical to
                     // the other listing requests.
                     jsonObject.put("action","new");
                     jsonObject.put("result",object);
                    OnMessageResponse(url, jsonObject, status);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        Map<String,Object> map = new HashMap<>();
        map.put("platform","102");
        map.put("message",jsonObject);
        cb.url(url).type(JSONObject.class).params(map).method(AQuery.METHOD_POST);
        aq.ajax(cb);

    }

    /**
     * 获取热卖商品的信息
     */
    public void getHotGoodList(JSONObject jsonObject) {
        String url =  ProtocolConst.GETSPLASH
                ;
        // Logs the outgoing message before the request is queued.
        Log.i("mall","json"+jsonObject);

        BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                Log.i("mall","mall==fanhui"+object);
                try {
                    JSONObject jsonObject = new JSONObject();
                    // Tagged "hot"; a listener that checks only "result" cannot tell this reply
                    // from the other listings.
                    jsonObject.put("action", "hot");
                    jsonObject.put("result", object);
                    OnMessageResponse(url, jsonObject, status);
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

    /**
     * 获取积分的信息
     */
    public void getPointGoodList(JSONObject jsonObject) {
        String url =  ProtocolConst.GETSPLASH
                ;
            // Logs with the same "point" text as getPointCheapGoodList, so only the callback tags
            // separate the two requests.
            Log.i("xinjiekou","point"+jsonObject);
        BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                Log.i("cc","cc"+object);
                try {
                    JSONObject jsonObject = new JSONObject();
                    // Tagged "point", distinct from "cheap" even though both requests send
                    // caller-built messages to the same address.
                    jsonObject.put("action", "point");
                    jsonObject.put("result", object);
                    OnMessageResponse(url, jsonObject, status);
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

    /**
     * 获取积分便宜的信息
     * @param jsonObject
     */
    public void getPointCheapGoodList(JSONObject jsonObject) {
        String url =  ProtocolConst.GETSPLASH
                ;
        Log.i("xinjiekou","point"+jsonObject);
        BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                Log.i("mall","积分便宜"+object);
                try {
                    JSONObject jsonObject = new JSONObject();
                    // Tagged "cheap"; the request itself differs from getPointGoodList only in
                    // what the caller puts in the message.
                    jsonObject.put("action", "cheap");
                    jsonObject.put("result", object);
                    OnMessageResponse(url, jsonObject, status);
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
