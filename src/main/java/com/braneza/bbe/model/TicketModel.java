/*
 * Posts ticket requests to GETSPLASH with a message built by the caller plus platform "102",
 * showing a progress dialog while each request runs. Replies are wrapped as {"action":...,
 * "result": reply} before going to OnMessageResponse. The action is "mai" for a purchase and "get"
 * for a status query, so one handler can route both.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketModel extends BaseModel
{
	private SharedPreferences shared;
	private String userid;
	private String company;
	private String site;

	public TicketModel(Context context)
	{
		super(context);
		shared = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		userid = shared.getString("userId","");
		company = shared.getString("companyId","");
		site = shared.getString("siteId","");
	}
	/**
	 * Sends a purchase request; object is posted unchanged as the "message" parameter.
	 */
	public void BuyTicket(JSONObject object)
	{
		String url = ProtocolConst.GETSPLASH;
		Log.i("ticket","买彩票状态"+object);
		BeeCallback<JSONObject> cd = new BeeCallback<JSONObject>(){

			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status)
			{
				Log.i("ticket","买彩票状态"+jo);
				try
				{
					JSONObject obj = new JSONObject();
					obj.put("action", "mai");
					// If jo is null, org.json drops the "result" key, so the handler sees only
					// action "mai".
					obj.put("result", jo);
					OnMessageResponse(url, obj, status);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			
		};
		Map<String,Object> params = new HashMap<String, Object>();
		params.put("platform", "102");
		params.put("message", object);
		cd.url(url).type(JSONObject.class).params(params).method(AQuery.METHOD_POST);
		// aq.progress ties this dialog to the request; AQuery shows it while the request runs and
		// dismisses it when the request finishes.
		ProgressDialog pd = new ProgressDialog(mContext);
		pd.setMessage("请稍后...");
		aq.progress(pd).ajax(cd);
	}
	/**
	 * Queries ticket status and tags the reply with action "get".
	 */
	public void TicketStatus(JSONObject object)
	{
		String url = ProtocolConst.GETSPLASH;
		Log.i("ticket","获取彩票状态url"+object);
		BeeCallback<JSONObject> cd = new BeeCallback<JSONObject>(){

			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status)
			{
				Log.i("ticket","获取彩票状态返回值"+jo);
				try
				{
					JSONObject obj = new JSONObject();
					// A null reply becomes an empty JSONArray under "result", so the key is always
					// there, though its type then differs from the JSONObject of a normal reply.
					if(jo==null){
						JSONArray objj = new JSONArray();
						obj.put("action", "get");
						obj.put("result", objj);
					}else{
						obj.put("action", "get");
						obj.put("result", jo);
					}
					OnMessageResponse(url, obj, status);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			
			}
			
		};
		Map<String,Object> params = new HashMap<String, Object>();
		params.put("platform", "102");
		params.put("message", object);
		cd.url(url).type(JSONObject.class).params(params).method(AQuery.METHOD_POST);
		ProgressDialog pd = new ProgressDialog(mContext);
		pd.setMessage("请稍后...");
		aq.progress(pd).ajax(cd);

	}

}
