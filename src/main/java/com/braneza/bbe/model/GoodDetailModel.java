/*
 * Posts caller-built messages to the ProtocolConst.GETSPLASH address and passes each reply to
 * OnMessageResponse wrapped as {"action": tag, "result": reply}. The three requests differ only in
 * their tag ("detail", "add", "addtocart") and in whether failure(9999, null) is chained onto the
 * callback. Every callback here puts an empty JSONObject in place of a null reply, so "result" is
 * always present for listeners. The caller builds the whole message, including any transaction
 * code; this class only adds the "platform" entry beside it.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodDetailModel extends BaseModel {


    /**
     * Company, site, user and staff ids are read once from the "userInfo" preferences in the
     * constructor, so this instance keeps the values present when it was built.
     */
    private String company;
    private String site;
    private String userid;
    private String Staffid;
    public String goodname;
    public String goodprice;
    public String sales;
    public String decript;
    public ArrayList<String> middleImageUrl = new ArrayList<>();
    public ArrayList<String> bigImageUrl = new ArrayList<>();
    public ArrayList<String> imgAttrs = new ArrayList<>();
    private Product products=new Product();
    private SharedPreferences shared;
    public GoodDetailModel(Context context) {
        super(context);

        shared = context.getSharedPreferences("userInfo",
                Context.MODE_PRIVATE);
        company = shared.getString("companyId", "");
        site = shared.getString("siteId", "");
        userid = shared.getString("userId", "");
        Staffid = shared.getString("staffid", "");
    }
    public void getGoodDetail(JSONObject jsonObject) {
        String url = ProtocolConst.GETSPLASH
                ;
        // Inside this callback, the local jsonObject hides the method's jsonObject argument, so it
        // refers to the new wrapper and not to the message that was sent.
        BeeCallback<JSONObject> cd = new BeeCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                Log.i("good","商品的详细信息"+object);
                Log.i("good","商品的详细信息"+url);
                    try {
                        JSONObject jsonObject =new JSONObject();
                        // A null reply, as AQuery gives when the request fails, is replaced with
                        // an empty object so listeners can read "result" without a null check.
                        if (object ==null){
                            JSONObject Object2= new JSONObject();
                            jsonObject.put("action","detail");
                            jsonObject.put("result",Object2);
                        }else{
                            jsonObject.put("action","detail");
                            jsonObject.put("result",object);
                        }
                        OnMessageResponse(url, jsonObject, status);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

            }
        };
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("platform", "102");
        map.put("message", jsonObject);
        // The caller's JSON is sent unchanged as "message"; this request and addToCart chain
        // failure(9999, null), colleactGood does not.
        cd.url(url).type(JSONObject.class).params(map).method(AQuery.METHOD_POST).failure(9999,null);
        aq.ajax(cd);

    }
    public void colleactGood(JSONObject jsonObject){
        String url = ProtocolConst.GETSPLASH
                ;
        BeeCallback<JSONObject> cd = new BeeCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                Log.i("good","添加收藏或者删除"+object);
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("action","add");
                    // The same null substitution is written as one conditional; the tag is always
                    // "add", whatever the caller's message asks for, so any finer distinction has
                    // to come from the reply itself.
                    jsonObject.put("result",object == null ? new JSONObject() : object);
                    OnMessageResponse(url, jsonObject, status);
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

    public void addToCart(JSONObject jsonObject){
        String url = ProtocolConst.GETSPLASH
                ;
        // Logs the outgoing message before the request is queued; the reply is logged again inside
        // the callback.
        Log.i("good", "添加购物车" + jsonObject);
        BeeCallback<JSONObject> cd = new BeeCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                Log.i("good","添加购物车"+object);
                    try {
                        JSONObject jsonObject = new JSONObject();
                        if (object ==null){
                            JSONObject object2 = new JSONObject();
                            jsonObject.put("action","addtocart");
                            jsonObject.put("result",object2);
                        } else {
                            // The tag is set the same way in both branches; only the result
                            // differs, either the reply or an empty object.
                            jsonObject.put("action","addtocart");
                            jsonObject.put("result",object);
                        }
                        OnMessageResponse(url, jsonObject, status);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
            }
        };
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("platform", "102");
        map.put("message", jsonObject);
        cd.url(url).type(JSONObject.class).params(map).method(AQuery.METHOD_POST)
                .failure(9999,null);
        aq.ajax(cd);
    }

}
