/*
 * Screen showing the application label and version name read from PackageManager, with a back
 * button that finishes it. Everything is filled in once, in onCreate.
 */
package com.braneza.bbe.activity.more;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braneza.bbe.R;

/**
 * 关于：应用名称和版本号（取自 PackageManager）。
 */
public class AboutActivity extends Activity implements View.OnClickListener {
	private RelativeLayout layoutBack;
	private TextView tvName;
	private TextView tvVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		initView();
	}

	private void initView() {
		layoutBack = (RelativeLayout) findViewById(R.id.imag_back_about);
		layoutBack.setOnClickListener(this);
		tvName = (TextView) findViewById(R.id.tvAboutName);
		tvVersion = (TextView) findViewById(R.id.tvAboutVersion);
		PackageManager pm = getPackageManager();
		tvName.setText(pm.getApplicationLabel(getApplicationInfo()));
		String versionName = "";
		try {
			// Reads the version of this app's own package; flags 0 asks for no extra data.
			versionName = pm.getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// If the package lookup fails, versionName stays empty and only the prefix string is
		// shown.
		tvVersion.setText(getString(R.string.about_version) + versionName);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imag_back_about:
			finish();
			break;
		default:
			break;
		}
	}
}
