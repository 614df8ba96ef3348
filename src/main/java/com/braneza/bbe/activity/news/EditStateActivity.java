/*
 * Lets the user post a text status with at most one picture, which comes from the camera or the
 * gallery when the launching intent's "action" extra asks for it. onActivityResult turns the
 * result into a local path, reads the picture's height-to-width ratio without decoding its pixels,
 * and shows a thumbnail. send then either uploads the picture first or posts the text directly.
 * NewsModel replies arrive in OnMessageResponse: a "pic" reply leads on to the post with the
 * returned image name and the stored ratio, and a "content" reply ends the flow. path and scale
 * carry the state from picking to posting, and every failure re-enables the send button.
 */
package com.braneza.bbe.activity.news;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.external.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.bbe.R;
import com.braneza.bbe.model.NewsModel;
import com.braneza.bbe.utils.ImageUtil;
import com.braneza.bbe.utils.Tools;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发表新鲜事：文字，可带一张拍照或相册的图片（extra action 为 "camera"、"album" 或 ""）。
 * 有图先上传（Upload_uploadpost），再发表（6001），成功后发 "state_new" 广播刷新列表。
 */
public class EditStateActivity extends Activity implements View.OnClickListener, BusinessResponse {
	/**
	 * Request codes that let onActivityResult tell a camera result from a gallery result.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 3021;
	private static final int CAMERA_WITH_DATA = 3023;
	private RelativeLayout layoutBack;
	private Button btnSend;
	private EditText etContent;
	private ImageView ivPic;
	/**
	 * Set only by takePhoto; the camera writes its image here and onActivityResult reads the path
	 * back from it.
	 */
	private File photoFile;
	/** 图片的本地路径，没有图片为 null */
	private String path;
	/** 图片的高宽比 */
	private float scale;
	private NewsModel newsModel;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_state);
		initView();
		newsModel = new NewsModel(this);
		// The listener must be registered before any request is made, or the upload and post
		// replies would never reach OnMessageResponse.
		newsModel.addResponseListener(this);
		// A missing or unknown action opens the editor with text only.
		String action = getIntent().getStringExtra("action");
		if ("camera".equals(action)) {
			takePhoto();
		} else if ("album".equals(action)) {
			pickPicture();
		}
	}

	private void initView() {
		layoutBack = (RelativeLayout) findViewById(R.id.imag_back_editstate);
		layoutBack.setOnClickListener(this);
		btnSend = (Button) findViewById(R.id.btnSendState);
		btnSend.setOnClickListener(this);
		etContent = (EditText) findViewById(R.id.etStateContent);
		ivPic = (ImageView) findViewById(R.id.ivStatePic);
	}

	private void pickPicture() {
		Intent intentAlbum = new Intent(Intent.ACTION_PICK);
		intentAlbum.setType("image/*");
		startActivityForResult(intentAlbum, PHOTO_PICKED_WITH_DATA);
	}

	private void takePhoto() {
		// The camera is told to write a full-size image to this fixed file instead of returning a
		// small image in the result intent.
		photoFile = new File(Environment.getExternalStorageDirectory() + "/temp.jpg");
		if (!photoFile.getParentFile().exists()) {
			photoFile.getParentFile().mkdirs();
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
		startActivityForResult(intent, CAMERA_WITH_DATA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 取消拍照或选图时只发文字
		if (resultCode != RESULT_OK) {
			return;
		}
		String picPath = null;
		// Camera results carry no data; the image is read from the file that was passed as
		// EXTRA_OUTPUT.
		if (requestCode == CAMERA_WITH_DATA) {
			picPath = photoFile.getPath();
		} else if (requestCode == PHOTO_PICKED_WITH_DATA && data != null && data.getData() != null) {
			Uri uri = data.getData();
			// A file URI already holds the path; a content URI is resolved through the media
			// store's DATA column, and a null or empty cursor leaves picPath null.
			if ("file".equals(uri.getScheme())) {
				picPath = uri.getPath();
			} else {
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						picPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
					}
					cursor.close();
				}
			}
		}
		Log.d("esa", "ESAP--->" + picPath);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Decoding bounds only fills outWidth and outHeight without allocating a bitmap; an
		// unreadable file leaves outWidth at zero or below, which counts as a load failure.
		opts.inJustDecodeBounds = true;
		if (picPath != null) {
			BitmapFactory.decodeFile(picPath, opts);
		}
		if (picPath == null || opts.outWidth <= 0) {
			Tools.showInfo(this, getString(R.string.load_fail));
			return;
		}
		path = picPath;
		// Height over width, e.g. a 1200×1600 picture gives 1600/1200 ≈ 1.33; the ratio is sent
		// with the post after the upload.
		scale = (float) opts.outHeight / opts.outWidth;
		ivPic.setImageBitmap(ImageUtil.getimage(path, 100));
		ivPic.setVisibility(View.VISIBLE);
	}

	private void send() {
		// Either non-blank text or a picture is required; whitespace-only text with no picture
		// shows a warning and sends nothing.
		if (Tools.isNull(etContent.getText().toString().trim()) && path == null) {
			Tools.showInfo(this, getString(R.string.no_data));
			return;
		}
		// Stays unclickable until sendFail or success, so a second tap cannot start a duplicate
		// post.
		btnSend.setClickable(false);
		dialog = ProgressDialog.show(this, null, getString(R.string.send_waiting));
		if (path != null) {
			newsModel.uploadPic(path);
		} else {
			// Without a picture the image name is empty and the ratio is 0.
			newsModel.sendNews(etContent.getText().toString(), "", 0);
		}
	}

	/**
	 * Shared failure exit for both request stages: it hides the progress dialog if one is showing
	 * and lets the user retry.
	 */
	private void sendFail() {
		if (dialog != null) {
			dialog.dismiss();
		}
		btnSend.setClickable(true);
		Tools.showInfo(this, getString(R.string.edit_state_fail));
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		// 没有回复时 NewsModel 给的对象里没有 "result"
		if (jo == null || !jo.has("result")) {
			sendFail();
			return;
		}
		// Tells which request this reply answers: "pic" for the upload, "content" for the post.
		String action = jo.getString("action");
		JSONObject result = jo.getJSONObject("result");
		// Any response code other than "0000", including a missing one, is treated as failure.
		if (!"0000".equals(result.optString("responseCode"))) {
			sendFail();
			return;
		}
		JSONObject message = result.getJSONObject("responseMessage");
		if ("pic".equals(action)) {
			// 上传成功后带上图片名和高宽比发表
			newsModel.sendNews(etContent.getText().toString(), message.getString("name"), scale);
		} else if ("content".equals(action)) {
			if ("1".equals(message.getString("result"))) {
				dialog.dismiss();
				Tools.showInfo(this, getString(R.string.edit_state_success));
				// Announces the new post to receivers of "state_new" before this screen closes.
				sendBroadcast(new Intent("state_new"));
				finish();
			} else {
				sendFail();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imag_back_editstate:
			finish();
			break;
		case R.id.btnSendState:
			send();
			break;
		default:
			break;
		}
	}
}
