/*
 * Edits the wish text for a chosen gift and sends it to one or more colleagues. onCreate reads the
 * required "gift" extra and an optional "colleague" extra that seeds the recipient list, then
 * fills in the gift's name, wish and image. The add button opens ColleagueListActivity for a
 * result. The returned "colleagues" list replaces the recipients, and refreshReGiftColleague
 * redraws their names and rebuilds userIdTo. The send button posts userIdTo, the wish text and the
 * gift id through GiftListModel. OnMessageResponse then restores the controls and closes the
 * screen on success.
 */
package com.braneza.bbe.activity.wish;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.external.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.BeeFramework.view.WebImageView;
import com.braneza.bbe.R;
import com.braneza.bbe.activity.colleague.ColleagueListActivity;
import com.braneza.bbe.been.Colleague;
import com.braneza.bbe.been.Gift;
import com.braneza.bbe.model.GiftListModel;
import com.braneza.bbe.model.PushModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EditGiftActivity extends Activity implements View.OnClickListener,BusinessResponse {
    private Gift gift;
    private WebImageView ivGiftImg;
    private ProgressBar proBar;
    private RelativeLayout layoutback;
    private RelativeLayout rlProgress;
	private Button btnAddColleague,btnGiveGift;
    private LinearLayout llGiftNameRecive;
    private Colleague colleague;
	private List<Colleague> reGiftColleague;//指定赠送人
	private EditText etGiftWishes;
	private TextView tvGiftName;
	private PushModel pushModel;
	private String userIdTo;//赠送人id
	private SharedPreferences shared;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_gift);
		
		shared=getSharedPreferences("userInfo", MODE_PRIVATE); 

		reGiftColleague = new ArrayList<Colleague>();
		
		pushModel=new PushModel(this);
		pushModel.addResponseListener(this);

		colleague = getIntent().getParcelableExtra("colleague");

		gift = getIntent().getParcelableExtra("gift");
		rlProgress = (RelativeLayout) findViewById(R.id.rlProgressBar_wish);
		proBar= (ProgressBar) findViewById(R.id.progressBar_wish);
		// Seeding the list with the passed colleague lets the gift be sent without opening the
		// picker.
		if (colleague != null) {
			reGiftColleague.add(colleague);} 
		  llGiftNameRecive=(LinearLayout)findViewById(R.id.llGiftNmaeRecive);
		  tvGiftName = (TextView) findViewById(R.id.tvGiftName);
		  etGiftWishes = (EditText) findViewById(R.id.etGiftWishes);
		  ivGiftImg = (WebImageView) findViewById(R.id.ivGiftImg);
		  
		  // The gift extra must be present; its name, wishes and picture are used without checks.
		  tvGiftName.setText(gift.getName());
		  etGiftWishes.setText(gift.getWishes());
		  ivGiftImg.setImageWithURL(this, gift.getPicture());
		  // Puts the cursor at the end of the prefilled wish.
		  etGiftWishes.setSelection(gift.getWishes().length());
		  
		btnAddColleague = (Button) findViewById(R.id.btnAddColleague);
		btnAddColleague.setOnClickListener(this);
		btnGiveGift = (Button) findViewById(R.id.btnGiveGift);
		btnGiveGift.setOnClickListener(this);
		
		layoutback = (RelativeLayout) findViewById(R.id.imag_back_editgift);
		layoutback.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate and after every return from the picker, so the names and userIdTo
		// always match reGiftColleague when the user can press send.
		refreshReGiftColleague();
	}	
    // Shows the recipients and joins their user ids with "_"
    public void refreshReGiftColleague(){
 		// Reset first so ids do not pile up across refreshes. For example, recipients with ids "7"
 		// and "12" give "7_12", and an empty list leaves "".
 		userIdTo="";
		llGiftNameRecive.removeAllViews();
		for(int i=0;i<reGiftColleague.size();i++){
			Colleague colleague=reGiftColleague.get(i);
			TextView tvReColleagueName=new TextView(this);
			tvReColleagueName.setPadding(5, 0, 5, 0);
			tvReColleagueName.setBackgroundColor(Color.TRANSPARENT);
			tvReColleagueName.setText(colleague.name);
			llGiftNameRecive.addView(tvReColleagueName);
			if(i==0){
				userIdTo=colleague.userId;
			}else{
				userIdTo=userIdTo+"_"+colleague.userId;
			}
		}
	}
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btnAddColleague:
			Intent intent = new Intent(this, ColleagueListActivity.class);
			intent.putExtra("from", "EditGift");
			// onActivityResult checks neither this request code nor the result code; any returned
			// Intent replaces the recipients.
			startActivityForResult(intent, 1);
			break;
		case R.id.btnGiveGift:
			Log.d("ega", "reGiftColleague Size--->"+reGiftColleague.size()+"--"+userIdTo);
			// Sending requires at least one recipient; otherwise only a toast is shown.
			if(reGiftColleague.size()<1){
				Toast.makeText(EditGiftActivity.this,getString(R.string.wish_choice_colleague), Toast.LENGTH_LONG).show();
				return;
			}
			// The progress view stays up and the button stays disabled until OnMessageResponse, so
			// a second send cannot start while one is pending.
			rlProgress.setVisibility(View.VISIBLE);
			btnGiveGift.setEnabled(false);
			// A new model is made for each send, and each one reports back to this activity.
			GiftListModel giftListModel = new GiftListModel(this);
			giftListModel.addResponseListener(this);
			giftListModel.sendGift(userIdTo, etGiftWishes.getText().toString(),gift.getId());
			break;
		case R.id.imag_back_editgift:
			finish();
			break;
		case R.id.etGiftWishes:
			etGiftWishes.setBackgroundResource(R.drawable.gift_name_up_back);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(data!=null){
			// The whole list is replaced, not merged, so the original colleague stays only if the
			// picker returns it.
			reGiftColleague = data.getParcelableArrayListExtra("colleagues");
			reGiftColleague.size();
			refreshReGiftColleague();
		}
	}
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)throws JSONException {
		// The controls are restored for any reply, before its type is checked.
		rlProgress.setVisibility(View.GONE);
		btnGiveGift.setEnabled(true);
		// Here the type is compared as a string, and success requires the nested result to be the
		// string "true"; any other value shows the failure toast and keeps the screen open.
		if(jo.getString("type").equals("sendGift")){
			if (jo.getJSONObject("result").getJSONObject("responseMessage")
					.getString("result").equals("true")) {
				Toast.makeText(EditGiftActivity.this,getString(R.string.wish_send_success), Toast.LENGTH_LONG).show();
				// Clearing and refreshing before finish also empties userIdTo.
				reGiftColleague.clear();
				refreshReGiftColleague();
				finish();
			} else {
				Toast.makeText(EditGiftActivity.this,getString(R.string.wish_send_fail), Toast.LENGTH_LONG).show();
			}
		}else if(jo.getString("type").equals("pushMessage")){
			finish();
		}
	}
}
