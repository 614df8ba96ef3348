/*
 * Sends the signed-in user's personal requests (profile data, favorites, gift and point counts,
 * wish lists, avatar and chat-file uploads, file downloads) through the inherited aq object, and
 * passes every reply to OnMessageResponse. The user's identity comes from the "userInfo"
 * preferences and is read once in the constructor, so an instance keeps whatever was stored when
 * it was built. Most JSON calls post the same two form fields to ProtocolConst.GETSPLASH: a fixed
 * "platform" of "102" and a "message" built by the caller. Because several replies come back from
 * that one URL, some callbacks wrap the reply with an "action" tag or with "type"/"position"
 * fields that the receiver can switch on.
 */
package com.braneza.bbe.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;
import android.widget.TextView;

import com.external.activeandroid.util.OnProgressListener;
import com.external.androidquery.AQuery;
import com.external.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.model.BaseModel;
import com.braneza.BeeFramework.model.BeeCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonModel extends BaseModel {

	private Context context;
	private SharedPreferences shared;
	/**
	 * Cached identity values, each an empty string when its key is absent. They are filled only in
	 * the constructor, so a login stored after construction shows up only in a new instance.
	 */
	private String company;
	private String site;
	private String useid;
	private String staffid;
	private String username;
	private String password;

	public PersonModel(Context context) {
		super(context);
		this.context = context;
		// Uses the same "userInfo" file and keys that PlayListModel reads. "" is the default for
		// every missing key, so requests built from them carry empty values instead of failing.
		shared = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		company = shared.getString("companyId", "");
		site = shared.getString("siteId", "");
		useid = shared.getString("userId", "");
		staffid = shared.getString("staffId", "");
		username = shared.getString("userName", "");
		password = shared.getString("pwd", "");
	}

	// 个人信息
	public void getPersonData(JSONObject jsonObject) {
		// The caller supplies the whole message body. This method adds only the platform field,
		// and tags the reply with action "data" to set it apart from the "gift" and "points"
		// replies that come from the same URL.
		String urlString = ProtocolConst.GETSPLASH;
		Log.i("person", "个人信息" + jsonObject);
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				Log.i("person", "个人信息" + jo);
				try {
					JSONObject jb = new JSONObject();
					jb.put("action", "data");
					// jo is null when the request fails, and the wrapper is still sent.
					// JSONObject.put with a null value removes the key, so the receiver must check
					// that "result" exists.
					jb.put("result", jo);
					PersonModel.this.OnMessageResponse(url, jb, status);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("platform", "102");
		params.put("message", jsonObject);
		cb.url(urlString).type(JSONObject.class).params(params).method(AQuery.METHOD_POST);
		aq.ajax(cb);
	}

	// 获取最新的收藏列表
	public void getNewFavorite(JSONObject jsonObject) {
		// Unlike getPersonData, the raw reply is forwarded with no action tag. getDeleFavorite and
		// getDeleAllFavorite do the same, so the receiver gets no tag to tell these three replies
		// apart.
		String urlString = ProtocolConst.GETSPLASH;
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				Log.i("collect", "收藏列表" + jo);
				try {
					PersonModel.this.OnMessageResponse(url, jo, status);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("platform", "102");
		params.put("message", jsonObject);
		cb.url(urlString).type(JSONObject.class).params(params).method(AQuery.METHOD_POST);
		aq.ajax(cb);
	}

	// 删除一个收藏
	public void getDeleFavorite(JSONObject jsonObject) {
		String urlString = ProtocolConst.GETSPLASH;
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				Log.i("collect", "收藏列表" + jo);
				try {
					PersonModel.this.OnMessageResponse(url, jo, status);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("platform", "102");
		params.put("message", jsonObject);
		cb.url(urlString).type(JSONObject.class).params(params).method(AQuery.METHOD_POST);
		aq.ajax(cb);
	}

	// 删除全部收藏
	public void getDeleAllFavorite(JSONObject jsonObject) {
		String urlString = ProtocolConst.GETSPLASH;
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				Log.i("collect", "收藏列表" + jo);
				try {
					PersonModel.this.OnMessageResponse(url, jo, status);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("platform", "102");
		params.put("message", jsonObject);
		cb.url(urlString).type(JSONObject.class).params(params).method(AQuery.METHOD_POST);
		aq.ajax(cb);
	}

	// 礼物数量
	public void getGiftNum(JSONObject jsonObject) {
		String url = ProtocolConst.GETSPLASH;
		Log.i("sonper", "url" + jsonObject);
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				Log.i("sonper", "礼物数量" + jo);
				try {
					JSONObject jb = new JSONObject();
					// The "gift" tag lets a shared receiver route this reply; getPoints uses
					// "points" in the same way.
					jb.put("action", "gift");
					jb.put("result", jo);
					PersonModel.this.OnMessageResponse(url, jb, status);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("platform", "102");
		params.put("message", jsonObject);
		cb.url(url).type(JSONObject.class).params(params).method(AQuery.METHOD_POST);
		aq.ajax(cb);
	}

	// 积分数量
	public void getPoints(JSONObject jsonObject) {
		String urlString = ProtocolConst.GETSPLASH;
		Log.i("person", "积分" + jsonObject);
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				Log.i("person", "积分" + jo);
				try {
					JSONObject jb = new JSONObject();
					// Tagged "points", the counterpart of "gift" and "data" for replies from the
					// shared endpoint.
					jb.put("action", "points");
					jb.put("result", jo);
					PersonModel.this.OnMessageResponse(url, jb, status);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("platform", "102");
		params.put("message", jsonObject);
		cb.url(urlString).type(JSONObject.class).params(params).method(AQuery.METHOD_POST);
		aq.ajax(cb);
	}

	// 上传头像
	public void upLoadPhoto(String path) {
		// Putting a File object into params makes AQuery send a multipart upload, with the cached
		// user id as "userid".
		String url = ProtocolConst.GETSITEUPLOADHEAD;

		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				Log.i("person2", "url" + url);
				Log.i("person2", "object" + jo);
				try {
					PersonModel.this.OnMessageResponse(url, jo, status);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};

		Map<String, Object> params = new HashMap<String, Object>();
		Log.i("llll", "---------" + new File(path));
		params.put("userid", useid);
		params.put("picture", new File(path));
		cb.url(url).type(JSONObject.class).params(params).method(AQuery.METHOD_POST);
		aq.ajax(cb);
	}

	// 下载文件
	public void downLoadFile(String url, final long msgId, final int type,
			OnProgressListener progressListener) {
		Log.d("downLoadFile", "url-->" + url);
		// Keeps the last "/" and everything after it. A url ending in ".../files/a.png" gives
		// "/a.png", so the target is the external-storage root path plus "/a.png". A url with no
		// "/" makes lastIndexOf return -1, and substring then throws.
		String fileName = url.substring(url.lastIndexOf("/"));
		File target = new File(Environment.getExternalStorageDirectory()
				.getPath() + fileName);
		BeeCallback<File> cb = new BeeCallback<File>() {
			@Override
			public void callback(String url, File object, AjaxStatus status) {
				// The base callback runs first, before this result is built and forwarded.
				super.callback(url, object, status);
				// A failed download is logged and still reported without a "result", so the
				// listener hears back for this msgId.
				if (object == null) {
					Log.d("progress4", url + "--status-->" + status.getMessage());
					try {
						JSONObject result = new JSONObject();
						// type and msgId are echoed back as "type" and "position", so the receiver
						// can match the result to the message that started this download when
						// several run at once.
						result.put("type", type);
						result.put("position", msgId);

						PersonModel.this.OnMessageResponse(url, result, status);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Log.d("progress4",
							"file-->" + object.getAbsolutePath());
					try {
						JSONObject result = new JSONObject();
						result.put("type", type);
						result.put("position", msgId);
						// On success the downloaded File object itself is stored, not its path
						// string. The receiver reads it with get("result") and casts it.
						result.put("result", object);

						PersonModel.this.OnMessageResponse(url, result, status);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		// The progress listener is set on aq just before download, so this transfer reports to it.
		aq.progress(progressListener).download(url, target, cb);
	}

	// 上传聊天文件
	public void upLoadChatFile(File file, final long msgId, final int type,
			TextView tvPercent, OnProgressListener progressListener) {
		Log.d("progress1", "begin-->");
		String url = ProtocolConst.UPLOADCHATFILE;
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				Log.i("person", "url" + url);
				Log.i("person", "object" + jo);
				try {
					// Like the download, this is sent even when jo is null, so the listener sees
					// failures too.
					JSONObject result = new JSONObject();
					result.put("type", type);
					result.put("position", msgId);
					result.put("result", jo);

					PersonModel.this.OnMessageResponse(url, result, status);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};

		Map<String, Object> params = new HashMap<String, Object>();
		// The File value under "chat_file" makes this a multipart request next to the plain
		// "action" field.
		params.put("action", "upload");
		params.put("chat_file", file);
		// No method is set here, unlike the other uploads, and the listener is attached to the
		// callback instead of to aq.
		cb.progress(progressListener).url(url).type(JSONObject.class)
				.params(params);
		aq.ajax(cb);
	}

	// 已发送
	public void getSendWishList(String page) {
		// Parameters go in the query string. With company "c1", site "s1", staffid "7" and page
		// "2", the tail reads "?action=send_list&company=c1&site=s1&staff=&staff_from=7&page=2".
		// staff is always empty, and the sender is the cached staff id.
		String url = ProtocolConst.GIFTLIST + "?action=send_list&company="
				+ company + "&site=" + site + "&staff=&staff_from=" + staffid
				+ "&page=" + page;
		BeeCallback<JSONArray> cb = new BeeCallback<JSONArray>() {
			@Override
			public void callback(String url, JSONArray jb, AjaxStatus status) {
				Log.i("aa", "我收到的" + jb);
				JSONObject jo = new JSONObject();
				try {
					// The reply is a JSONArray, so it is wrapped under "result" to fit
					// OnMessageResponse, which takes a JSONObject.
					jo.put("result", jb);
					PersonModel.this.OnMessageResponse(url, jo, status);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		cb.url(url).type(JSONArray.class);
		aq.ajax(cb);
	}

	// 获取我的心愿列表
	public void getMyWishList(JSONObject jsonObject) {
		// Follows the same single-endpoint pattern as getNewFavorite: the raw reply is forwarded
		// with no tag, including null on failure.
		String urlString = ProtocolConst.GETSPLASH;
		Log.i("获取积分", "收藏列表" + jsonObject);
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				Log.i("获取积分", "收藏列表" + jo);
				try {
					PersonModel.this.OnMessageResponse(url, jo, status);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("platform", "102");
		params.put("message", jsonObject);
		cb.url(urlString).type(JSONObject.class).params(params).method(AQuery.METHOD_POST);
		aq.ajax(cb);
	}

}
