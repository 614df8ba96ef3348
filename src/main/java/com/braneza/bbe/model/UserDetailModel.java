/*
 * Fetches colleague details and applies them either straight to a chat-list row or to listeners
 * and the local database. setPersonIconByUserid fills a RecentChartAdapter row holder from a
 * "staff" lookup. getColleagueDetailByUserId posts a transType "1018" query, hands the parsed
 * Colleague to OnMessageResponse, and then saves it if no matching row exists yet. Saving a new
 * colleague sends a "roster.added" broadcast on the context given at construction.
 */
package com.braneza.bbe.model;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.external.activeandroid.query.Select;
import com.external.androidquery.AQuery;
import com.external.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.BeeFrameworkApp;
import com.braneza.BeeFramework.model.BaseModel;
import com.braneza.BeeFramework.model.BeeCallback;
import com.braneza.bbe.R;
import com.braneza.bbe.adapter.RecentChartAdapter;
import com.braneza.bbe.been.Colleague;
import com.braneza.bbe.utils.SmileyParser;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDetailModel extends BaseModel {
	private SharedPreferences shared;
	private Context context;
	private SmileyParser parser;

	public UserDetailModel(Context context) {
		super(context);
		this.context = context;
		shared = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		parser = new SmileyParser(context);
	}

	/**
	 * Requests the "staff" details for userid and writes the name and icon into holder when the
	 * reply arrives.
	 */
	public void setPersonIconByUserid(String userid,
			final RecentChartAdapter.ViewHolderx holder, final Colleague curren) {
		String url = ProtocolConst.GETUserDetail;
		Log.d("UserDetail", "xxxxx" + userid);
		BeeCallback<JSONObject> cd = new BeeCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				try {
					// A null reply leaves the row untouched.
					if (jo == null) {
						return;
					}
					Log.d("UserDetail", jo.toString());
					Colleague colleague = Colleague.fromJson(jo);
					holder.newTitle.setText(colleague.name);
					// The parsed Colleague is stored as the tag on newContent, so it can be read
					// back later from that view.
					holder.newContent.setTag(colleague);
					// With no portrait, a sex other than "1" gets default_icon_nv, and for "1" the
					// icon is left as it was. With a portrait, ImageLoader loads it asynchronously
					// using the shared options_head display options.
					if (TextUtils.isEmpty(colleague.portrait)) {
						if (!colleague.sex.equals("1")) {
							holder.itemIcon.setImageResource(R.drawable.default_icon_nv);
						}
					} else {
						ImageLoader.getInstance().displayImage(
								colleague.portrait, holder.itemIcon, BeeFrameworkApp.options_head);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "staff");
		params.put("user", userid);
		cd.url(url).type(JSONObject.class).params(params);
		aq.ajax(cd);
	}
	/**
	 * Requests one colleague's details under transType "1018" and also stores the colleague
	 * locally if it is new.
	 */
	public void getColleagueDetailByUserId(String userid)
	{
		String url = ProtocolConst.GETSITE;
		BeeCallback<JSONObject> cd = new BeeCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {	
				try {
					// Proceeds only for a non-null reply whose responseCode is not "3001"; a
					// missing responseCode makes getString throw, which the catch below prints.
					if(jo!=null&&!jo.toString().equals("")&&!jo.getString("responseCode").equals("3001")){
						Log.d("ColleagueDetail", "object"+jo.toString());
						Colleague colleague = Colleague.fromJson(jo.getJSONObject("responseMessage"));
						JSONObject obj = new JSONObject();
						// The Colleague goes to the handler under "colleague" before the database
						// check, so it is delivered whether or not it is already stored.
						obj.put("colleague", colleague);
						OnMessageResponse(url, obj, status);
						// 写入数据库
						List<Colleague> chartPersons = new Select().from(Colleague.class).where("userId=?", colleague.userId).execute();
						// Saves only when the local query by userId found no row, setting letter
						// to "&" first.
						if (chartPersons.size() < 1) {
							colleague.letter="&";
							long _id=colleague.save();
							// save gives -1 when the insert fails; only a successful save triggers
							// the broadcast, so the contact list refreshes just for a newly stored
							// colleague.
							if(_id!=-1)
							{
							// 发送广播，刷新联系人列表
							Intent intent = new Intent();
							intent.setAction("roster.added");
							Log.i("TabsFragment", "&"+colleague.userId);
							context.sendBroadcast(intent);
							}
					}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		JSONObject yaoMessage = new JSONObject();
		JSONObject transMessage = new JSONObject();
		try {
			transMessage.put("userid",userid);
			yaoMessage.put("transMessage", transMessage);
			yaoMessage.put("transType", "1018");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("platform", "102");
		params.put("message", yaoMessage);
		cd.url(url).type(JSONObject.class).params(params).method(AQuery.METHOD_POST);
		aq.ajax(cd);
	}
}
