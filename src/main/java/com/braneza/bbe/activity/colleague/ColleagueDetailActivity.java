/*
 * Profile screen for the colleague named by the "userId" extra. It shows a progress overlay and
 * fills the views at once from a cached Colleague row when one exists. It then always asks the
 * server for fresh data. The response replaces the cached row, keeping its type, and refills the
 * views. The overlay's visibility doubles as a readiness flag: the click handlers act only after
 * initViews has hidden it. A "login.seccess" broadcast re-runs initViews.
 */
package com.braneza.bbe.activity.colleague;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.external.activeandroid.query.Select;
import com.external.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.BeeFrameworkApp;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.bbe.R;
import com.braneza.bbe.activity.news.StateImagePicActivity;
import com.braneza.bbe.activity.wish.ChoiceGiftActivity;
import com.braneza.bbe.been.Colleague;
import com.braneza.bbe.model.SearchColleagueModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class ColleagueDetailActivity extends Activity implements BusinessResponse,View.OnClickListener{
	private RelativeLayout layoutback;
	private String userId;
	private TextView tvName;
	private ImageView ivSex;
	private TextView tvDepartMent;
	private TextView tvPostitonName;
	private TextView tvBirthDay;
	private TextView tvMobilePhone;
	private TextView tvEmail;
	private TableRow trBirthDay;
	private TableRow trMobilePhone;
	private TableRow trEmail;
	private View vBirthDay;
	private View vMobilePhone;
	private View vEmail;
	private ImageView wivPersonIcon;
	private Button btnChat;
	private Button btnChoiceGift;
	private LinearLayout llChat;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private Colleague colleague;
	/**
	 * Visible until initViews has shown a colleague; onClick checks it before opening any other
	 * screen.
	 */
	private RelativeLayout rlProgress;
	private ProgressBar ProgressBar;
	private SharedPreferences shared;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.colleague_detail);
		rlProgress=(RelativeLayout) findViewById(R.id.rlProgressBar_colleague);
		ProgressBar=(ProgressBar) findViewById(R.id.progressBar_colleague);
		rlProgress.setVisibility(View.VISIBLE);
		shared=getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		userId=getIntent().getStringExtra("userId");
		wivPersonIcon=(ImageView) findViewById(R.id.wivPersonIcon);
		wivPersonIcon.setOnClickListener(this);
		tvName=(TextView) findViewById(R.id.tvName);
		ivSex=(ImageView) findViewById(R.id.ivSex);
		tvDepartMent=(TextView) findViewById(R.id.tvDepartMent);
		tvPostitonName=(TextView) findViewById(R.id.tvPositionName);
		tvBirthDay=(TextView) findViewById(R.id.tvBirthDay);
		tvMobilePhone=(TextView) findViewById(R.id.tvMobilePhone);
		tvEmail=(TextView) findViewById(R.id.tvEmail);
		trBirthDay=(TableRow) findViewById(R.id.trBirthDay);
		trMobilePhone=(TableRow) findViewById(R.id.trMobile);
		trEmail=(TableRow) findViewById(R.id.trEmail);
		vBirthDay=findViewById(R.id.vBirthDay);
		vMobilePhone=findViewById(R.id.vMobilePhone);
		vEmail=findViewById(R.id.vEmail);
		btnChat=(Button) findViewById(R.id.btnChat);
		btnChat.setOnClickListener(this);
		btnChoiceGift = (Button) findViewById(R.id.btnChoiceGift);
		btnChoiceGift.setOnClickListener(this);
		layoutback=(RelativeLayout) findViewById(R.id.banck_cart_cool);
		layoutback.setOnClickListener(this);
		llChat=(LinearLayout) findViewById(R.id.llChat);
		// Cached copy used to show the profile before the server answers.
		colleague=new Select().from(Colleague.class).where("userId=?", userId).executeSingle();	
		if(colleague!=null){
			initViews();
		}
		SearchColleagueModel searchColleagueModel=new SearchColleagueModel(this);
		searchColleagueModel.addResponseListener(this);
		// The refresh is sent even when a cached row was found, so the screen is filled up to two
		// times.
		searchColleagueModel.searchColleagueByUserId(userId);
		// On one's own profile the chat and gift buttons are hidden; "-1" is the fallback when no
		// user id is stored.
		if(userId.equals(shared.getString("userId", "-1"))){
			btnChat.setVisibility(View.GONE);
			btnChoiceGift.setVisibility(View.GONE);
		}
		imageLoader=ImageLoader.getInstance();
		IntentFilter filter = new IntentFilter();
		filter.addAction("login.seccess");
		// Registered here and unregistered in onDestroy, so the receiver stays active while the
		// activity is in the back stack.
		registerReceiver(receiver, filter);
	}
	
    private BroadcastReceiver receiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("login.seccess".equals(action)){
				Log.d("8j8j", "LOGIN_SECCESS");
				initViews();
			}
		}
	};
	
    /**
     * Shows the image at imgUrl in a dialog, loaded with the shared head-image options; a tap
     * anywhere on the inflated view cancels the dialog.
     */
    public void showBigPic(String imgUrl) {
		View imgEntryView=LayoutInflater.from(this).inflate(R.layout.dialog_photo_entry,null);
	    Dialog dialog=new Dialog(this,R.style.dialog);
	    ImageView img=(ImageView) imgEntryView.findViewById(R.id.large_image);
	    imageLoader.displayImage(imgUrl, img, BeeFrameworkApp.options_head);
	    dialog.setContentView(imgEntryView);
	    dialog.show();
	    imgEntryView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}
    
    protected void createChat() {
    	Intent intent=new Intent(this,ChatActivity.class);
    	// Hands over whichever Colleague object is current, which after a server response is the
    	// freshly parsed one.
    	intent.putExtra("colleague", colleague);
    	startActivity(intent);		
	}
    
	@Override
	public void OnMessageResponse(String url, JSONObject object, AjaxStatus status) throws JSONException {
		if (object == null) {
			return;
		}
		Log.d("ColleagueDetail", "name-->"+object.toString());
	    // The server's responseMessage object replaces the current colleague.
	    colleague=Colleague.fromJson(object.getJSONObject("responseMessage"));
		Colleague colleagued=new Select().from(Colleague.class).where("userId=?", colleague.userId).executeSingle();
		// The type of an existing row for the same userId is carried over, and that row is
		// deleted. The save below writes a new object, so without the delete the table would hold
		// two rows for one user.
		if(colleagued!=null){
			colleague.type=colleagued.type;
			colleagued.delete();
		}
		colleague.letter="&";
		// Stores the merged copy, so the next visit can show it from the cache.
		colleague.save();
		initViews();
	}

	/**
	 * Does nothing while colleague is null, which leaves the overlay up and the buttons locked.
	 */
	public void initViews(){
		if(colleague!=null){
			// A portraitSmall starting with "http:" is loaded through ImageLoader. A digits-only
			// value such as "123" is parsed and used as a drawable resource id. Any other value
			// leaves the icon as it was.
			if(colleague.portraitSmall.startsWith("http:")){
				ImageLoader.getInstance().displayImage(colleague.portraitSmall,wivPersonIcon,BeeFrameworkApp.options_head);
			}else if(!TextUtils.isEmpty(colleague.portraitSmall)&&TextUtils.isDigitsOnly(colleague.portraitSmall)){
				wivPersonIcon.setImageResource(Integer.parseInt(colleague.portraitSmall));
			}
		tvName.setText(colleague.name);
		// Only "1" selects the nan drawable; every other value shows nv.
		if(colleague.sex.equals("1")){
			ivSex.setImageResource(R.drawable.nan);
		}else{
			ivSex.setImageResource(R.drawable.nv);
		}
		tvDepartMent.setText(colleague.departMentName);
		tvPostitonName.setText(colleague.positionName);
		// Month and day are joined with Chinese date suffixes; month 5 and day 12 give "5月12日".
		tvBirthDay.setText(colleague.birthMonth+"月"+colleague.birthDay
				+"日");
		tvMobilePhone.setText(colleague.mobile);
		tvEmail.setText(colleague.email);
		llChat.setVisibility(View.VISIBLE);
		// Hiding the overlay is what unlocks the click handlers in onClick.
		rlProgress.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.banck_cart_cool:
			finish();
			break;
		case R.id.wivPersonIcon:
			// Opens the viewer with the full-size portrait, not portraitSmall, and only when it is
			// an "http:" URL.
			if(rlProgress.getVisibility()!=View.VISIBLE&&colleague.portrait.startsWith("http:")){
				Intent intentBig=new Intent(this,StateImagePicActivity.class);
				intentBig.putExtra("url", colleague.portrait);
				startActivity(intentBig);
			}
			break;
		case R.id.btnChoiceGift://选择礼物
			if (rlProgress.getVisibility() != View.VISIBLE) {
				Intent intent = new Intent(this, ChoiceGiftActivity.class);
				intent.putExtra("colleague", colleague);
				Log.d("ChoiceGift", "reName1---" + colleague.name);
				startActivity(intent);
			}
			break;
		case R.id.btnChat:
			if(rlProgress.getVisibility()!=View.VISIBLE){
				createChat();
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in onCreate.
		unregisterReceiver(receiver);
	}

}
