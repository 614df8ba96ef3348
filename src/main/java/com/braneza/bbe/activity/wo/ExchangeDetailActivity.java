/*
 * Shows a fixed rules page from a layout; its only interaction is the back area, which closes the
 * activity.
 */
package com.braneza.bbe.activity.wo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.braneza.bbe.R;

/**
 * 兑换彩票的活动规则，只有返回。
 */
public class ExchangeDetailActivity extends Activity implements View.OnClickListener {
	private RelativeLayout layoutBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exchange_detail);
		layoutBack = (RelativeLayout) findViewById(R.id.imag_back_exchangedetail);
		// The activity is its own click handler, so onClick finishes it when the back area is
		// tapped.
		layoutBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imag_back_exchangedetail:
			finish();
			break;
		default:
			break;
		}
	}
}
