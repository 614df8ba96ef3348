/*
 * Shows the app's QR code. On creation it shows the launcher icon, then sends a transType 1023
 * request through QRCodeModel. On a 0000 reply it loads the returned image URL into the same
 * ImageView. It also stores the reported version and update URL in the userInfo preferences.
 */
package com.braneza.bbe.activity.more;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.external.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.bbe.R;
import com.braneza.bbe.model.QRCodeModel;
import com.braneza.bbe.utils.ImageUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class QRCodeActivity extends Activity implements BusinessResponse, View.OnClickListener {
	private QRCodeModel codeModel;
	private TextView tvVersion;
	private ImageView ivQRCode;
	private RelativeLayout imageView;
	private SharedPreferences.Editor editor;
	private SharedPreferences shared;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qrcode);
		shared=getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		editor=shared.edit();
		initView();

	}

	private void initView() {
		imageView = (RelativeLayout) findViewById(R.id.image_or);
		imageView.setOnClickListener(this);
		ivQRCode = (ImageView) findViewById(R.id.ivQR);
		
		// The launcher icon acts as a placeholder. It stays if the reply is null or carries
		// another code.
		Bitmap bitmap = ImageUtil.readBitMap(QRCodeActivity.this, R.drawable.ic_launcher);
		ivQRCode.setImageBitmap(bitmap);
		codeModel = new QRCodeModel(this);
		codeModel.addResponseListener(this);
		// The request is sent on every creation, so each visit fetches the image again.
		codeModel.getQRCode(setjJsonObject());
	}

	/**
	 * Request body: transType 1023 with platformtype 102 and no user data. A JSON error is only
	 * printed.
	 */
	public JSONObject setjJsonObject() {
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonObject2 = new JSONObject();
		try {
			jsonObject2.put("platformtype", "102");
			jsonObject.put("transMessage", jsonObject2);
			jsonObject.put("transType", "1023");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		if (jo == null) {
			Toast.makeText(this, getResources().getString(R.string.UnavailableState), Toast.LENGTH_SHORT).show();
		} else {
			String code = jo.getString("responseCode");
			JSONObject jsonObject = jo.getJSONObject("responseMessage");
			// Under 0000, ImageLoader loads twoDimensionUrl into ivQRCode, and version and
			// appUpdateUrl are committed under the keys "version" and "UpdateUrl". Other codes
			// change nothing.
			if ("0000".equals(code)) {
				String imgurl = jsonObject.getString("twoDimensionUrl");
				 ImageLoader.getInstance().displayImage(imgurl,ivQRCode);  
				String version = jsonObject.getString("version");
				String UpdateUrl= jsonObject.getString("appUpdateUrl");
				editor.putString("version", version);
				editor.putString("UpdateUrl", UpdateUrl);
				editor.commit();
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_or:
			finish();
			break;
		}
	}
}
