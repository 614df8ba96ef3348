/*
 * Shows announcements whose ids come from local storage but whose content comes from the server.
 * initdata runs from onCreate and again from every onResume, so on first start it runs twice. It
 * reads Notice rows with noticeFrom 'notice' and shows the empty layout when there are none.
 * Otherwise it sends one transType "7002" request for all their ids through a fresh
 * BrocastDetailModel that reports back here. OnMessageResponse rebuilds newlist from the reply,
 * sorts it newest first and installs a new adapter. A row click opens CombrocastDetailActivity and
 * sets that notice's flag to "0" in CompanySQliteModel.
 */
package com.braneza.bbe.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.external.activeandroid.query.Select;
import com.external.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.bbe.R;
import com.braneza.bbe.adapter.FirstCompanyBrocastAdapter;
import com.braneza.bbe.been.CompanyBrocast;
import com.braneza.bbe.been.Notice;
import com.braneza.bbe.manager.NoticeManager;
import com.braneza.bbe.model.BrocastDetailModel;
import com.braneza.bbe.model.CompanySQliteModel;
import com.braneza.bbe.utils.Tools;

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

public class FirstCompanyBrocastActivity extends Activity implements BusinessResponse, View.OnClickListener,AdapterView.OnItemLongClickListener,AdapterView.OnItemClickListener{

	private RelativeLayout layoutBack;
	private ListView listView;
	private List<Notice> list;
	/**
	 * Notices built from the last successful server reply; onItemClick reads rows from it by
	 * position.
	 */
	private List<Notice> newlist = new ArrayList<>();
	private FirstCompanyBrocastAdapter brocastAdapter;
	private BrocastDetailModel model;
	private RelativeLayout layoutNull;	
	/**
	 * Underscore-joined notice ids, rebuilt by every initdata call.
	 */
	private String brocast_id = "";	
	private CompanySQliteModel companySQliteModel;
	JSONArray companyarray;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.first_companybrocast);
		// Calls NoticeManager.updateStatusByFrom for "notice" with 0 before anything is read or
		// shown.
		NoticeManager.getInstance(this).updateStatusByFrom("notice", 0);
		initview();
	}



	private void initview() {
		layoutBack = (RelativeLayout) findViewById(R.id.image_company);	
		layoutBack.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.listView_companybrocast);
		list = new ArrayList<Notice>();
		listView.setVisibility(View.VISIBLE);
		layoutNull = (RelativeLayout) findViewById(R.id.relayout_brocast_null);
		layoutNull.setVisibility(View.GONE);
		listView.setOnItemLongClickListener(this);
		listView.setOnItemClickListener(this);
		companySQliteModel = new CompanySQliteModel(this);
		initdata();
	}	


	@Override
	protected void onResume() {
		super.onResume();
		initdata();
	}


	private void initdata() {
		// Clearing first keeps ids from a previous onResume from piling up in the next request.
		brocast_id = "";		
		list =  new Select().from(Notice.class).where("noticeFrom="+"'notice'").execute();
		Log.i("brocast", "集合的数量"+list.size());		
		if(list.size()>0){
			listView.setVisibility(View.VISIBLE);
			layoutNull.setVisibility(View.GONE);

			// ids joined as "_id1_id2..."; the leading "_" is cut off in getBrocast()
			for (int i = 0; i < list.size(); i++) {
				// Example: ids 5 and 9 give "_5_9", so the request carries notice_id "5_9". This
				// branch runs only with at least one row, so getBrocast always finds a leading "_"
				// to cut.
				brocast_id = brocast_id+"_" +list.get(i).noticeId;
			}

			// A new model and listener are made on each call, so each resume sends a new request.
			model = new BrocastDetailModel(this);
			model.addResponseListener(this);
			model.GetBrocast(getBrocast());
		}else{
			Log.i("brocast", "集合的数量3"+list.size());

			listView.setVisibility(View.GONE);
			layoutNull.setVisibility(View.VISIBLE);
		}
	}



	public JSONObject getBrocast()
	{		
		JSONObject request = new JSONObject();
		JSONObject transMessage = new JSONObject();
		try {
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

	/**
	 * An empty reply shows UnavailableState, and a result other than "1" shows request_failed; in
	 * both cases the list from any earlier reply stays. A missing key throws JSONException out of
	 * this method, and an "id" that is not a whole number throws NumberFormatException.
	 */
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		if (jo.length() != 0) {

			JSONObject response = jo.getJSONObject("responseMessage");
			String result = response.getString("result");
			if("1".equals(result)){

				// Cleared only on success and before parsing, so a reply with an empty list leaves
				// the list view visible with no rows.
				newlist.clear();
				JSONArray array = response.getJSONArray("list");


				if(array.length()>0){

					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						Notice notice = new Notice();
						notice.content = object.getString("cout");
						notice.noticeId = Long.parseLong(object.getString("id"));
						notice.noticeTime = object.getString("date");
						notice.title = object.getString("title");
						newlist.add(notice);

					}

				}

				brocastAdapter = new FirstCompanyBrocastAdapter(FirstCompanyBrocastActivity.this, newlist);
				// Newest first: a positive secondsBetween means arg1 is later. Equal times give 0.
				Collections.sort(newlist, new Comparator<Notice>() {

					@Override
					public int compare(Notice arg0, Notice arg1) {
						return Long.signum(secondsBetween(arg0.noticeTime, arg1.noticeTime));
					}
				});
				listView.setAdapter(brocastAdapter);

			}else{
				Tools.showInfo(FirstCompanyBrocastActivity.this,
						getString(R.string.request_failed));
			}
		}else{
			Tools.showInfo(FirstCompanyBrocastActivity.this,
					getString(R.string.UnavailableState));
		}

	}


	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.image_company:

			finish();

			break;

		default:
			break;
		}

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {

		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		
		// position indexes newlist, the list filled from the server reply, not the local rows read
		// by initdata.
		Log.i("person", "notice.getId()"+newlist.size()+"=="+position);
		if(newlist.size()>=position){
			Notice notice = newlist.get(position);			
			if(notice != null){
				// The extras match what CombrocastDetailActivity reads: "id" as a string, "name",
				// "text" and "time".
				Intent intent = new Intent(FirstCompanyBrocastActivity.this, CombrocastDetailActivity.class);
				intent.putExtra("id", String.valueOf(notice.noticeId));
				Log.i("person", "notice.getId()"+notice.noticeId);
				intent.putExtra("name", notice.title);
				intent.putExtra("text", notice.content);
				intent.putExtra("time", notice.noticeTime);
				startActivity(intent);
				// 读过的公告不再计入首页的未读数
				CompanyBrocast read = new CompanyBrocast();
				read.setId(String.valueOf(notice.noticeId));
				read.setFlag("0");
				companySQliteModel.update(read);
			}
		}
		
	}

}
