/*
 * Builds JSON requests for a feed of posts: listing, detail, replies, comments, likes, collection,
 * deletion, image upload and publishing. Each method follows the same sequence. It puts parameters
 * into a "transMessage" object and adds a "transType" code. It wraps that as "message" beside a
 * fixed "platform" value, then posts it from a BeeCallback. Each callback wraps the server's reply
 * as {"action": tag, "result": reply} and hands it to OnMessageResponse, so listeners tell the
 * replies apart by tag rather than by URL, since every method except uploadPic posts to the same
 * URL.
 */
package com.braneza.bbe.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.external.androidquery.AQuery;
import com.external.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.model.BaseModel;
import com.braneza.BeeFramework.model.BeeCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-request state apart from the preferences handle, so concurrent calls do not
 * interfere; each call builds its own callback and payload.
 */
public class NewsModel extends BaseModel {
	private String userid;
	private Context context;
	/**
	 * Opened once from the private "userInfo" preferences; most request builders read "userId"
	 * from it at send time, so a login change is picked up on the next call.
	 */
	private SharedPreferences shared;

	public NewsModel(Context context) {
		super(context);
		this.context = context;
		// The super constructor runs first, so anything BaseModel sets up is ready before the
		// preferences are opened.
		shared = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// Read once at construction. Requests re-read "userId" from preferences instead.
		userid = shared.getString("userId", "");
	}

