/*
 * Sends user feedback to the server. A non-empty message and an optional contact entry are joined
 * into one content string. That string is wrapped in a transType 1022 request along with the
 * company and user ids from userInfo, and passed to FeedBackModel. The overlay shown on submit is
 * hidden again in OnMessageResponse, whatever the reply.
 */
package com.braneza.bbe.activity.more;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.external.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.bbe.R;
import com.braneza.bbe.model.FeedBackModel;
import com.braneza.bbe.utils.Tools;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends Activity implements View.OnClickListener, BusinessResponse {
	private String company;
	private String site;
	private String useid;
	private Button btnSubMsg;
	private RelativeLayout imageView;
	private EditText etMsg;
	private EditText etCallWay;
	private FeedBackModel backModel;
	private SharedPreferences shared;
	private ProgressBar progressBar;
	private RelativeLayout rlProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_feed_back);
		init();
	}

	public void init() {
		rlProgress = (RelativeLayout) findViewById(R.id.rlProgressBar_FeedBack);
		progressBar = (ProgressBar) findViewById(R.id.progressBar_FeedBack);
		rlProgress.setVisibility(View.GONE);
		// Ids come from the userInfo preferences. A missing key yields an empty string, which is
		// then sent as is.
		shared = this.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		company = shared.getString("companyId", "");
		site = shared.getString("siteId", "");
		useid = shared.getString("userId", "");
		imageView = (RelativeLayout) findViewById(R.id.image_feed);
		imageView.setOnClickListener(this);
		etMsg = (EditText) findViewById(R.id.etCont);
		etCallWay = (EditText) findViewById(R.id.etCallWay);
		btnSubMsg = (Button) findViewById(R.id.btnSubMsg);
		btnSubMsg.setOnClickListener(this);

		backModel = new FeedBackModel(this);
		backModel.addResponseListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_feed:
			finish();
			break;
		case R.id.btnSubMsg:
			// Only the message is required. Text made only of whitespace counts as empty because
			// of trim, and the contact field may be blank.
			if (Tools.isNull(etMsg.getText().toString().trim())) {
				Tools.showInfo(FeedBackActivity.this, getResources().getString(R.string.no_data));
			} else {
				String msg = etMsg.getText().toString();
				String callway = etCallWay.getText().toString();
				rlProgress.setVisibility(View.VISIBLE);
				// Message and contact are joined with no separator: "Crash on login" plus "555"
				// becomes "Crash on login555". The untrimmed message is the one sent.
				backModel.sendMessage(setjJsonObject(msg + callway));
			}
			break;
		}

	}

	/**
	 * Wraps content in the 1022 request: enterpriseid from companyId, userid, platformtype 102 and
	 * the content. A JSON error is only printed.
	 */
	public JSONObject setjJsonObject(String content) {
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonObject2 = new JSONObject();
		try {
			jsonObject2.put("enterpriseid", company);
			jsonObject2.put("userid", useid);
			jsonObject2.put("platformtype", "102");
			jsonObject2.put("content", content);
			jsonObject.put("transMessage", jsonObject2);
			jsonObject.put("transType", "1022");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		// When there is no response, the progress overlay is hidden and a message is shown.
		if (jo == null) {
			rlProgress.setVisibility(View.GONE);
			Toast.makeText(this, getResources().getString(R.string.UnavailableState), Toast.LENGTH_SHORT).show();
		} else {
			rlProgress.setVisibility(View.GONE);
			JSONObject message = jo.getJSONObject("responseMessage");
			String code = jo.getString("responseCode");
			// result is read only under responseCode 0000, and it is compared as the strings
			// "true" and "false". Any other value or code leaves the overlay hidden with no
			// message. Success clears both fields.
			if ("0000".equals(code)) {
				String result = message.getString("result");
				if ("true".equals(result)) {
					Toast.makeText(this, getResources().getString(R.string.submit_success), Toast.LENGTH_SHORT).show();
					etMsg.setText("");
					etCallWay.setText("");
				} else if ("false".equals(result)) {
					Toast.makeText(this, getResources().getString(R.string.submit_fail), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
