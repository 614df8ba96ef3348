/*
 * Lists the locally stored notices whose noticeFrom is 'company'. onCreate first calls
 * NoticeManager.updateStatusByFrom for "company" with 0. initview then wires the list and back
 * button, and initdata queries the Notice table through ActiveAndroid, sorts the rows newest first
 * and hands them to CompanyMsgAdapter. Item clicks and long clicks do nothing here.
 */
package com.braneza.bbe.activity.home;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.external.activeandroid.query.Select;
import com.braneza.bbe.R;
import com.braneza.bbe.adapter.CompanyMsgAdapter;
import com.braneza.bbe.been.Notice;
import com.braneza.bbe.manager.NoticeManager;
import com.braneza.bbe.model.BrocastDetailModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompanyMsgActivity extends Activity implements View.OnClickListener,AdapterView.OnItemLongClickListener,AdapterView.OnItemClickListener{

	private RelativeLayout layoutBack;
	private ListView listView;
	private List<Notice> list;
	private List<Notice> newlist = new ArrayList<>();
	private CompanyMsgAdapter brocastAdapter;
	private BrocastDetailModel model;
	private RelativeLayout layoutNull;	
	private String brocast_id = "";	
	JSONArray companyarray;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.company_msg);
		NoticeManager.getInstance(this).updateStatusByFrom("company", 0);
		initview();
	}



	private void initview() {
		layoutBack = (RelativeLayout) findViewById(R.id.image_companymsg);	
		layoutBack.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.listView_companymsg);
		list = new ArrayList<Notice>();
		listView.setVisibility(View.VISIBLE);
		layoutNull = (RelativeLayout) findViewById(R.id.relayout_msg_null);
		layoutNull.setVisibility(View.GONE);
		listView.setOnItemLongClickListener(this);
		listView.setOnItemClickListener(this);
		initdata();
	}	



	private void initdata() {
		// The query replaces the empty list made in initview; the empty-state layout stays hidden
		// whatever the row count.
		list =  new Select().from(Notice.class).where("noticeFrom="+"'company'").execute();
		Log.i("brocast", "集合的数量"+list.size());		
		brocastAdapter = new CompanyMsgAdapter(CompanyMsgActivity.this, list);		
		// Newest first: secondsBetween(a, b) > 0 means b is later, so a sorts after b. Equal times give
		// 0.
		Collections.sort(list, new Comparator<Notice>() {

			@Override
			public int compare(Notice arg0, Notice arg1) {
				return Long.signum(secondsBetween(arg0.noticeTime, arg1.noticeTime));								
			}
		});
		listView.setAdapter(brocastAdapter);

	}



	public JSONObject getBrocast()
	{		
		JSONObject request = new JSONObject();
		JSONObject transMessage = new JSONObject();
		try {
			// substring(1) drops the leading "_" of an id string built as "_id1_id2", so
			// brocast_id must hold at least one character here.
			transMessage.put("notice_id", brocast_id.substring(1));
			Log.i("person", "id"+transMessage);
			request.put("transMessage", transMessage);
			request.put("transType", "7002");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return request;
	}

	// seconds from time1 to time2
	private long secondsBetween(String time1, String time2) {

		// Both times must match "yyyy-MM-dd HH:mm:ss". Example: 10:00:00 and 10:01:30 on one day
		// are 90000 ms apart and give 90; the division truncates toward zero, so a 1500 ms gap
		// gives 1. An unparseable time leaves its Date null, and setTime then throws a
		// NullPointerException out of the comparator.
		SimpleDateFormat myFmt2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date1 = null;
		try {
			date1 = myFmt2.parse(time1);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Date date2 = null;
		try {
			date2 = myFmt2.parse(time2);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		GregorianCalendar cal1 = new GregorianCalendar();
		GregorianCalendar cal2 = new GregorianCalendar();
		cal1.setTime(date1);
		cal2.setTime(date2);
		return (cal2.getTimeInMillis() - cal1.getTimeInMillis()) / 1000;

	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.image_companymsg:

			finish();

			break;

		default:
			break;
		}

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {

		// Returning false leaves the long click unconsumed.
		return false;
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		
	}

}
