/*
 * Requests the home page's data sets from the single endpoint ProtocolConst.GETSPLASH. Each of the
 * five public methods posts the caller's JSON under "message" with platform "102". It then wraps
 * the reply in an object holding an action tag and the reply under result, and passes that to the
 * base model's OnMessageResponse. Listeners tell the replies apart by action: brocast, data,
 * today, week or good. A null reply is passed on as an empty object with no action key.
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

public class FirstPageModel extends BaseModel {

    private String company;
    private String site;
    private String useid;


    private SharedPreferences shared;

    /**
     * Reads company, site and user ids from the private userInfo preferences, each empty when
     * absent.
     */
    public FirstPageModel(Context context) {
        super(context);

        shared = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        company = shared.getString("companyId", "");
        site = shared.getString("siteId", "");
        useid = shared.getString("userId", "");
    }


    //公司公告
    public void getCompanyBrocast(JSONObject object) {

        String url = ProtocolConst.GETSPLASH;
        Log.i("首页各个接口信息", "公司公告url" + object);
        BeeCallback<JSONObject> cd = new BeeCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject jo, AjaxStatus status) {


                Log.i("首页各个接口信息", "公司公告" + jo);
                try {

                    // Built fresh for each reply, so a null reply reaches the handler as {} and
                    // carries neither action nor result.
                    JSONObject object = new JSONObject();
                    if (jo != null) {
                        object.put("action", "brocast");
                        object.put("result", jo);
                    }
                  // The original AjaxStatus is passed along, so a listener can still check the
                  // HTTP code when the object is empty.
                  FirstPageModel.this.OnMessageResponse(url, object, status);

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        };


        // The caller's object is sent as given; this method adds only the platform code, the reply
        // type and the POST method.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("platform", "102");
        map.put("message", object);
        cd.url(url).type(JSONObject.class).params(map).method(AQuery.METHOD_POST);

        aq.ajax(cd);

    }

    //促销信息
    public void getData(JSONObject objectt) {

        // Same request shape as the notice request above; its replies carry the tag "data".
        String url = ProtocolConst.GETSPLASH;
        Log.i("首页各个接口信息", "促销信息" + objectt);
        BeeCallback<JSONObject> cd = new BeeCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject jo, AjaxStatus status) {

                Log.i("首页各个接口信息", "促销信息" + jo);
                try {

                    JSONObject object = new JSONObject();
                    if (jo != null) {
                        object.put("action", "data");
                        object.put("result", jo);

                    }
                    FirstPageModel.this.OnMessageResponse(url, object, status);

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        };


        Map<String, Object> map = new HashMap<String, Object>();
        map.put("platform", "102");
        map.put("message", objectt);
        cd.url(url).type(JSONObject.class).params(map).method(AQuery.METHOD_POST);

        aq.ajax(cd);


    }


    //今天生日
    public void getBirthdayToday(JSONObject object) {

        // Tagged "today", while getBirthday below is tagged "week"; both post the caller's query
        // unchanged, so which birthdays come back depends only on that query.
        String url = ProtocolConst.GETSPLASH;
        Log.i("newbir", "url" + object);
        BeeCallback<JSONObject> cd = new BeeCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject jo, AjaxStatus status) {


                try {
                    // This local object shadows the parameter of the same name; the request
                    // payload already sits in the map, so the shadowing only affects the reply
                    // wrapper.
                    JSONObject object = new JSONObject();
                    if (jo != null) {
                        object.put("action", "today");
                        object.put("result", jo);

                    }
                    FirstPageModel.this.OnMessageResponse(url, object, status);

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        };


        Map<String, Object> map = new HashMap<String, Object>();
        map.put("platform", "102");
        map.put("message", object);
        cd.url(url).type(JSONObject.class).params(map).method(AQuery.METHOD_POST);

        aq.ajax(cd);


    }

    /**
     * Same flow as getBirthdayToday, with replies tagged "week".
     */
    public void getBirthday(JSONObject object) {

        String url = ProtocolConst.GETSPLASH;
        BeeCallback<JSONObject> cd = new BeeCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject jo, AjaxStatus status) {


                try {


                    JSONObject object = new JSONObject();
                    if (jo != null) {
                        object.put("action", "week");
                        object.put("result", jo);

                    }

                    FirstPageModel.this.OnMessageResponse(url, object, status);

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        };


        Map<String, Object> map = new HashMap<String, Object>();
        map.put("platform", "102");
        map.put("message", object);
        cd.url(url).type(JSONObject.class).params(map).method(AQuery.METHOD_POST);

        aq.ajax(cd);

    }

    //积分从高到低排序
    public void getGoodsList(JSONObject object) {

        // Replies are tagged "good"; the order of the goods list is set by the server from the
        // caller's query and is not sorted here.
        String url = ProtocolConst.GETSPLASH;
        Log.i("首页各个接口信息", "促销信息" + object);
        BeeCallback<JSONObject> cd = new BeeCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject jo, AjaxStatus status) {


                Log.i("首页各个接口信息", "积分从高到低信息" + jo);
                try {

                    JSONObject object = new JSONObject();
                    if (jo != null) {
                        object.put("action", "good");
                        object.put("result", jo);

                    }
                    FirstPageModel.this.OnMessageResponse(url, object, status);

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        };


        Map<String, Object> map = new HashMap<String, Object>();
        map.put("platform", "102");
        map.put("message", object);
        cd.url(url).type(JSONObject.class).params(map).method(AQuery.METHOD_POST);

        aq.ajax(cd);


    }


}
