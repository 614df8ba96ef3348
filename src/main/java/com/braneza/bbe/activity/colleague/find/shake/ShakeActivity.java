/*
 * Opens one of two shake draws chosen by the "index" extra, loads its schedule and state from the
 * server, and starts the matching play screen. onCreate picks the endpoint and requests it.
 * OnMessageResponse stores total and current, shows the time span, and sets the shake button's
 * text, background and clickability from the "going" field. onClick then passes total and current
 * on to ShakePlayActivity or ShakePlay2Activity.
 */
package com.braneza.bbe.activity.colleague.find.shake;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.external.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.bbe.R;
import com.braneza.bbe.model.ShakeModel;

import org.json.JSONException;
import org.json.JSONObject;

public class ShakeActivity extends Activity implements BusinessResponse, View.OnClickListener {
	private RelativeLayout imageView_back;
	private TextView tvShakeTime;
	private Button btnShake;
	private ShakeModel shakeModel;
	/**
	 * Filled from the server reply; null until it arrives, and passed on as extras when the button
	 * is pressed.
	 */
	private String total, current;
	/**
	 * Draw chosen by the caller: 1 or 2, or -1 when the extra is missing.
	 */
	private int index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shake);
		tvShakeTime = (TextView) this.findViewById(R.id.tvShakeTime);
		btnShake = (Button) this.findViewById(R.id.btnShake);
		btnShake.setOnClickListener(this);
		imageView_back = (RelativeLayout) this.findViewById(R.id.imageView_back);
		imageView_back.setOnClickListener(this);
		shakeModel = new ShakeModel(this);
		shakeModel.addResponseListener(this);

		String url = "http://shake.example/letsyao.ashx";
		// Any index other than 2, including the -1 default, keeps the letsyao endpoint.
		index = getIntent().getIntExtra("index", -1);
		if (index == 1) {
			url = "http://shake.example/letsyao.ashx";
		} else if (index == 2) {
			url = "http://shake.example/letsyaoprize.ashx";
		}
		shakeModel.getShakeInitDate(url);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_back:
			finish();
			break;

		case R.id.btnShake:
			Intent intent = null;
			if (index == 1) {
				intent = new Intent(ShakeActivity.this, ShakePlayActivity.class);
			} else if (index == 2) {
				intent = new Intent(ShakeActivity.this, ShakePlay2Activity.class);
			}

			// With an index other than 1 or 2, no screen opens and the press is ignored.
			if (intent != null) {
				intent.putExtra("total", total);
				intent.putExtra("current", current);
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		if (jo != null) {
			Log.d("spa", "jo-->" + jo);
			total = jo.getString("total");
			current = jo.getString("current");
			// Shows the span as the begin time, " 至 ", then the end time.
			tvShakeTime.setText(jo.getString("begintime") + " 至 " + jo.getString("endtime"));
			// Unknown "going" values leave the button as it was. "ungo" makes it unclickable,
			// while "going" and "ending" both open the play screen and differ only in their text.
			if (jo.getString("going").equals("ungo")) {
				btnShake.setText("尚未开始");
				btnShake.setClickable(false);
				btnShake.setBackgroundResource(R.drawable.voice_rcd_hint_bg);
			} else if (jo.getString("going").equals("going")) {
				btnShake.setText("我来摇一把!");
				btnShake.setClickable(true);
				btnShake.setBackgroundResource(R.drawable.chengbg);
			} else if (jo.getString("going").equals("ending")) {
				btnShake.setText("已结束，查看结果");
				btnShake.setClickable(true);
				btnShake.setBackgroundResource(R.drawable.chengbg);
			}
		}
	}
}
