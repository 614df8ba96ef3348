/*
 * Shows one announcement's title, time and body. initview fills them from the "name", "time" and
 * "text" extras and keeps the "id" extra. When a server reply arrives, OnMessageResponse
 * overwrites them with the first entry of its "list". getBrocast builds the transType "7002"
 * request for the stored id. Both paths size the body by the same length rule.
 */
package com.braneza.bbe.activity.home;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.external.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.bbe.R;
import com.braneza.bbe.model.BrocastDetailModel;
import com.braneza.bbe.utils.Tools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CombrocastDetailActivity extends Activity implements View.OnClickListener,BusinessResponse{

	private RelativeLayout layoutBack;
	private RelativeLayout rlprogress;
	private ScrollView scrollview;
	private BrocastDetailModel model;
	private TextView name;
	private TextView time;
	private TextView text;
	private String id;
	private String broname;
	private String brotext;
	private String brotime;
	private RelativeLayout brocast_text;
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.compan_detail);
		initview();
	}



	private void initview() {
		brocast_text = (RelativeLayout) findViewById(R.id.brocast_text);
		rlprogress = (RelativeLayout) findViewById(R.id.rlProgressBar_comdetail);
		progressBar = (ProgressBar) findViewById(R.id.progressBar_comdetail);
		scrollview = (ScrollView) findViewById(R.id.scrollview_comdetail);
		rlprogress.setVisibility(View.GONE);
		scrollview.setVisibility(View.VISIBLE);
		name = (TextView) findViewById(R.id.detail_name);		
		time = (TextView) findViewById(R.id.detail_time);		
		text = (TextView) findViewById(R.id.detail_text);		
		layoutBack = (RelativeLayout) findViewById(R.id.imageView_back_detail);	
		layoutBack.setOnClickListener(this);		
		id = getIntent().getStringExtra("id");
		broname = getIntent().getStringExtra("name");
		brotext = getIntent().getStringExtra("text");
		brotime = getIntent().getStringExtra("time");
		Log.i("person", "id"+id);
		if(!Tools.isNull(broname)){
			name.setText(broname);
		}
		if(!Tools.isNull(brotime)){
			time.setText(brotime);
		}
		if(!Tools.isNull(brotext)){
			// Bodies of 1 to 99 characters, e.g. a 40-character notice, get a block at least 200
			// tall with vertically centered text. Bodies of 100 characters or more, e.g. 150, get
			// padding of 10 on the left, top and bottom instead.
			if(brotext.length()>0 && brotext.length()<100){
				brocast_text.setMinimumHeight(200);
				text.setGravity(Gravity.CENTER_VERTICAL);
				
			}else{
				text.setPadding(10, 10, 0, 10);
			}
			text.setText(brotext);
		}

	}


	/**
	 * Wraps the id as {"transMessage":{"notice_id":id},"transType":"7002"}; a JSONException is
	 * only printed, so the object may come back partly filled.
	 */
	public JSONObject getBrocast()
	{		
		JSONObject request = new JSONObject();
		JSONObject transMessage = new JSONObject();
		try {
			transMessage.put("notice_id", id);
			Log.i("person", "id"+transMessage);
			request.put("transMessage", transMessage);
			request.put("transType", "7002");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return request;
	}


	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.imageView_back_detail:
			finish();
			break;

		default:
			break;
		}

	}



	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		// The progress layout is hidden and the content shown before any check, so the screen
		// leaves its loading state even when the reply is empty or failed.
		rlprogress.setVisibility(View.GONE);
		scrollview.setVisibility(View.VISIBLE);
		// An empty object shows UnavailableState; otherwise result must be "1", else
		// request_failed is shown. getString and getJSONArray throw JSONException when a key is
		// missing, and that exception propagates out of this method.
		if (jo.length() != 0) {

			JSONObject response = jo.getJSONObject("responseMessage");
			String result = response.getString("result");
			if("1".equals(result)){
				JSONArray array = response.getJSONArray("list");
				if(array.length()>0){
					// Only the first entry is used; an empty list leaves the values from the
					// extras on screen.
					JSONObject object = array.getJSONObject(0);
					if(!Tools.isNull(object.getString("title"))){
						name.setText(object.getString("title"));
					}
					if(!Tools.isNull(object.getString("date"))){
						time.setText(object.getString("date"));
					}
					if(!Tools.isNull(object.getString("cout"))){
						if(object.getString("cout").length()>0 && object.getString("cout").length()<100){
							brocast_text.setMinimumHeight(200);
							text.setGravity(Gravity.CENTER_VERTICAL);
							
						}else{
							// Resetting the minimum height undoes the 200 that initview may have
							// set for a short extra before this long reply arrived.
							brocast_text.setMinimumHeight(0);
							text.setPadding(10, 10, 0, 10);
						}
						text.setText(object.getString("cout"));
					}
				}

			}else{
				Tools.showInfo(CombrocastDetailActivity.this,
						getString(R.string.request_failed));
			}
		}else{
			Tools.showInfo(CombrocastDetailActivity.this,
					getString(R.string.UnavailableState));
		}

	}




}
