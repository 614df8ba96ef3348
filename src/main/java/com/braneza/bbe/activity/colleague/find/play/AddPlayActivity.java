/*
 * Form for creating or editing a play entry. The launching Intent may prefill the title, place,
 * dates, contact and status, and a non-null activityId switches submission from addPlay to
 * editPlay on PlayListModel. The three date fields share one dialog holding a DatePicker and a
 * TimePicker; currentTimeText records which field opened it, so the dialog's button writes the
 * chosen time back into that field. On send, the fields are read and checked in a fixed order with
 * a toast for the first failure, then submitted, and the server reply arrives in
 * OnMessageResponse, which closes the screen on success.
 */
package com.braneza.bbe.activity.colleague.find.play;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.external.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.bbe.R;
import com.braneza.bbe.model.PlayListModel;
import com.braneza.bbe.utils.TimestampTool;
import com.braneza.bbe.utils.Tools;

import org.json.JSONException;
import org.json.JSONObject;

public class AddPlayActivity extends Activity implements View.OnClickListener, BusinessResponse{

	static final int DATE_DIALOG_ID = 1;	
	private RelativeLayout layoutback;  
    
	private EditText tvBeginDate;
	private EditText tvEndDate;
	private EditText etValidTime;
	private EditText etTitle;
	
	private EditText etPlace;
	private Button btnSendPlay;
	private Spinner sContactWay;
	private EditText etContact;
	private EditText etDescription;
	
	
	private String beginTime;
	private String endTime;
	private String validTime;
	private String title;
	private String place;
	private String description;
	private String contactWay;
	private String contact;
	private RelativeLayout rlsave;
	private ImageView defalut;
	
	private View view;
	private Dialog dialog;
	private DatePicker datePicker;
	private TimePicker timePicker;
	private Button btnSubmitTime;
	protected ProgressDialog progressdialog;
	
	private String activityId;
	private String userIcon;
	private String name;
	private String beginDate;
	private String endDate;
	private String status;
	
	private boolean isBeginDate = true;
	private String path = null;
	
