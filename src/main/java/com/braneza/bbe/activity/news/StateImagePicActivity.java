/*
 * Shows one image full screen, taken from the "url" intent extra, and can save it to a shared
 * album folder. onCreate sends web addresses through the universal image loader and decodes any
 * other value as a file path; tapping the image or the back frame closes the screen. The save
 * button calls download, which always fetches the same url as raw bytes with HttpUtil. On success,
 * a worker thread decodes the bytes, names the file from the current time and calls saveFile, then
 * posts a result toast back to the UI thread. saveFile writes a JPEG under ALBUM_PATH and asks the
 * media scanner to index it.
 */
package com.braneza.bbe.activity.news;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.braneza.bbe.R;
import com.braneza.bbe.been.Reply;
import com.braneza.bbe.utils.HttpUtil;
import com.braneza.bbe.view.GestureImageView;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

public class StateImagePicActivity extends Activity implements
		View.OnClickListener {
	private String url;
	private GestureImageView imagview;
	private static final String TAG =" StateImagePicActivity";
	private Bitmap mBitmap;
	private List<Reply> listCopy = new ArrayList<Reply>();
	private ProgressDialog mSaveDialog = null;
	private String mSaveMessage;
	private String mFileName;
	private Button mBtnSave;
	/**
	 * Ends with a slash so file names can be appended directly; it is built once, when the class
	 * loads.
	 */
	private static final String ALBUM_PATH = Environment
			.getExternalStorageDirectory().getPath() + "/BBE/BBE_image/";
	private FrameLayout framBack;

	/**
	 * Draws mBitmap on the thread whose looper created this handler when a message arrives; a null
	 * bitmap leaves the view unchanged.
	 */
	private Handler connectHanlder = new Handler() {
		public void handleMessage(Message msg) {
			Log.d(TAG, "display image");
			if (mBitmap != null) {
				imagview.setImageBitmap(mBitmap);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.state_detail_pic);
		Log.i("detail", "StateImageDetailActivity");
		imagview = (GestureImageView) findViewById(R.id.gesImages);
		imagview.setOnClickListener(this);
		url = this.getIntent().getStringExtra("url");
		framBack = (FrameLayout) findViewById(R.id.FrameBack);
		framBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				StateImagePicActivity.this.finish();
			}
		});
		Log.i("detail", "StateImageDetailActivity"+url);
		if (!TextUtils.isEmpty(url)) {
			// Remote images go through the image loader, local paths are decoded directly
			if (url.startsWith("http")) {
				ImageLoader.getInstance().displayImage(url, imagview);
			} else {
				// Drawable.createFromPath returns null when the file cannot be decoded, which
				// leaves the view empty.
				imagview.setImageDrawable(Drawable
						.createFromPath(url));
			}
		}
		mBtnSave = (Button) findViewById(R.id.btnSave);
		mBtnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Uses the url field as it stands at click time, so an empty extra is still passed
				// on to the request.
				download(url);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gesImages:
			finish();
			break;
		default:
			break;
		}
	}

	private void download(String url) {
		HttpUtil.get(url, new BinaryHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] binaryData, Throwable error) {
				// A failed request only shows a toast; nothing is retried and nothing is written.
				Toast.makeText(
						StateImagePicActivity.this,
						getString(R.string.download_failed), Toast.LENGTH_SHORT)
						.show();
			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {
				super.onProgress(bytesWritten, totalSize);
			}

			@Override
			public void onStart() {
				super.onStart();
				Toast.makeText(
						StateImagePicActivity.this,
						getString(R.string.download_start), Toast.LENGTH_SHORT)
						.show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					final byte[] binaryData) {
				// Decoding and writing run off the callback thread so file I/O does not hold up
				// the UI. The toast then says whether the file was written.
				new Thread() {
					public void run() {
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						String dateText = sdf.format(new Date());
						// Names have one-second resolution, so two saves within the same second
						// get the same name and the later write replaces the earlier file.
						mFileName = dateText + ".jpg";
						Log.i("photo", "" + mFileName);
						// Starts as success and switches to failure only when saveFile throws an
						// IOException.
						int message = R.string.download_success;
						try {
							saveFile(BitmapFactory.decodeByteArray(binaryData,
									0, binaryData.length), mFileName);
						} catch (IOException e) {
							e.printStackTrace();
							message = R.string.download_failed;
						}
						// Copied into a final local so the anonymous Runnable can capture it.
						final int shown = message;
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(StateImagePicActivity.this,
										getString(shown), Toast.LENGTH_SHORT).show();
							}
						});
					};
				}.start();
			}
		});

	}

	private void saveFile(Bitmap bm, String fileName) throws IOException {
		File dirFile = new File(ALBUM_PATH);
		Log.i("photo", "myCaptureFile" + dirFile.exists());
		// mkdirs creates both the BBE and BBE_image levels in one call; its return value is
		// ignored, so a failure shows up when FileOutputStream throws below.
		if (!dirFile.exists()) {
			Log.i("photo", "myCaptureFile" + dirFile.exists());
			dirFile.mkdirs();
		}
		File myCaptureFile = new File(ALBUM_PATH + fileName);
		Log.i("photo", "myCaptureFile" + myCaptureFile.getAbsolutePath());
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(myCaptureFile));
		// Re-encodes the decoded bitmap at quality 100, so the saved file is always JPEG whatever
		// format was downloaded.
		bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		// The stream is flushed and closed before the scan so the scanner reads the complete file.
		bos.flush();
		bos.close();
		// Make the saved image visible to the gallery
		MediaScannerConnection.scanFile(this, new String[] { ALBUM_PATH
				+ fileName }, null,
				new MediaScannerConnection.OnScanCompletedListener() {

					// The scan result is not used.
					@Override
					public void onScanCompleted(String path, Uri uri) {
					}
				});
	}
}
