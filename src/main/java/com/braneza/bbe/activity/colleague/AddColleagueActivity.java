/*
 * Keyword search for colleagues. A search click clears the previous results, sends the keyword
 * through SearchColleagueModel and shows a progress dialog. The model calls back
 * OnMessageResponse, which parses the returned list into Colleague objects, sorts them with
 * PinyinComparator and opens SearchResultActivity with them, or shows a toast when nothing was
 * found. onItemClick maps a list position to a colleague and opens its detail screen.
 */
package com.braneza.bbe.activity.colleague;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.external.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.bbe.R;
import com.braneza.bbe.been.Colleague;
import com.braneza.bbe.model.SearchColleagueModel;
import com.braneza.bbe.utils.PinyinComparator;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddColleagueActivity extends Activity implements View.OnClickListener,BusinessResponse, AdapterView.OnItemClickListener{
	private Button btnSearchColleague;
	private LinearLayout llDepartMent;
	private EditText etKey;
	/**
	 * Results of the latest search; it is also the list onItemClick indexes by position.
	 */
	private ArrayList<Colleague> colleagues;
	private SearchColleagueModel searchColleagueModel;
	private ProgressDialog dialog;
	private PinyinComparator pinyinComparator;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_colleague);
		dialog=new ProgressDialog(this);
		dialog.setMessage(getString(R.string.chat_serach_dialog));
		btnSearchColleague=(Button) findViewById(R.id.btnSearchColleague);
		btnSearchColleague.setOnClickListener(this);
		llDepartMent=(LinearLayout) findViewById(R.id.lldepartment);
		llDepartMent.setOnClickListener(this);
		etKey=(EditText) findViewById(R.id.etKey);
		pinyinComparator = new PinyinComparator();
		searchColleagueModel=new SearchColleagueModel(this);
		// Registers this activity so that the model's responses arrive in OnMessageResponse.
		searchColleagueModel.addResponseListener(this);
		colleagues=new ArrayList<Colleague>();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btnSearchColleague:
			// Emptied before each request so that results from an earlier search are not mixed in.
			colleagues.clear();
			searchColleagueModel.searchColleagueByKey(etKey.getText().toString());
			dialog.show();
			break;
		case R.id.lldepartment:
			// The department row is clickable but its case does nothing.
			break;
		}
	}

	@Override
	public void OnMessageResponse(String url, JSONObject object, AjaxStatus status) throws JSONException {
		// Dismissed before the null check so the dialog also closes when the request failed.
		dialog.dismiss();
		if(object==null){
			Toast.makeText(this, getResources().getString(R.string.UnavailableState), Toast.LENGTH_SHORT).show();
			return;
		}
		// Expects {"responseMessage":{"list":[...]}}; if either key is missing, a JSONException is
		// thrown out of this method.
		JSONArray objArray=object.getJSONObject("responseMessage").getJSONArray("list");
		for(int i=0;i<objArray.length();i++){
			JSONObject obj=objArray.getJSONObject(i);
			Colleague colleague=Colleague.fromJson(obj);
			colleagues.add(colleague);
		}
		Log.d("colleagues","sss"+ colleagues);
		if(colleagues.size()==0){
			Toast.makeText(this, getResources().getString(R.string.chat_search_fail), Toast.LENGTH_SHORT).show();
		}else{
			// Sorted before being handed on, so the next screen receives them already in
			// PinyinComparator order.
			Collections.sort(colleagues, pinyinComparator);
			Intent intent=new Intent(this,SearchResultActivity.class);
			intent.putParcelableArrayListExtra("colleagues", colleagues);
			startActivity(intent);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Colleague colleague=colleagues.get(position);
		Intent intent=new Intent(this,ColleagueDetailActivity.class);
		intent.putExtra("userId", colleague.userId);
		startActivity(intent);
	}

}
