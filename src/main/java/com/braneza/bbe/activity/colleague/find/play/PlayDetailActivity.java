/*
 * Shows one play activity passed in through Intent extras, lists the colleagues signed up for it,
 * and lets the user sign up, edit it or leave. onCreate copies the extras into fields, fills the
 * header views, then asks PlayListModel for the member list. Replies come back through
 * OnMessageResponse, which refills the shared users list and rebuilds the member row. A sign-up
 * request answers with type 2, shows a toast and fetches the list again, so the row is redrawn
 * from the fresh list reply. The edit button opens AddPlayActivity with the same extras and closes
 * this screen.
 */
package com.braneza.bbe.activity.colleague.find.play;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.external.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.BeeFramework.view.RoundedWebImageView;
import com.braneza.bbe.R;
import com.braneza.bbe.activity.colleague.ColleagueDetailActivity;
import com.braneza.bbe.been.Colleague;
import com.braneza.bbe.model.PlayListModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayDetailActivity extends Activity implements View.OnClickListener,
		BusinessResponse, AdapterView.OnItemClickListener {

	private RoundedWebImageView rivUserIcon;
	private TextView tvName, tvTitle, tvPlace, tvDate, tvEndDate, tvContact,
			tvValidDate, tvDescription;
	private Gallery gallery;
	private LinearLayout llMembers;
	private Button btnEntry, btnEdit;
	/**
	 * Copied from the launching Intent's extras in onCreate; each is null when its extra is
	 * absent, and the edit button hands them on unchanged.
	 */
	private String userIcon, name, title, place, beginDate, endDate,
			contactWay, contact, validTime, description, activityId, status;
	private PlayListModel playListModel;
	private List<Colleague> users;
	private String getMembersUrl;
	private RelativeLayout layouback;
	/**
	 * Id passed in with the activity; compared with the "userId" saved in the userInfo preferences
	 * to decide whether Edit is shown.
	 */
	private String userId;
	private SharedPreferences shared;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play_detail);
		shared = getSharedPreferences("userInfo", MODE_PRIVATE);

		activityId = getIntent().getStringExtra("activityId");
		userIcon = getIntent().getStringExtra("userIcon");
		userId = getIntent().getStringExtra("userId");
		name = getIntent().getStringExtra("name");
		title = getIntent().getStringExtra("title");
		place = getIntent().getStringExtra("place");
		beginDate = getIntent().getStringExtra("beginDate");
		endDate = getIntent().getStringExtra("endDate");
		contactWay = getIntent().getStringExtra("contactWay");
		contact = getIntent().getStringExtra("contact");
		validTime = getIntent().getStringExtra("validTime");
		description = getIntent().getStringExtra("description");
		status = getIntent().getStringExtra("status");
		layouback = (RelativeLayout) findViewById(R.id.image_playdetail);
		layouback.setOnClickListener(this);

		// Created before initView and the request so that OnMessageResponse and
		// refreshMemberLayout have a list to fill and read.
		users = new ArrayList<Colleague>();

		Log.d(getClass().getSimpleName(), activityId + "-" + title + "-"
				+ place + beginDate + "-" + endDate + "-" + contactWay + "-"
				+ contact + "-" + validTime);

		// Must run after the extras are read, because it writes them straight into the views.
		initView();

		// The listener is registered before the request goes out, so the list reply reaches
		// OnMessageResponse.
		playListModel = new PlayListModel(this);
		playListModel.addResponseListener(this);
		// 获取参赛人员列表
		playListModel.getUserList(activityId);
	}

	private void initView() {
		btnEdit = (Button) findViewById(R.id.btnEdit);
		btnEdit.setOnClickListener(this);
		rivUserIcon = (RoundedWebImageView) findViewById(R.id.rivUserIcon);
		tvName = (TextView) findViewById(R.id.tvName);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvPlace = (TextView) findViewById(R.id.tvPlace);
		tvDate = (TextView) findViewById(R.id.tvDate);
		tvEndDate = (TextView) findViewById(R.id.tvEndDate);
		tvContact = (TextView) findViewById(R.id.tvContact);
		tvValidDate = (TextView) findViewById(R.id.tvValidDate);
		tvDescription = (TextView) findViewById(R.id.tvDescript);
		gallery = (Gallery) findViewById(R.id.gallery);
		gallery.setOnItemClickListener(this);
		btnEntry = (Button) findViewById(R.id.btnEntry);
		btnEntry.setOnClickListener(this);
		llMembers = (LinearLayout) findViewById(R.id.llMember);

		// default_icon_nan is passed as the fallback drawable for the creator's icon.
		rivUserIcon.setImageWithURL(this, userIcon, R.drawable.default_icon_nan);
		tvName.setText(name);
		tvTitle.setText(title);
		tvPlace.setText(place);
		tvDate.setText(beginDate);
		tvEndDate.setText(endDate);
		// Shows the pair as, for example, "phone:12345"; a missing extra prints as "null" on its
		// side of the colon.
		tvContact.setText(contactWay + ":" + contact);
		tvValidDate.setText(validTime);
		tvDescription.setText(description);
	}

	/**
	 * Reads a raw reply string. A "result" key means a sign-up answer, matched by suffix, so any
	 * value ending in success or exist counts. Otherwise a "total" equal to "has" appends each
	 * "list" entry's StaffName and Portrait to users without clearing it. Empty or null input does
	 * nothing, and a JSONException, including a missing "total", is only printed.
	 */
	public void parseJson(String result) {
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject ob = new JSONObject(result);
				if (ob.has("result")) {
					if (ob.getString("result").endsWith("success")) {
						Toast.makeText(this, "报名成功！", Toast.LENGTH_SHORT).show();
					} else if (ob.getString("result").endsWith("exist")) {
						// 报名数信息中已经存在该用户
						Toast.makeText(this, "不可重复报名！", Toast.LENGTH_SHORT)
								.show();
					} else {
						Log.d(getClass().getSimpleName(),
								"result-->" + ob.getString("result"));
						Toast.makeText(this, "报名失败！", Toast.LENGTH_SHORT)
								.show();
					}
				} else if (ob.getString("total").equals("has")) {
					JSONArray array = ob.getJSONArray("list");
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						Colleague user = new Colleague();
						user.name = obj.getString("StaffName");
						user.portrait = obj.getString("Portrait");
						users.add(user);
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	public void initData() {
		refreshMemberLayout();
	}

	/**
	 * Rebuilds the member row from users. Old child views are removed first so repeated replies do
	 * not stack duplicates, then one member view is inflated per entry with 10 px side margins.
	 */
	private void refreshMemberLayout() {
		llMembers.removeAllViews();
		for (int i = 0; i < users.size(); i++) {
			View view = View.inflate(this, R.layout.member, null);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(10, 0, 10, 0);
			RoundedWebImageView iv = (RoundedWebImageView) view
					.findViewById(R.id.ivMemberIcon);
			// Copied into a final local so each click listener reads the index of its own entry,
			// not the loop's final value.
			final int clickedMemberIndex = i;
			// 点击参加活动的用户，跳到他的个人界面
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PlayDetailActivity.this,
							ColleagueDetailActivity.class);
					intent.putExtra("userId",
							users.get(clickedMemberIndex).userId);
					startActivity(intent);
				}
			});
			view.setLayoutParams(lp);
			TextView tv = (TextView) view.findViewById(R.id.tvMemberName);
			tv.setText(users.get(i).name);
			// Icons load only when a small portrait URL is set; otherwise the layout's own image
			// stays.
			if (!TextUtils.isEmpty(users.get(i).portraitSmall)) {
				iv.setImageWithURL(this, users.get(i).portraitSmall);
			}
			llMembers.addView(view);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnEdit:
			Intent intent = new Intent(this, AddPlayActivity.class);
			intent.putExtra("userIcon", userIcon);
			intent.putExtra("name", name);
			intent.putExtra("activityId", activityId);
			intent.putExtra("title", title);
			intent.putExtra("place", place);
			intent.putExtra("beginDate", beginDate);
			intent.putExtra("endDate", endDate);
			intent.putExtra("contactWay", contactWay);
			intent.putExtra("contact", contact);
			intent.putExtra("validTime", validTime);
			intent.putExtra("description", description);
			intent.putExtra("status", status);
			startActivity(intent);
			// finish() drops this screen from the back stack, so going back from the editor skips
			// it.
			finish();
			break;
		case R.id.image_playdetail:
			finish();
			break;
		case R.id.btnEntry:
			// The answer arrives later as a type 2 reply in OnMessageResponse.
			playListModel.joinPlay(activityId);

			break;
		default:
			break;
		}
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		Log.d("PlayDe", "url-->" + url);
		// Type 1 is the member list. users is cleared first so the new list replaces the previous
		// one rather than extending it; each entry's userid, realname and headUrl become a
		// Colleague.
		if (jo.getInt("type") == 1) {
			users.clear();
			JSONObject result = jo.getJSONObject("result").getJSONObject(
					"responseMessage");
			JSONArray array = result.getJSONArray("list");
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				Colleague user = new Colleague();
				user.userId = obj.getString("userid");
				user.name = obj.getString("realname");
				user.portraitSmall = obj.getString("headUrl");
				// Edit shows only when the passed userId equals the logged-in "userId" in
				// preferences. The check repeats for each entry and is skipped when the list is
				// empty, leaving the layout's default visibility.
				if (userId.equals(shared.getString("userId", ""))) {
					btnEdit.setVisibility(View.VISIBLE);
				} else {
					btnEdit.setVisibility(View.INVISIBLE);
				}
				users.add(user);
			}
		}
		// Type 2 is the sign-up answer: "true" means joined, "chongfu" means already joined, and
		// anything else means it failed.
		if (jo.getInt("type") == 2) {
			JSONObject result = jo.getJSONObject("result").getJSONObject(
					"responseMessage");
			if ((result.getString("result")).equals("true")) {
				Toast.makeText(PlayDetailActivity.this, "报名成功！",
						Toast.LENGTH_SHORT).show();
			} else if ((result.getString("result")).equals("chongfu")) {
				// 报名数信息中已经存在该用户
				Toast.makeText(PlayDetailActivity.this, "不可重复报名！",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(PlayDetailActivity.this, "报名失败！",
						Toast.LENGTH_SHORT).show();
			}
			// Whatever the outcome, the list is fetched again, and its type 1 reply takes the else
			// branch below to redraw the row.
			playListModel.getUserList(activityId);
		} else {
			// Reached for every reply other than type 2, including type 1, so the row is rebuilt
			// right after users is refilled.
			refreshMemberLayout();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		users.size();
	}
}
