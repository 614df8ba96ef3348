/*
 * Lists friend requests (Notice type 1) addressed to the userId stored in preferences, one row per
 * sender, and marks them read while loading. Accepting a request promotes the locally stored
 * Colleague at once if there is one. Otherwise it asks UserDetailModel for the sender's details;
 * the reply arrives in OnMessageResponse and is saved the same way. After a save, addFriend
 * refreshes the adapter, whose rows query Colleague again to show the button as added and
 * disabled.
 */
package com.braneza.bbe.activity.colleague;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.external.activeandroid.query.Select;
import com.external.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.bbe.R;
import com.braneza.bbe.been.Colleague;
import com.braneza.bbe.been.Notice;
import com.braneza.bbe.widget.AbsObjectAdapter;
import com.braneza.bbe.model.UserDetailModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新的朋友：推送来的好友请求（Notice 类型 1），打开即标为已读；接受后对方成为好友
 * （Colleague type 为 'both'），本地没有这个同事时先按 1018 取资料。
 */
public class MyNoticeActivity extends Activity implements View.OnClickListener, BusinessResponse {
	private RelativeLayout layoutBack;
	private ListView lvNotice;
	private TextView tvNull;
	private List<Notice> notices = new ArrayList<Notice>();
	private NoticeAdapter adapter;
	private UserDetailModel userDetailModel;
	private SharedPreferences shared;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_notice);
		shared = getSharedPreferences("userInfo", MODE_PRIVATE);
		layoutBack = (RelativeLayout) findViewById(R.id.imag_back_notice);
		layoutBack.setOnClickListener(this);
		lvNotice = (ListView) findViewById(R.id.lvNotice);
		tvNull = (TextView) findViewById(R.id.tvNoticeNull);
		adapter = new NoticeAdapter();
		lvNotice.setAdapter(adapter);
		userDetailModel = new UserDetailModel(this);
		userDetailModel.addResponseListener(this);
		initData();
	}

	/** 每人只列最新的一条请求 */
	private void initData() {
		// Sorting newest first makes the first notice seen for each sender its latest one.
		List<Notice> list = new Select().from(Notice.class)
				.where("noticeType=? and noticeTo=?", "1", shared.getString("userId", ""))
				.orderBy("noticeTime desc").execute();
		Set<String> froms = new HashSet<String>();
		notices.clear();
		for (Notice notice : list) {
			// Every loaded notice is saved with status 0, including the repeated ones from the
			// same sender that are not shown.
			if (notice.status != 0) {
				notice.status = 0;
				notice.save();
			}
			// Set.add returns false for a sender already seen, so three requests from one sender
			// yield only the newest row.
			if (froms.add(notice.noticeFrom)) {
				notices.add(notice);
			}
		}
		adapter.notifyDataSetChanged();
		// The empty-state text shows only when no sender remains after filtering.
		tvNull.setVisibility(notices.size() > 0 ? View.GONE : View.VISIBLE);
	}

	/**
	 * A sender counts as a friend for type 'both' or 'to'; each row uses this to pick its button
	 * state.
	 */
	private boolean isFriend(String userId) {
		return new Select().from(Colleague.class)
				.where("userId=? and type in ('both','to')", userId).execute().size() > 0;
	}

	/**
	 * Uses the first local Colleague with this userId if there is one. Otherwise the details
	 * request goes out, and the friend is added when the reply comes back.
	 */
	private void accept(Notice notice) {
		List<Colleague> colleagues = new Select().from(Colleague.class)
				.where("userId=?", notice.noticeFrom).execute();
		if (colleagues.size() > 0) {
			addFriend(colleagues.get(0));
		} else {
			userDetailModel.getColleagueDetailByUserId(notice.noticeFrom);
		}
	}

	/** 存为好友并发 roster.added 广播刷新联系人 */
	private void addFriend(Colleague colleague) {
		// Setting 'both' and then notifying the adapter makes isFriend true for this sender, so
		// the row turns into the disabled added button.
		colleague.type = "both";
		colleague.save();
		sendBroadcast(new Intent("roster.added"));
		adapter.notifyDataSetChanged();
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		// UserDetailModel 交来的是 Colleague 对象本身
		Colleague colleague = (Colleague) jo.get("colleague");
		Log.i("MyNotice", "接受好友" + colleague.userId);
		// Saves only when no Colleague with that userId exists yet, so a reply for someone already
		// stored changes nothing.
		if (new Select().from(Colleague.class).where("userId=?", colleague.userId).execute().size() == 0) {
			addFriend(colleague);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imag_back_notice:
			finish();
			break;
		case R.id.btnAccept:
			// setData stored the row's Notice as this button's tag.
			accept((Notice) v.getTag());
			break;
		default:
			break;
		}
	}

	class NoticeAdapter extends AbsObjectAdapter<Notice> {

		NoticeAdapter() {
			super(MyNoticeActivity.this, notices, R.layout.list_item_notice);
		}

		@Override
		protected void setData(int position, View convertView, Notice notice) {
			((TextView) convertView.findViewById(R.id.tvNoticeName)).setText(notice.title);
			((TextView) convertView.findViewById(R.id.tvNoticeContent)).setText(notice.content);
			Button btnAccept = (Button) convertView.findViewById(R.id.btnAccept);
			btnAccept.setTag(notice);
			btnAccept.setOnClickListener(MyNoticeActivity.this);
			// One database query runs per bound row, so the button state follows the latest saves
			// whenever the list redraws.
			boolean friend = isFriend(notice.noticeFrom);
			btnAccept.setText(friend ? R.string.notice_added : R.string.notice_accept);
			btnAccept.setEnabled(!friend);
		}
	}
}