	/**
	 * Says which field the shared picker dialog fills: 1 for the begin date, 2 for the end date, 3
	 * for the registration deadline (tvValidDate); it is set in onClick before the dialog's button
	 * can be pressed.
	 */
	private int currentTimeText = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addplay);
		activityId		= getIntent().getStringExtra("activityId");
		userIcon		= getIntent().getStringExtra("userIcon");
		name			= getIntent().getStringExtra("name");
		title			= getIntent().getStringExtra("title");
		place			= getIntent().getStringExtra("place");
		beginDate		= getIntent().getStringExtra("beginDate");
		endDate			= getIntent().getStringExtra("endDate");
		contactWay		= getIntent().getStringExtra("contactWay");
		contact			= getIntent().getStringExtra("contact");
		validTime		= getIntent().getStringExtra("validTime");
		description		= getIntent().getStringExtra("description");
		status			= getIntent().getStringExtra("status");
		
		rlsave = (RelativeLayout)findViewById(R.id.rlplay);
		defalut= (ImageView)findViewById(R.id.playSetDefault);
		
		// A missing status marks a new entry: the status toggle row is hidden and the entry is
		// sent with status "1". When a status is present, the toggle is wired and its icon starts
		// on mall_kai for "1" and on mall_guan for any other value.
		if(Tools.isNull(status)){
			rlsave.setVisibility(View.GONE);
			status		= "1";
		}
		else {
			defalut.setOnClickListener(this);
			if("1".equals(status)){
				defalut.setBackgroundResource(R.drawable.mall_kai);
			}else{
				defalut.setBackgroundResource(R.drawable.mall_guan);
			}
		}
		initView();
	}
	
	@SuppressLint("NewApi")
	private void initView(){
		// The picker dialog is built once and reused for all three date fields, so the pickers
		// keep the last chosen value between openings.
		view 			= View.inflate(this, R.layout.time_picker, null);
		datePicker 		= (DatePicker)view.findViewById(R.id.datePicker);
		timePicker 		= (TimePicker)view.findViewById(R.id.timePicker);
		btnSubmitTime	= (Button)view.findViewById(R.id.btnSubmitTime); 
		btnSubmitTime.setOnClickListener(this);
		
		// setCalendarViewShown needs a newer API level, hence the NewApi suppression on this
		// method.
		datePicker.setCalendarViewShown(false);
		timePicker.setIs24HourView(true);
		dialog 			= new Dialog(this);		
		dialog.setContentView(view);
		progressdialog = new ProgressDialog(this);
	    progressdialog.setMessage("请稍等...");
	    progressdialog.setIndeterminate(true);
	    progressdialog.setCancelable(true);
	    progressdialog.setCanceledOnTouchOutside(false);
	    
	    etTitle 		= (EditText)findViewById(R.id.etTitle);
		etPlace 		= (EditText)findViewById(R.id.etPlace);
		etContact 		= (EditText)findViewById(R.id.etContact);
		etDescription 	= (EditText)findViewById(R.id.etDescription);
		tvBeginDate 	= (EditText)findViewById(R.id.tvBeginDate);
		tvEndDate 		= (EditText)findViewById(R.id.tvEndDate);
		etValidTime 	= (EditText)findViewById(R.id.tvValidDate);
		btnSendPlay		= (Button)findViewById(R.id.btnSendPlay);
		sContactWay 	= (Spinner)findViewById(R.id.sContactWay);		
		
		tvBeginDate.setOnClickListener(this);
		tvEndDate.setOnClickListener(this);
		etValidTime.setOnClickListener(this);
		btnSendPlay.setOnClickListener(this);
		layoutback=(RelativeLayout)findViewById(R.id.image_editpaly);  
        layoutback.setOnClickListener(this);  
		
		// The Spinner also reports its initial selection after layout, so contactWay ends up
		// holding the text of the displayed entry rather than the raw Intent extra. The cast
		// assumes each spinner item view is a TextView.
		sContactWay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override	
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				TextView tv = (TextView)view;
            	tv.setTextColor(Color.parseColor("#333333"));
            	tv.setTextSize(15);
                contactWay = tv.getText().toString();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
	    });
		
		etTitle.setText(title);
		etPlace.setText(place);
		tvBeginDate.setText(beginDate);
		tvEndDate.setText(endDate);
		etValidTime.setText(validTime);
		// Preselects the spinner entry whose suffix matches the incoming contact way. The indices
		// 0, 1 and 2 must follow the order of the spinner's entries, and an unmatched value leaves
		// the spinner on its default entry.
		if(!TextUtils.isEmpty(contactWay)){
			if(contactWay.endsWith("手机")){
				sContactWay.setSelection(0);
			}else if(contactWay.endsWith("QQ")){
				sContactWay.setSelection(1);
			}else if(contactWay.endsWith("邮箱")){
				sContactWay.setSelection(2);
			}
		}
		etContact.setText(contact);
		etDescription.setText(description);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {			
	     case R.id.image_editpaly:
		 finish(); 	       	
         break; 
		case R.id.tvBeginDate:
			Log.d("ss8s8", "click 3  click....");
			dialog.show();
			currentTimeText = 1;
			break;
		case R.id.tvEndDate:
			dialog.show();
			currentTimeText = 2;
			break;
		case R.id.tvValidDate:
			dialog.show();
			currentTimeText = 3;
			break;
		case R.id.playSetDefault:
			// Flips the status between "1" and "2" and swaps the icon to match; any value other
			// than "1" becomes "1".
			if ("1".equals(status)) {
				status = "2";
				defalut.setBackgroundResource(R.drawable.mall_guan);
			} else {
				status = "1";
				defalut.setBackgroundResource(R.drawable.mall_kai);
			}
			break;
		case R.id.btnSendPlay:
			// All fields are read fresh at send time, so edits made after prefilling are what get
			// sent; contactWay is the exception and comes from the spinner listener.
			title 		= etTitle.getText().toString();
			beginTime 	= tvBeginDate.getText().toString();
			endTime 	= tvEndDate.getText().toString();
			place 		= etPlace.getText().toString();
			contact 	= etContact.getText().toString();
			description = etDescription.getText().toString();
			validTime 	= etValidTime.getText().toString();
			
			if(TextUtils.isEmpty(title)){
				Toast.makeText(this, "活动标题不能为空！", Toast.LENGTH_SHORT).show();
			}else if(TextUtils.isEmpty(beginTime)){
				Toast.makeText(this, "活动开始时间不能为空！", Toast.LENGTH_SHORT).show();
			}else if(TextUtils.isEmpty(endTime)){
				Toast.makeText(this, "活动结束时间不能为空！", Toast.LENGTH_SHORT).show();
			}else if(TextUtils.isEmpty(place)){
				Toast.makeText(this, "活动地点不能为空！", Toast.LENGTH_SHORT).show();
			}
			else if(!TimestampTool.compareTwoDays(beginTime, endTime)){
				Toast.makeText(this, "活动结束时间不可早于开始时间!", Toast.LENGTH_SHORT).show();
			}
			else if(!TimestampTool.compareTwoDays(beginTime, validTime)){
				Toast.makeText(this, "报名截止时间不可早于开始时间!", Toast.LENGTH_SHORT).show();
				
			}
			else if(TimestampTool.compareTwoDays(endTime, validTime)){
				Toast.makeText(this, "报名截止时间不可晚于结束时间!", Toast.LENGTH_SHORT).show();
				
		    }
			else {		
				// Each send builds a new model and registers this activity for its reply, which
				// arrives in OnMessageResponse; pressing send twice issues two requests.
				PlayListModel playListModel	=	new PlayListModel(this);		
				playListModel.addResponseListener(this);
				if(activityId != null){
					playListModel.editPlay(activityId,title, place, beginTime,
							endTime, description, contactWay, contact,validTime, status);
				}else{
					playListModel.addPlay(title, place, beginTime,
							endTime, description, contactWay, contact,validTime, status);					
				}
			}
			break;
		case R.id.btnSubmitTime:
			int year = datePicker.getYear();
			// DatePicker months are zero-based, hence the +1. Values are not zero-padded: month
			// index 2, day 5, hour 9 and minute 7 become "-3-5 9:7:00" after the year, and that
			// string is what compareTwoDays later receives.
			int month = datePicker.getMonth()+1;
			int day = datePicker.getDayOfMonth();			
			int hh = timePicker.getCurrentHour();
			int mm = timePicker.getCurrentMinute();		
			String choiceTime = year + "-" + month +"-" + day + " " +hh + ":" +mm+":00";
			dialog.dismiss();
			// Writes the chosen time into whichever field opened the dialog, as recorded in
			// currentTimeText; the dialog is dismissed first in every case.
			if(currentTimeText == 1){
				tvBeginDate.setText(choiceTime);
			}else if(currentTimeText == 2){
				tvEndDate.setText(choiceTime);
			}else if(currentTimeText == 3){
				etValidTime.setText(choiceTime);
			}
			break;
		}
	}


	/**
	 * Dismisses the progress dialog, then closes the screen only when the top-level "result"
	 * equals "success". An empty string does nothing, and malformed JSON only prints a stack
	 * trace.
	 */
	public void parseJson(String result) {
		progressdialog.dismiss();
		if(!TextUtils.isEmpty(result)){
			try {
				JSONObject jsonObject = new JSONObject(result);
				if(jsonObject.getString("result").equals("success")){
				   Toast.makeText(this, "提交成功！", Toast.LENGTH_SHORT).show();
				   
					finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}		
		}
	}

	public void initData() {
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		// A null body counts as failure. Otherwise success requires responseMessage.result to be
		// the string "true", and only then does the screen close, so after a failure the form
		// stays open with its input for another try. A missing responseMessage throws
		// JSONException to the caller.
		if(jo == null){
			Toast.makeText(this, "提交失败！", Toast.LENGTH_SHORT).show();
			return;
		}
		JSONObject rsp	= jo.getJSONObject("responseMessage");
		if(rsp.getString("result").equals("true")){
			Toast.makeText(this, "提交成功！", Toast.LENGTH_SHORT).show();
			finish();
		}
		else{
			Toast.makeText(this, "提交失败！", Toast.LENGTH_SHORT).show();
		}
		
	}
}
