/*
 * Builds activity requests (list, participants, join, add, edit) and posts them to
 * ProtocolConst.GETSITE as form fields "platform" = "102" and "message". The message wraps the
 * request fields in "transMessage", next to a "transType" code that differs for each method (4001
 * to 4005). Enterprise and user ids are read from the "userInfo" preferences on every call, so a
 * value stored between calls is picked up. Replies go to OnMessageResponse. The participant-list
 * and join replies carry "type" 1 and 2 so one receiver can tell them apart, and the list reply is
 * first unwrapped from "responseMessage". Calls that change data show a ProgressDialog while the
 * request runs.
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

public class PlayListModel extends BaseModel {

    private Context context;
    /**
     * Only the preferences object is held; each request reads its keys at the moment it is built.
     */
    private SharedPreferences shared;

    public PlayListModel(Context context) {
        super(context);
        this.context = context;
        shared = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
    }


    /**
     * 获取活动列表
     * @param page		页数
     * @param num       每页显示的最大数量
     */
    public void getPlayList(int page,int num) {
    	String url = ProtocolConst.GETSITE;
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				Log.d("PlayList", "result-->"+jo);
				// A failed request (null jo) returns without calling OnMessageResponse, so the
				// receiver hears nothing. A reply lacking "responseMessage" makes getJSONObject
				// throw, which is only printed, with the same result.
				if (jo == null) {
					return;
				}
				try {
					PlayListModel.this.OnMessageResponse(url, jo.getJSONObject("responseMessage"), status);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		
		JSONObject object = new JSONObject();
		JSONObject jb = new JSONObject();
		try {
			// page and num are sent as currentpage and num; getPlayList(2, 10) sends currentpage 2
			// with num 10.
			jb.put("num",num);
			jb.put("currentpage", page);
			jb.put("enterpriseid", shared.getString("companyId", ""));
			// "sitetype" is read only in this class; "" is sent when it was never stored.
			jb.put("enterpriseplatformtype",shared.getString("sitetype", ""));
			object.put("transMessage", jb);
			object.put("transType", "4001");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("platform", "102");
		params.put("message", object);
		cb.url(url).type(JSONObject.class).params(params).method(AQuery.METHOD_POST);
		aq.ajax(cb);
	}
    
    
    
    /**
     * 获取参见人数,及具体名单
     * @param activityId		活动ID
     */
    public void getUserList(final String activityId) {
    	String url = ProtocolConst.GETSITE;
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				Log.d("getUL", "object-->"+jo);
				// This wrapper is built even when jo is null. In that case "result" is absent and
				// only type 1, which marks a participant-list reply, reaches the receiver.
				JSONObject object = new JSONObject();
				try {
					object.put("type", 1);
					object.put("result", jo);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				try {
					PlayListModel.this.OnMessageResponse(url, object, status);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		
		JSONObject object = new JSONObject();
		JSONObject jb = new JSONObject();
		try {
			// Fixed to the first page with at most 16 participants; the method takes no paging
			// arguments.
			jb.put("num", 16);
			jb.put("currentpage", 1);
			jb.put("activityid", activityId);
			object.put("transMessage", jb);
			object.put("transType", "4005");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("platform", "102");
		params.put("message", object);
		cb.url(url).type(JSONObject.class).params(params).method(AQuery.METHOD_POST);
		aq.ajax(cb);
	}
    
    
    /**
     * 添加参见列表
     * @param activityId        活动ID
     */
    public void joinPlay(String activityId) {
    	String url = ProtocolConst.GETSITE;
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				JSONObject object = new JSONObject();
				try {
					// Type 2 marks a join reply, distinct from the list's type 1, since both come
					// from GETSITE.
					object.put("type", 2);
					object.put("result", jo);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				try {
					PlayListModel.this.OnMessageResponse(url, object, status);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		
		JSONObject object = new JSONObject();
		JSONObject jo = new JSONObject();
		try {
			// The joining user is always the stored userId, not a parameter.
			jo.put("userid", shared.getString("userId", ""));
			jo.put("activityid", activityId);
			object.put("transMessage", jo);
			object.put("transType", "4003");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		Map<String, Object> params = new HashMap<String, Object>(); 
		params.put("platform", "102");
		params.put("message", object);
		// Passing the dialog to progress lets AQuery show it while the post runs and dismiss it
		// afterward. It is created from the held context on each call, so that context must be
		// able to host a dialog.
		ProgressDialog p = new ProgressDialog(context);
		p.setMessage("数据提交中...");
		cb.url(url).progress(p).type(JSONObject.class).params(params).method(AQuery.METHOD_POST);
		aq.ajax(cb);
	}
    

    
    /**
     * 添加活动
     * @param title		 	活动标题
     * @param place		 	活动地点
     * @param beginTime		开始时间
     * @param endTime		结束时间
     * @param description   描述
     * @param contactWay    联系人电话或邮箱
     * @param contact       联系人
     * @param valideTime    报名截止时间
     */
    public void addPlay(String title,String place,String beginTime,String endTime,String description,String contactWay,String contact,String valideTime,String status) {
    	Log.d("oas", "result-->be-->"+beginTime+"--en-->"+endTime+"--va-->"+valideTime);
    	String url = ProtocolConst.GETSITE;
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				Log.d("oas", "result-->"+jo);
				try {
					// Unlike the list request, the raw reply is forwarded untagged and unwrapped,
					// including null on failure.
					PlayListModel.this.OnMessageResponse(url, jo, status);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		
		JSONObject object = new JSONObject();
		JSONObject jo = new JSONObject();
		try {
			// Only the enterprise and user ids come from preferences. The other fields, dates
			// included, are passed through as the caller formatted them, with no checks here.
			jo.put("enterpriseid", shared.getString("companyId", ""));
			jo.put("enterpriseplatformtype",shared.getString("sitetype", ""));
			jo.put("userid", shared.getString("userId", ""));
			jo.put("title", title);
			jo.put("place", place);
			jo.put("begindate", beginTime);
			jo.put("enddate", endTime);
			jo.put("contactway",contactWay);
			jo.put("contact", contact);
			jo.put("description", description);
			jo.put("status", status);
			jo.put("validtime", valideTime);
			object.put("transMessage", jo);
			object.put("transType", "4002");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("platform", "102");
		params.put("message", object);
		ProgressDialog p = new ProgressDialog(context);
		// This dialog gets a title, where joinPlay and editPlay set a message.
		p.setTitle("数据提交中....");
		cb.url(url).progress(p).type(JSONObject.class).params(params).method(AQuery.METHOD_POST);
		aq.ajax(cb);
	}
    
    
    
    /**
     * 更新活动
     * @param activityId	活动ID
     * @param title 		活动标题
     * @param place 		活动地点
     * @param beginTime		开始时间
     * @param endTime		结束时间
     * @param description   活动描述
     * @param contactWay    联系方式
     * @param contact       联系人
     * @param valideTime    报名截止时间
     * @param status        状态
     */
    public void editPlay(String activityId,String title,String place,String beginTime,String endTime,String description,String contactWay,String contact,String valideTime,String status) {
    	Log.d("oas", "result-->be-->"+beginTime+"--en-->"+endTime+"--va-->"+valideTime);
    	String url = ProtocolConst.GETSITE;
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				Log.d("oas1", "result-->"+jo);
				try {
					// Forwarded untagged like addPlay's reply, so a receiver handling both cannot
					// tell an add reply from an edit reply by a tag.
					PlayListModel.this.OnMessageResponse(url, jo, status);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		
		JSONObject object = new JSONObject();
		JSONObject jo = new JSONObject();
		try {
			jo.put("enterpriseid", shared.getString("companyId", ""));
			jo.put("enterpriseplatformtype", shared.getString("sitetype",""));
			jo.put("userid", shared.getString("userId", ""));
			jo.put("title", title);
			jo.put("place", place);
			jo.put("begindate", beginTime);
			jo.put("enddate", endTime);
		    jo.put("contactway",contactWay);
			jo.put("contact", contact);
			jo.put("description", description);
			jo.put("status", status);
			jo.put("validtime", valideTime);
			// The edit message is the addPlay message plus "activityid", sent with transType
			// "4004" instead of "4002".
			jo.put("activityid", activityId);
			object.put("transMessage", jo);
			object.put("transType", "4004");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		Map<String, Object> params = new HashMap<String, Object>(); 
		params.put("platform", "102");
		params.put("message", object);
		ProgressDialog p = new ProgressDialog(context);
		p.setMessage("数据提交中...");
		cb.url(url).progress(p).type(JSONObject.class).params(params).method(AQuery.METHOD_POST);
		aq.ajax(cb);
	}
    
}
