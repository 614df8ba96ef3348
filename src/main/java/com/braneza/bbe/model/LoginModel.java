/*
 * Login-related requests that POST a caller-built JSON message with a fixed platform value and
 * forward replies to listeners through OnMessageResponse. getpassword and getLogin wrap each reply
 * as {"action": ..., "result": reply}, so one listener can tell a "get" reply from a "login"
 * reply. getLogin also copies the profile fields of a successful reply into the "userInfo"
 * preferences, where MyFavoriteSqliteModel reads "userId". set only logs its reply and shows a
 * progress dialog while the request runs.
 */
package com.braneza.bbe.model;

import android.annotation.SuppressLint;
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

public class LoginModel extends BaseModel {
	public String state;
	private SharedPreferences shared;
	private SharedPreferences.Editor editor;
	@SuppressLint("CommitPrefEdits")
	public LoginModel(Context context) {
		super(context);
		shared = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// The constructor creates one editor and every later commit reuses it. The lint warning is
		// suppressed because commit happens in getLogin's callback, not here.
		editor = shared.edit();
	}
	public void getpassword(JSONObject jsonObject) {
		Log.i("login", "登陆返回d哈哈" + jsonObject);
		String url =ProtocolConst.GETSPLASH;
		BeeCallback<JSONObject> cd = new BeeCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				Log.i("login", "登陆返回d" + object);
				JSONObject jsonObject = new JSONObject();
				try {
					// No reply at all goes to the listeners as null.
					if (object == null) {
						OnMessageResponse(url, null, status);
						return;
					}
					// The "get" tag separates this reply from getLogin's "login" wrapper when both
					// reach the same listener.
					jsonObject.put("action", "get");
					jsonObject.put("result", object);
					OnMessageResponse(url, jsonObject, status);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		Map<String,Object> mapParams = new HashMap<String,Object>();
		mapParams.put("platform","102");
		mapParams.put("message",jsonObject);
		// Unlike the other requests in this file, this one goes to the GETSPLASH endpoint.
		cd.url(url).type(JSONObject.class).params(mapParams).method(AQuery.METHOD_POST);
		aq.ajax(cd);
	}
	
	public void getLogin(JSONObject jsonObject) {
		String url =ProtocolConst.GETSITE;
		Log.i("newlogins", "返回的d信息" + jsonObject);
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jsonObject,
								 AjaxStatus status) {
				String responseCode;
				Log.i("newlogins", "登陆返回为啥是空" + jsonObject);
					try {
						// If responseCode is missing, this throws, nothing is stored and listeners
						// are not notified.
						// No reply at all goes to the listeners as null.
						if (jsonObject == null) {
							OnMessageResponse(url, null, status);
							return;
						}
						// getString throws when the key is absent, which is the case the comment
						// above describes.
						responseCode = jsonObject.getString("responseCode");
						// on success, store the user's profile in preferences
						if ("0000".equals(responseCode)) {
							// Any profile field missing from responseMessage throws JSONException.
							// That skips both the commit and the listener notification.
							JSONObject responseMessage=jsonObject.getJSONObject("responseMessage");
							Log.i("newlogins", "返回为啥是空" + responseMessage);
							editor.putString("userId", responseMessage.getString("user_id"));
							editor.putString("name", responseMessage.getString("realname"));
							editor.putString("portratit_url", responseMessage.getString("head_url_small"));
							editor.putString("portratit_url_big", responseMessage.getString("head_url_big"));
							editor.putString("staffPoints", responseMessage.getString("score"));
							editor.putString("department_name", responseMessage.getString("department"));
							editor.putString("birthyear",responseMessage.getString("birthyear"));
							editor.putString("birthmonth", responseMessage.getString("birthmonth"));
							editor.putString("birthday", responseMessage.getString("birthday"));
							editor.putString("position", responseMessage.getString("position"));
							editor.putString("phone", responseMessage.getString("phone"));
							editor.putString("sex", responseMessage.getString("sex"));
							editor.putString("post", responseMessage.getString("post"));
							editor.putString("email",responseMessage.getString("email"));
							editor.putString("lincard", responseMessage.getString("lincard"));
							editor.putString("lincard", responseMessage.getString("lincard"));
							editor.putString("cardscore", responseMessage.getString("cardscore"));
							// commit writes the preferences synchronously on the callback's thread
							// before the listeners are told.
							editor.commit();

						}
						// The wrapper is built for every responseCode, so listeners also receive
						// failed logins and can read the code from "result".
						JSONObject object = new JSONObject();
						object.put("action", "login");
						object.put("result", jsonObject);
						OnMessageResponse(url, object, status);
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}
		};
		Map<String,Object> mapParams = new HashMap<String,Object>();
		mapParams.put("platform","102");
		mapParams.put("message",jsonObject);
		cb.url(url).type(JSONObject.class).params(mapParams).method(AQuery.METHOD_POST);
		aq.ajax(cb);
	}
	public void set(JSONObject jsonObject)
	{
		String url =ProtocolConst.GETSITE;
		Log.i("newlogins", "返回的d信息" + jsonObject);
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jsonObject,
								 AjaxStatus status) {
				// The reply is only logged. No listener is notified, so callers get no result from
				// set.
				Log.i("newlogins", "生日推送返回值" + jsonObject);

			}
		};
		Map<String,Object> mapParams = new HashMap<String,Object>();
		mapParams.put("platform","102");
		mapParams.put("message",jsonObject);
		cb.url(url).type(JSONObject.class).params(mapParams).method(AQuery.METHOD_POST);
		ProgressDialog pd = new ProgressDialog(mContext);
		pd.setMessage("请稍后...");
		// AQuery's progress call shows the dialog while the request runs and dismisses it when the
		// request completes.
		aq.progress(pd).ajax(cb);

	}

}
