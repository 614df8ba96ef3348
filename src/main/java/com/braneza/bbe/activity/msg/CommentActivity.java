/*
 * Lists replies to the user's comments. onCreate marks "comment" notices as read, collects reply
 * ids from stored IMMessage rows whose fromSubJid is "comment", and asks NewsModel for those
 * replies. NewsModel calls back into OnMessageResponse, which fills replys and refreshes
 * ReplyAdapter. Tapping the avatar inside a row goes through CartOnClickListener, which opens the
 * replying user's detail screen.
 */
package com.braneza.bbe.activity.msg;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.external.activeandroid.query.Select;
import com.external.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.XListView;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.bbe.R;
import com.braneza.bbe.activity.colleague.ColleagueDetailActivity;
import com.braneza.bbe.activity.news.OtherStateActivity;
import com.braneza.bbe.adapter.ReplyAdapter;
import com.braneza.bbe.been.IMMessage;
import com.braneza.bbe.been.Reply;
import com.braneza.bbe.manager.NoticeManager;
import com.braneza.bbe.model.NewsModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends Activity implements BusinessResponse,
		AdapterView.OnItemClickListener {
	private RelativeLayout rlback;
	private SharedPreferences shared;
	private XListView lvComment;// listview控件
	private List<Reply> replys;
	private NewsModel newsModel;
	/**
	 * Holds the underscore-joined reply ids sent to getCommentListByReplyId. It is built once, in
	 * onCreate.
	 */
	private String reply_id = "";// json要传的值
	private ReplyAdapter replayAdapter;
	private CartOnClickListener CartOnClickListener;
	private String userid;
	private boolean isMain = false;
	/**
	 * Holds the reply whose inner view was last tapped, read from that view's tag before the click
	 * is handled.
	 */
	Reply reply2 = null;
	
	public CommentActivity() {
		replys = new ArrayList<Reply>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment);
		rlback = (RelativeLayout) findViewById(R.id.imageView_comment);
		rlback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {				
			CommentActivity.this.finish();

			}
		});
		shared = getSharedPreferences("userInfo", MODE_PRIVATE);
		// An empty string means no stored user. The id is compared with a reply's suserid to tell
		// whether the profile being opened is the user's own.
		userid = shared.getString("userId", "");	
		// Runs before the message query. It uses the same "comment" key that fromSubJid is matched
		// against below.
		NoticeManager.getInstance(this).updateStatusByFrom("comment",
				0);// 更新数据读取状态
		lvComment = (XListView) findViewById(R.id.xlComment);

		CartOnClickListener = new CartOnClickListener();
		replayAdapter = new ReplyAdapter(this, replys, false,
				CartOnClickListener);
		lvComment.setAdapter(replayAdapter);
		lvComment.setOnItemClickListener(this);
		// Only the type column is selected, and each stored type value serves as a reply id below.
		List<IMMessage> msgs = new Select("type")
				.from(IMMessage.class)
				.where("fromSubJid='comment'")
				.execute();

		// Joins the stored type values with a leading "_", e.g. types "12" and "15" give "_12_15",
		// which substring(1) turns into "12_15". With no stored message, reply_id stays empty and
		// no request is made.
		for (int i = 0; i < msgs.size(); i++) {
			reply_id = reply_id + "_" + msgs.get(i).type;
		}
		newsModel = new NewsModel(this);
		// Registered before the request below so that the answer reaches OnMessageResponse.
		newsModel.addResponseListener(this);
		if (!TextUtils.isEmpty(reply_id)) {
			Log.d("replyids", "re-->" + reply_id.substring(1));
			newsModel.getCommentListByReplyId(reply_id.substring(1));
		}
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		String action = jo.getString("action");
		if (action.equals("comment")) {
			Reply reply;
			JSONObject object = jo.getJSONObject("result");
			Log.d("CommentA", "result-->" + object);
			JSONArray ary = jo.getJSONObject("result")
					.getJSONObject("responseMessage").getJSONArray("list");// 传过来的json对象数组
			// Each "comment" response replaces the whole list rather than appending to it.
			// Responses with any other action are ignored.
			replys.clear();
			for (int i = 0; i < ary.length(); i++) {
				JSONObject obj = ary.getJSONObject(i);
				reply = Reply.fromJson(obj);
				Log.i("relply", "" + reply.puserid);
				Log.i("relply", "" + reply.suser_realname);
				Log.d("xsd", "s--" + obj);
				replys.add(reply);
			}
			replayAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}
	/**
	 * 内部按钮监听事件
	 *
	 */
	class CartOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The row adapter tags each clickable view with its row index as text, so a tag of "3"
			// selects the fourth reply. With no tag, reply2 keeps the previously tapped reply.
			if(v.getTag()!=null){
				String pos = v.getTag().toString();
				 reply2 = replys.get(Integer.parseInt(pos));
			}
			
			switch (v.getId()) {
			case R.id.img_reply:
				if (!TextUtils.isEmpty(reply2.suserid)) {
					Intent intent = new Intent(CommentActivity.this,ColleagueDetailActivity.class);
					if (isMain) {
						intent = new Intent(CommentActivity.this,OtherStateActivity.class);
					}
					// When the tapped reply is from the logged-in user, transType "6010" is added.
					// OtherStateActivity uses that value to title the list as the user's own sent
					// news.
					if (reply2.suserid.equals(userid)) {
						intent.putExtra("transType", "6010");
					}
					intent.putExtra("name", reply2.suser_realname);
					intent.putExtra("userId", reply2.suserid);
					startActivity(intent);
				}
				break;

			}
		}
	}
	
}
