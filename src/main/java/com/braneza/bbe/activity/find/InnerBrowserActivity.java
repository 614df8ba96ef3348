/*
 * Loads a web page inside the app: the "url" extra gets query parameters appended from the
 * "userInfo" preferences and the "code" extra, and the result opens in a JavaScript-enabled
 * WebView. A chrome client feeds page titles to the title bar and load progress to the progress
 * bar. A web client keeps every followed link in the same WebView. The Back key walks the
 * WebView's history before it closes the screen.
 */
package com.braneza.bbe.activity.find;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braneza.bbe.R;

public class InnerBrowserActivity extends Activity {

	private String url;
	private WebView webview;
	private ProgressBar progressbar;
	private RelativeLayout rlBack;
	private SharedPreferences shared;
	private String userid;
	private String enterpriseid;
	private String enterprisePlatformcode;
	private String enterprisePlatformCustomizationType;
	private String platformType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inner_browser);

		rlBack = (RelativeLayout) findViewById(R.id.rlbrowBack);
		shared = getSharedPreferences("userInfo",Context.MODE_PRIVATE);
		enterpriseid = shared.getString("companyId", "");
		enterprisePlatformcode = shared.getString("siteType", "");
		enterprisePlatformCustomizationType = getIntent().getStringExtra("code");
		userid = shared.getString("userId", "");
		platformType = "102";
		
		// Example: extra "X", companyId "7", code "c" and userId "u" give
		// "X?enterpriseid=7&enterprisePlatformcode=101&enterprisePlatformCustomizationType=c&userid=u&platformType=102";
		// the enterprisePlatformcode parameter is the literal 101.
		url = getIntent().getStringExtra("url")+"?enterpriseid="+enterpriseid+"&enterprisePlatformcode="+101+"&enterprisePlatformCustomizationType="+enterprisePlatformCustomizationType+"&userid="+userid+"&platformType="+platformType;
		Log.d("weburl", "url--->"+url);

		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);

		progressbar = (ProgressBar) findViewById(R.id.progressBar);
		progressbar.setVisibility(View.GONE);
		progressbar.setProgress(Color.parseColor("#333333"));

		webview = (WebView) findViewById(R.id.webView);

		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		WebChromeClient wvcc = new WebChromeClient() {

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				Log.i("ANDROID_LAB", "TITLE=" + title);				
				// a title ending in "@1" shows only the part before the first "@"
				String abd[] = title.split("@");
				// A title made only of "@" characters splits to an empty array, and returning here
				// keeps abd[abd.length - 1] from indexing -1. Example: "News@1" shows "News",
				// "a@b@1" shows "a", and "a@2" shows the whole title.
				if (!(abd.length > 0))
					return;

				if (!abd[abd.length - 1].equals("1")) {					
					Log.i("ANDROID_LAB", "TITLE=" + title);
					tvTitle.setText(title);										
				} else {
					tvTitle.setText(abd[0]);
				}

			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar is hidden once a load reports 100 and shown again by the first lower
				// value of the next load.
				if (newProgress == 100) {
					progressbar.setVisibility(View.GONE);
				} else {
					if (progressbar.getVisibility() == View.GONE) {
						progressbar.setVisibility(View.VISIBLE);
					}
					progressbar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		};
		webview.setWebChromeClient(wvcc);

		WebViewClient wvc = new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true after loading the link here keeps navigation inside this WebView
				// instead of leaving the decision to the system.
				progressbar.setVisibility(View.VISIBLE);
				webview.loadUrl(url);

				return true;
			}
		};
		webview.setWebViewClient(wvc);

		if (!TextUtils.isEmpty(url)) {
			progressbar.setVisibility(View.VISIBLE);
			webview.loadUrl(url);			
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bl;
		// Back steps through the WebView history first. When there is no history, Back finishes the
		// activity; other keys are handled normally.
		if (webview.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
			webview.goBack();
			bl = true;

		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			bl = false;
		} else {
			bl = super.onKeyDown(keyCode, event);
		}
		return bl;
	}

}