	// 图片上传
	public void uploadPic(String path) {
		Log.d("ESAP", "up-->" + path);
		String url = ProtocolConst.GETUPLOADIMAGE;
		// Forwards even a null reply: org.json's put with a null value removes the key, so
		// listeners then see an object holding only "action" and no "result".
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				Log.d("sendnews--->", String.valueOf(object));
				try {
					JSONObject obj = new JSONObject();
					obj.put("action", "pic");
					obj.put("result", object);
					OnMessageResponse(url, obj, status);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		Map<String, Object> map = new HashMap<String, Object>();
		// The map carries a File object, not a path string, as the "upload_file" parameter value.
		map.put("upload_file", new File(path));// 上传文件
		Log.d("sendnews--->", "=======文件" + new File(path));
		// The extension is everything after the last dot, e.g. "/sdcard/a.jpg" gives "jpg"; with
		// no dot, lastIndexOf returns -1, so substring(0) sends the whole path.
		map.put("updload_file_type", path.substring(path.lastIndexOf(".") + 1));// 文件扩展名
		Log.d("sendnews--->", "=======扩展" + path.substring(path.lastIndexOf(".") + 1));

		// The callback is fully configured with URL, result type, parameters and POST before it is
		// submitted.
		cb.url(url).type(JSONObject.class).params(map).method(AQuery.METHOD_POST);
		aq.ajax(cb);

	}

	// 发表
	public void sendNews(String content, String name, float scale) {
		// Posts the text of a new post, optionally with an image reference; the reply is tagged
		// "content", the same tag sendContent uses.
		Log.d("sendN", "name-->" + name + "--" + scale);
		String url = ProtocolConst.GETSPLASH;
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				try {
					JSONObject obj = new JSONObject();
					obj.put("action", "content");
					obj.put("result", object);
					OnMessageResponse(url, obj, status);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		};

		// If a put fails, the stack trace is printed and the request is still sent with whatever
		// fields were added before the failure.
		JSONObject obj = new JSONObject();
		JSONObject subObj = new JSONObject();
		try {
			subObj.put("userid", shared.getString("userId", ""));
			subObj.put("content", content);
			if (!TextUtils.isEmpty(name)) {
				// The image reference is sent only when a name is given, encoded as name, a pipe,
				// then the float, e.g. "abc.jpg" with 1.5f becomes "abc.jpg|1.5".
				subObj.put("pic_url", name + "|" + scale);
			}
			obj.put("transMessage", subObj);
			obj.put("transType", "6001");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The message value is the JSONObject itself, not a string built from it.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("platform", "102");
		map.put("message", obj);

		cb.url(url).type(JSONObject.class).params(map).method(AQuery.METHOD_POST);
		aq.ajax(cb);
	}

	// 动态列表
	public void getNewsList(String currentpage, int num) {
		// Requests one page of the feed for the current user; replies are tagged "list".
		String url = ProtocolConst.GETSPLASH;
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				// A null reply, such as from a failed request, is dropped here, so no listener is
				// told about it.
				if (object != null) {
					Log.i("newlist", "r-->" + object);
					try {
						JSONObject obj = new JSONObject();
						obj.put("action", "list");
						obj.put("result", object);
						OnMessageResponse(url, obj, status);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		JSONObject obj = new JSONObject();
		JSONObject subObj = new JSONObject();
		try {
			subObj.put("userid", shared.getString("userId", ""));
			// currentpage goes out as a JSON string while num goes out as a number.
			subObj.put("currentpage", currentpage);
			subObj.put("num", num);
			obj.put("transMessage", subObj);
			obj.put("transType", "6002");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("platform", "102");
		map.put("message", obj);
		cb.url(url).type(JSONObject.class).params(map).method(AQuery.METHOD_POST);
		aq.ajax(cb);
	}

	// 指定用户的动态列表
	public void getNewsListByUserId(String selectUserId, String currentpage, int num) {
		// Like getNewsList but adds the user whose posts are wanted; replies share the "list" tag,
		// so a listener cannot tell these pages from the general feed by tag alone.
		String url = ProtocolConst.GETSPLASH;
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				if (object != null) {
					Log.i("newlist", "r-->" + object);
					try {
						JSONObject obj = new JSONObject();
						obj.put("action", "list");
						obj.put("result", object);
						OnMessageResponse(url, obj, status);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		JSONObject obj = new JSONObject();
		JSONObject subObj = new JSONObject();
		try {
			subObj.put("userid", shared.getString("userId", ""));
			// The viewer ("userid", from preferences) and the user being browsed ("select_userid")
			// are separate fields.
			subObj.put("select_userid", selectUserId);
			subObj.put("currentpage", currentpage);
			subObj.put("num", num);
			obj.put("transMessage", subObj);
			obj.put("transType", "6013");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("platform", "102");
		map.put("message", obj);
		Log.i("newlist", "r-->" + obj);
		cb.url(url).type(JSONObject.class).params(map).method(AQuery.METHOD_POST);
		aq.ajax(cb);
	}

	// 动态详情
	public void getNewsDetailByPid(String pid) {
		// Fetches one post by id; only non-null replies reach listeners, tagged "detail".
		String url = ProtocolConst.GETSPLASH;
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				if (object != null) {
					Log.i("photostate", "r-->" + object);
					try {
						JSONObject obj = new JSONObject();
						obj.put("action", "detail");
						obj.put("result", object);
						OnMessageResponse(url, obj, status);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		JSONObject obj = new JSONObject();
		JSONObject subObj = new JSONObject();
		try {
			// Re-reads "userId" from preferences on every call, like the other requests.
			subObj.put("userid", shared.getString("userId", ""));
			subObj.put("id", pid);
			obj.put("transMessage", subObj);
			obj.put("transType", "6003");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("platform", "102");
		map.put("message", obj);
		Log.i("newlist", "r-->" + obj);
		cb.url(url).type(JSONObject.class).params(map).method(AQuery.METHOD_POST);
		aq.ajax(cb);
	}

	// 评论列表
	public void getCommentListByReplyId(String replyId) {
		// Fetches the comments under one reply; the payload carries only the reply id, with no
		// user id or paging.
		String url = ProtocolConst.GETSPLASH;
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				if (object != null) {
					Log.d("commentlist", "r-->" + object);
					try {
						JSONObject obj = new JSONObject();
						obj.put("action", "comment");
						obj.put("result", object);
						OnMessageResponse(url, obj, status);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		JSONObject obj = new JSONObject();
		JSONObject subObj = new JSONObject();
		try {
			subObj.put("reply_id", replyId);
			obj.put("transMessage", subObj);
			obj.put("transType", "7004");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("platform", "102");
		map.put("message", obj);
		cb.url(url).type(JSONObject.class).params(map).method(AQuery.METHOD_POST);
		aq.ajax(cb);
	}

	// 广播
	public void getBrocastListById(String replyId) {
		// Sends the same payload shape, transType and "comment" tag as getCommentListByReplyId, so
		// its replies are indistinguishable from comment-list replies.
		String url = ProtocolConst.GETSPLASH;
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				if (object != null) {
					Log.d("commentlist", "r-->" + object);
					try {
						JSONObject obj = new JSONObject();
						obj.put("action", "comment");
						obj.put("result", object);
						OnMessageResponse(url, obj, status);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		JSONObject obj = new JSONObject();
		JSONObject subObj = new JSONObject();
		try {
			subObj.put("reply_id", replyId);
			obj.put("transMessage", subObj);
			obj.put("transType", "7004");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("platform", "102");
		map.put("message", obj);
		cb.url(url).type(JSONObject.class).params(map).method(AQuery.METHOD_POST);
		aq.ajax(cb);
	}

	// 按交易类型获取列表
	public void getNewsListByTransType(String transType, String currentpage, int num) {
		// The caller supplies the transType, so one builder covers any list request that takes a
		// user id, page and count; replies are tagged "list".
		String url = ProtocolConst.GETSPLASH;
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				if (object != null) {
					Log.d("newlist", "r-->" + object);
					try {
						JSONObject obj = new JSONObject();
						obj.put("action", "list");
						obj.put("result", object);
						OnMessageResponse(url, obj, status);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		JSONObject obj = new JSONObject();
		JSONObject subObj = new JSONObject();
		try {
			subObj.put("userid", shared.getString("userId", ""));
			subObj.put("currentpage", currentpage);
			subObj.put("num", num);
			obj.put("transMessage", subObj);
			obj.put("transType", transType);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("platform", "102");
		map.put("message", obj);
		cb.url(url).type(JSONObject.class).params(map).method(AQuery.METHOD_POST);
		aq.ajax(cb);
	}

	/**
	 * Pages through the replies of one post; unlike the other list builders, currentpage is an int
	 * here and goes out as a JSON number.
	 */
	public void getReplyList(String stateId, int currentpage, int num) {
		String url = ProtocolConst.GETSPLASH;
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				Log.i("photostate", "object列表" + object);
				// The first log above runs even for a null reply; only non-null replies are
				// forwarded.
				if (object != null) {
					Log.d("replylist", "r-->" + object);
					try {
						JSONObject obj = new JSONObject();
						obj.put("action", "reply");
						obj.put("result", object);
						OnMessageResponse(url, obj, status);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		JSONObject obj = new JSONObject();
		JSONObject subObj = new JSONObject();
		try {
			subObj.put("id", stateId);
			subObj.put("currentpage", currentpage);
			subObj.put("num", num);
			obj.put("transMessage", subObj);
			obj.put("transType", "6004");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i("stateaa", "object" + obj);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("platform", "102");
		map.put("message", obj);
		cb.url(url).type(JSONObject.class).params(map).method(AQuery.METHOD_POST);
		aq.ajax(cb);

	}

	/**
	 * The user id comes from the caller rather than from preferences; the click value is sent as
	 * given.
	 */
	public void zan(String userId, String postId, String click) {
		String url = ProtocolConst.GETSPLASH;
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				Log.i("stateaa", "object" + object);
				if (object != null) {
					Log.d("replylist", "r-->" + object);
					try {
						JSONObject obj = new JSONObject();
						// Uses the "reply" tag, the same as getReplyList, so a listener that
						// handles both must rely on the reply's content.
						obj.put("action", "reply");
						obj.put("result", object);
						OnMessageResponse(url, obj, status);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};

		JSONObject obj = new JSONObject();
		JSONObject subObj = new JSONObject();
		try {
			subObj.put("userid", userId);
			subObj.put("postid", postId);
			subObj.put("click", click);
			obj.put("transMessage", subObj);
			obj.put("transType", "6005");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i("stateaa", "object" + obj);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("platform", "102");
		map.put("message", obj);
		cb.url(url).type(JSONObject.class).params(map).method(AQuery.METHOD_POST);
		aq.ajax(cb);

	}

	// 评论或回复
	public void sendContent(JSONObject jsonObject) {

		// The caller builds the whole message, including transType and transMessage; this method
		// only adds the platform wrapper and posts it.
		String url = ProtocolConst.GETSPLASH;
		Log.i("reply", "==" + jsonObject);
		BeeCallback<JSONObject> cd = new BeeCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jsonObject, AjaxStatus status) {
				Log.i("reply", "==" + jsonObject);
				try {
					JSONObject jsonObject2 = new JSONObject();
					jsonObject2.put("action", "content");
					jsonObject2.put("result", jsonObject);
					OnMessageResponse(url, jsonObject2, status);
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

	// 删除主贴
	public void deleteState(String userId, String postId) {
		// Deletes a post for the given user and post id; the reply is forwarded even when null,
		// tagged "deleteState".
		String url = ProtocolConst.GETSPLASH;
		BeeCallback<JSONObject> cd = new BeeCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject jsonObject, AjaxStatus status) {
				Log.i("reply", "==删除主贴" + jsonObject);
				try {
					JSONObject jsonObject2 = new JSONObject();
					jsonObject2.put("action", "deleteState");
					jsonObject2.put("result", jsonObject);
					OnMessageResponse(url, jsonObject2, status);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};

		JSONObject obj = new JSONObject();
		JSONObject subObj = new JSONObject();
		try {
			subObj.put("userid", userId);
			subObj.put("postid", postId);
			obj.put("transMessage", subObj);
			obj.put("transType", "6008");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i("stateaa", "object" + obj);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("platform", "102");
		map.put("message", obj);
		cd.url(url).type(JSONObject.class).params(map).method(AQuery.METHOD_POST);
		aq.ajax(cd);

	}

	// 删除回复贴
	public void deleteReply(JSONObject jsonObject) {
		// As with sendContent, the caller's JSONObject is sent unchanged as the message; the reply
		// is tagged "deleteReply".
		String url = ProtocolConst.GETSPLASH;
		Log.i("reply", "==删除回复贴" + jsonObject);
		BeeCallback<JSONObject> cd = new BeeCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jsonObject, AjaxStatus status) {
				Log.i("reply", "==删除回复贴" + jsonObject);
				try {
					JSONObject jsonObject2 = new JSONObject();
					jsonObject2.put("action", "deleteReply");
					jsonObject2.put("result", jsonObject);
					OnMessageResponse(url, jsonObject2, status);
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

	// 赞/取消赞
	public void ClickZan(JSONObject jsonObject) {
		// The caller supplies the complete message; the reply, null or not, is forwarded tagged
		// "click".
		String url = ProtocolConst.GETSPLASH;
		Log.i("reply", "==删除回复贴" + jsonObject);
		BeeCallback<JSONObject> cd = new BeeCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jsonObject, AjaxStatus status) {
				Log.i("newlist", "r-->" + jsonObject);
				try {
					JSONObject jsonObject2 = new JSONObject();
					jsonObject2.put("action", "click");
					jsonObject2.put("result", jsonObject);
					OnMessageResponse(url, jsonObject2, status);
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

	// 收藏
	public void Collection(String userId, String postId, String click) {
		// Builds the same userid/postid/click payload as zan but with its own transType, and tags
		// the reply "collection".
		String url = ProtocolConst.GETSPLASH;
		BeeCallback<JSONObject> cd = new BeeCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jsonObject, AjaxStatus status) {
				Log.i("reply", "==收藏" + jsonObject);
				try {
					JSONObject jsonObject2 = new JSONObject();
					jsonObject2.put("action", "collection");
					jsonObject2.put("result", jsonObject);
					OnMessageResponse(url, jsonObject2, status);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};

		JSONObject obj = new JSONObject();
		JSONObject subObj = new JSONObject();
		try {
			subObj.put("userid", userId);
			subObj.put("postid", postId);
			subObj.put("click", click);
			obj.put("transMessage", subObj);
			obj.put("transType", "6006");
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
