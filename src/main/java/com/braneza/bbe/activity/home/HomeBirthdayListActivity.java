/*
 * Sends the today (1019) and this-week (1020) birthday requests through FirstPageModel on create,
 * and fills one of two lists from each reply, telling them apart by the reply's action. Before a
 * list is sorted, each colleague gets a default avatar if needed and a day count to the next
 * birthday. The adapter is then notified and the list height helper run. Tapping a row opens
 * ChoiceGiftActivity with that colleague.
 */
package com.braneza.bbe.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.external.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.bbe.R;
import com.braneza.bbe.activity.wish.ChoiceGiftActivity;
import com.braneza.bbe.adapter.BirthDayAdapter;
import com.braneza.bbe.been.Colleague;
import com.braneza.bbe.model.FirstPageModel;
import com.braneza.bbe.utils.ImageUtil;
import com.braneza.bbe.utils.TimestampTool;
import com.braneza.bbe.utils.Tools;
import com.braneza.bbe.utils.Utility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生日提醒：今天（1019）和本周（1020）过生日的同事，点一行给他选礼物。
 */
public class HomeBirthdayListActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, BusinessResponse {
	private RelativeLayout layoutBack;
	private ListView lvToday, lvWeek;
	private TextView tvTodayNull, tvWeekNull;
	private List<Colleague> todayList = new ArrayList<Colleague>();
	private List<Colleague> weekList = new ArrayList<Colleague>();
	private BirthDayAdapter todayAdapter, weekAdapter;
	private FirstPageModel firstPageModel;
	private SharedPreferences shared;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_birthday_list);
		shared = getSharedPreferences("userInfo", MODE_PRIVATE);
		initView();
		firstPageModel = new FirstPageModel(this);
		firstPageModel.addResponseListener(this);
		// Both requests go out together; each reply is routed by its own action field, not by the
		// order in which it arrives.
		firstPageModel.getBirthdayToday(setJsonObject("1019"));
		firstPageModel.getBirthday(setJsonObject("1020"));
	}

	private void initView() {
		layoutBack = (RelativeLayout) findViewById(R.id.imag_back_birthday);
		layoutBack.setOnClickListener(this);
		tvTodayNull = (TextView) findViewById(R.id.tvTodayNull);
		tvWeekNull = (TextView) findViewById(R.id.tvWeekNull);
		lvToday = (ListView) findViewById(R.id.lvTodayBirthday);
		lvWeek = (ListView) findViewById(R.id.lvWeekBirthday);
		todayAdapter = new BirthDayAdapter(this, todayList);
		weekAdapter = new BirthDayAdapter(this, weekList);
		lvToday.setAdapter(todayAdapter);
		lvWeek.setAdapter(weekAdapter);
		lvToday.setOnItemClickListener(this);
		lvWeek.setOnItemClickListener(this);
	}

	/**
	 * 1019 今天生日、1020 本周生日，都只带企业id（同 HomeFragment.setTodayJsonObject）。
	 */
	public JSONObject setJsonObject(String transType) {
		JSONObject jsonObject = new JSONObject();
		JSONObject object = new JSONObject();
		try {
			// companyId from the userInfo preferences is the only field sent.
			object.put("enterpriseid", shared.getString("companyId", ""));
			jsonObject.put("transType", transType);
			jsonObject.put("transMessage", object);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		// FirstPageModel 在没有回复时给一个空对象
		if (jo == null || jo.length() == 0) {
			Tools.showInfo(this, getString(R.string.UnavailableState));
			return;
		}
		String action = jo.getString("action");
		JSONObject result = jo.getJSONObject("result");
		Log.i("birthday", action + "==" + result);
		// Any responseCode other than "0000" shows the unavailable message and leaves both lists
		// untouched.
		if (!"0000".equals(result.getString("responseCode"))) {
			Tools.showInfo(this, getString(R.string.UnavailableState));
			return;
		}
		JSONObject message = result.getJSONObject("responseMessage");
		// An action of "today" fills the today list; every other action goes to the week list.
		boolean today = "today".equals(action);
		List<Colleague> list = today ? todayList : weekList;
		// The target list is cleared before the result check, so a reply whose result is not "1"
		// empties it and shows its empty text.
		list.clear();
		if ("1".equals(message.getString("result"))) {
			JSONArray array = message.getJSONArray("list");
			for (int i = 0; i < array.length(); i++) {
				Colleague colleague = Colleague.fromJson(array.getJSONObject(i));
				// 没有头像时用默认头像，BirthDayAdapter 把非 http 的头像当资源id
				if (Tools.isNull(colleague.portraitSmall)) {
					colleague.portraitSmall = ImageUtil.getDefaultIcon(colleague.userId);
				}
				// The count is stored on the colleague before sorting and before the adapter sees
				// it.
				colleague.birthDayCount = getDayCount(colleague);
				list.add(colleague);
			}
			Collections.sort(list);
		}
		if (today) {
			showList(lvToday, todayAdapter, tvTodayNull, list);
		} else {
			showList(lvWeek, weekAdapter, tvWeekNull, list);
		}
	}

	private void showList(ListView listView, BirthDayAdapter adapter, TextView tvNull, List<Colleague> list) {
		// The height helper runs after the notify, so it works on the refilled data.
		adapter.notifyDataSetChanged();
		Utility.setListViewHeightBasedOnChildren(listView);
		tvNull.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
	}

	/**
	 * 离下一个生日的天数（同 WishFragment）：0 今天，今年已过的按明年算。
	 */
	private int getDayCount(Colleague colleague) {
		// Without a month or a day, the method returns 800 at once and TimestampTool is not
		// called.
		if (Tools.isNull(colleague.birthMonth) || Tools.isNull(colleague.birthDay)) {
			return 800;
		}
		// The colleague's year and month are overwritten for the calculation and restored
		// afterwards, so the object shown and passed on keeps its stored values.
		String tempYear = colleague.birthYear;
		String tempMonth = colleague.birthMonth;
		colleague.birthYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
		// 存的月份从 1 起，天数计算要从 0 起的月份
		colleague.birthMonth = String.valueOf(Integer.parseInt(tempMonth) - 1);
		int count = TimestampTool.getbirthDayCount(colleague);
		// A negative count means the date has already passed in the current year, so the same date
		// is retried in the next year.
		if (count < 0) {
			colleague.birthYear = String.valueOf(Integer.parseInt(colleague.birthYear) + 1);
			count = TimestampTool.getbirthDayCount(colleague);
		}
		colleague.birthYear = tempYear;
		colleague.birthMonth = tempMonth;
		return count;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getItemAtPosition reads from whichever adapter the tapped list uses, so one handler
		// serves both lists.
		Colleague colleague = (Colleague) parent.getItemAtPosition(position);
		Intent intent = new Intent(this, ChoiceGiftActivity.class);
		intent.putExtra("colleague", colleague);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imag_back_birthday:
			finish();
			break;
		default:
			break;
		}
	}
}
