/*
 * Lists play entries fetched through PlayListModel and opens either a detail screen for a tapped
 * entry or the add form from the button. The plays list is shared with PlayAdapter: onResume
 * clears it and requests the list, and OnMessageResponse appends the parsed entries through
 * parseJson and notifies the adapter. Because onResume fetches again every time, returning from
 * the add form or a detail screen shows fresh data.
 */
package com.braneza.bbe.activity.colleague.find.play;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.external.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.bbe.R;
import com.braneza.bbe.adapter.PlayAdapter;
import com.braneza.bbe.been.Play;
import com.braneza.bbe.model.PlayListModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayActivity extends Activity implements View.OnClickListener,BusinessResponse,AdapterView.OnItemClickListener{

	private	PlayListModel playListModel;

	private	int		pageNext;
	private PlayAdapter adapter;
	private ListView lvPlay;
	private LinearLayout footview;
	
	
	private List<Play> plays;
	private Button btnAddPlay;
	private String getPlayUrl;
	private RelativeLayout layoutback;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play);
		
		// The list is created before initView because the adapter built there keeps this same
		// instance.
		plays = new ArrayList<Play>();
		
		initView();
		// The model is created after initView, and onResume runs after onCreate, so both the
		// adapter and the model exist before the first fetch.
		playListModel	=	new PlayListModel(this);
		playListModel.addResponseListener(this);
	}
	@Override
    protected void onResume() {
    	super.onResume();
    	Log.d("chen", "playactivity onResume");
    	// Clearing first prevents duplicates, because parseJson only appends; the adapter is
    	// notified at once so the list view never holds stale positions while the request runs.
    	plays.clear();
    	adapter.notifyDataSetChanged();
    	playListModel.getPlayList(1, 100);

    }
	private void initView(){
		btnAddPlay	= (Button)findViewById(R.id.btnAddPlay);
		btnAddPlay.setOnClickListener(this);
		// The footer is added before setAdapter, as ListView requires on older platform versions;
		// it becomes one extra row after the plays, which onItemClick skips.
		footview	= (LinearLayout)LayoutInflater.from(this).inflate(R.layout.footerview, null,false);
		lvPlay 		= (ListView)findViewById(R.id.lvPlay);
		lvPlay.addFooterView(footview);
		lvPlay.setDivider(this.getResources().getDrawable(R.drawable.item_div_line));
		lvPlay.setDividerHeight(1);
		lvPlay.setOnItemClickListener(this);
		adapter = new PlayAdapter(this,plays);
		lvPlay.setAdapter(adapter);
		
		layoutback=(RelativeLayout)findViewById(R.id.image_play);  
	    layoutback.setOnClickListener(this);  
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnAddPlay:
				Intent intentAddPlay = new Intent(this,AddPlayActivity.class);
				startActivity(intentAddPlay);
			break;
		case R.id.image_play:
			finish();			
		    break;

		}
	}

	
	public void parseJson(JSONObject ob) {
		try{
		
			// Entries are added only when "result" is "1". Each field is read with getString,
			// which throws on a missing key; the exception ends the loop, so entries parsed before
			// the bad one stay in the list and the rest are dropped.
			if(ob.getString("result").equals("1")){
				JSONArray array = ob.getJSONArray("list");
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj	= array.getJSONObject(i);
	
							Play  play = new Play();
							play.setActivityId(obj.getString("id"));
							play.setCompanyId(obj.getString("enterpriseId"));
							play.setUserId(obj.getString("userId"));
							play.setRealname(obj.getString("realname"));
							play.setTitle(obj.getString("title"));
							play.setPlace(obj.getString("place"));
							play.setBeginDate(obj.getString("beginDate"));
							play.setEndDate(obj.getString("endDate"));
							play.setDescription(obj.getString("description"));
							play.setContactWay(obj.getString("contactWay"));
							play.setContact(obj.getString("contact"));
							play.setStatus(obj.getString("status"));
							play.setValidTime(obj.getString("validTime"));
							play.setJoinNum(obj.getString("joinNum"));
							play.setPostDate(obj.getString("postDate"));
							play.setEnterprisePlatformType(obj.getString("enterprisePlatformType"));
							play.setHeadUrl(obj.getString("headUrl"));
							
							JSONObject pictureObj = obj.getJSONObject("picture");
							List<String> fileId = new ArrayList<String>();
							 plays.add(play);
				}
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// the footer view sits after the last play
		if (position >= plays.size()) {
			return;
		}
		Play play = plays.get(position);
		Intent intent = new Intent(this, PlayDetailActivity.class);
		// These extra keys match the ones AddPlayActivity reads from its Intent, with userId
		// added.
		intent.putExtra("userIcon", play.getHeadUrl());
		intent.putExtra("name", play.getRealname());
		intent.putExtra("activityId", play.getActivityId());
		intent.putExtra("title", play.getTitle());
		intent.putExtra("place", play.getPlace());
		intent.putExtra("beginDate", play.getBeginDate());
		intent.putExtra("endDate", play.getEndDate());
		intent.putExtra("contactWay", play.getContactWay());
		intent.putExtra("contact", play.getContact());
		intent.putExtra("validTime", play.getValidTime());
		intent.putExtra("description", play.getDescription());
		intent.putExtra("userId", play.getUserId());
		intent.putExtra("status", play.getStatus());
		startActivity(intent);
	}
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		Log.d("PlayAc", jo+"");
		// The adapter is notified after parsing so it sees the appended rows; if parsing stops
		// partway, the rows added so far are still shown.
		parseJson(jo);
		adapter.notifyDataSetChanged();		
	}
}
