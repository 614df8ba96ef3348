/*
 * Shares a title, link, text and image to QZone, Sina Weibo, WeChat or WeChat Moments through
 * ShareSDK, filling one parameter object per platform. The class registers itself as the
 * platform's action listener, so the SDK reports completion, error or cancel here. Each of these
 * posts a message through UIHandler with this class as callback, and handleMessage turns it into a
 * toast. When img is empty, the Weibo and WeChat branches share the bundled launcher image, which
 * is copied to a cache file and passed by path.
 */
package com.braneza.bbe.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.braneza.bbe.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class ShareTool extends MyPlatformActionListener implements Handler.Callback {
	/**
	 * Used for string resources, the cache directory, raw resources and toasts.
	 */
	private Context context;

	public ShareTool(Context context) {
		this.context = context;
	}

	/**
	 * img must not be null, since every branch calls img.equals; a platform outside the four named
	 * gets the parameters with only the share type set.
	 */
	public void share(Platform platform, String title, String url,
			String info, String img) {

		SinaWeibo.ShareParams sp = null;
		sp = new SinaWeibo.ShareParams();
		sp.setShareType(1);
		sp.setShareType(4);

		if (platform.getName().equals(QZone.NAME)) {
			sp.setTitle(title);// 标题
			sp.setText(info);// 描述
			sp.setImageUrl(img);
			if (img.equals("")) {
				Log.i("share", "图片	" + img);
				sp.setImageUrl("http://www.shareapp.example/logo.png");
			} else {
				sp.setImageUrl("http://www.shareapp.example/logo.png");
			}
			Log.i("share", "地址" + url);
			// Replaces the text set above with a branded line; for info "Hi" and url "u" it reads
			// //<company>:[<source>] Hiu #ShareApp#.
			sp.setText("//" + context.getString(R.string.photo_share_company)
					+ ":[" + context.getString(R.string.photo_share_comefrom)
					+ "] " + info + url + " #ShareApp#");
			// The title links to url, and site and siteUrl name the source shown with the post.
			sp.setTitleUrl(url); // 标题的超链接
			sp.setSite(context.getString(R.string.compamy_name));
			sp.setSiteUrl(url);
		} else if (platform.getName().equals(SinaWeibo.NAME)) {
			// Tools.isNull treats null, "", a single space and "null" as missing, so such titles
			// fall back to the source string.
			if (Tools.isNull(title)) {
				sp.setTitle(context.getString(R.string.photo_share_comefrom));
			} else {
				sp.setTitle(title);
			}

			sp.setText("//" + context.getString(R.string.photo_share_company)
					+ ":[" + context.getString(R.string.photo_share_comefrom)
					+ "] " + info + url + " #ShareApp#");
			if (img.equals("")) {
				Log.i("share", "图片	" + img);
				// The image is copied into a cache file because setImagePath takes a local path;
				// if the copy fails, the path is an empty string.
				sp.setImagePath(readStream(context.getResources().openRawResource(
						R.drawable.iclancher_big)));
			} else {
				sp.setImageUrl(img);
			}
			sp.setSiteUrl(url);
		} else if (platform.getName().equals(WechatMoments.NAME)) {
			if (Tools.isNull(title)) {
				sp.setTitle(context.getString(R.string.photo_share_comefrom));
			} else {
				sp.setTitle(title);
				// Text is set only when a title exists; without one, the share carries just the
				// fallback title, link and image.
				sp.setText("["
						+ context.getString(R.string.photo_share_comefrom)
						+ "]" + info);
			}

			if (img.equals("")) {
				Log.i("share", "图片	" + img);
				sp.setImagePath(readStream(context.getResources().openRawResource(
						R.drawable.iclancher_big)));
			} else {
				sp.setImageUrl(img);
			}
			sp.setUrl(url);
			sp.setShareType(4);
		} else if (platform.getName().equals(Wechat.NAME)) {
			// Fills the same fields as the Moments branch, for a WeChat chat share.
			if (Tools.isNull(title)) {
				sp.setTitle(context.getString(R.string.photo_share_comefrom));
			} else {
				sp.setTitle(title);
				sp.setText("[" + context.getString(R.string.photo_share_comefrom) + "]" + info);
			}
			if (img.equals("")) {
				Log.i("share", "图片	" + img);
				sp.setImagePath(readStream(context.getResources().openRawResource(R.drawable.iclancher_big)));
			} else {
				sp.setImageUrl(img);
			}
			sp.setUrl(url);
			sp.setShareType(4);
		}

		if (platform != null) {
			// Registering before share means the SDK's callbacks reach onComplete, onError and
			// onCancel.
			platform.setPlatformActionListener(this);
		}

		// The outcome is reported through the listener methods, not a return value.
		platform.share(sp);

	}

	/**
	 * Copies the stream one byte at a time to a file in the cache directory and returns its
	 * path. An IOException yields an empty string instead of an error.
	 */
	private String readStream(InputStream inStream) {
		String result = "";
		try {
			// The file name is fixed, so each call overwrites the previous copy.
			File file = new File(context.getCacheDir(), "share_image.png");
			FileOutputStream bo = new FileOutputStream(file);
			try {
				// Each read returns a byte from 0 to 255, or -1 at the end of the stream.
				int i = inStream.read();
				while (i != -1) {
					bo.write(i);
					i = inStream.read();
				}
			} finally {
				bo.close();
			}
			return file.getAbsolutePath();
		} catch (IOException e) {
			return result;
		} finally {
			try {
				// The input is closed on success and on failure, and any close error is ignored.
				inStream.close();
			} catch (IOException e) {
			}
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		// Only share failures show a toast; failures of other actions are just printed.
		if (action == Platform.ACTION_SHARE) {
			UIHandler.sendEmptyMessage(MSG_SHARE_ERROR, this); // 分享出错
		}

		// 打印错误内容
		System.out.println("分享出错：" + t.getMessage());
		t.printStackTrace();
	}

	@Override
	public void onCancel(Platform platform, int action) {
		if (action == Platform.ACTION_SHARE) {
			UIHandler.sendEmptyMessage(MSG_SHARE_CANCEL, this); // 分享取消
		}
	}

	@Override
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
		// Only action code 9 posts the success message; other completions are ignored.
		if (arg1 == 9) {
			UIHandler.sendEmptyMessage(MSG_SHARE_COMPLETE, this); // 分享成功
		}
	}

	/**
	 * 分享消息
	 * **/
	private static final int MSG_SHARE_CANCEL = 1; // 分享取消
	/**
	 * These are the what values posted through UIHandler and matched in handleMessage.
	 */
	private static final int MSG_SHARE_ERROR = 2; // 分享出错
	private static final int MSG_SHARE_COMPLETE = 3; // 分享成功

	@Override
	public boolean handleMessage(Message msg) {
		// A what value not listed here shows no toast.
		switch (msg.what) {
		case MSG_SHARE_CANCEL:
			Toast.makeText(context,
					context.getString(R.string.photo_cancel),
					Toast.LENGTH_SHORT).show();
			break;
		case MSG_SHARE_ERROR:
			Toast.makeText(context,
					context.getString(R.string.photo_error),
					Toast.LENGTH_SHORT).show();
			break;
		case MSG_SHARE_COMPLETE:
			Toast.makeText(context,
					context.getString(R.string.photo_success),
					Toast.LENGTH_SHORT).show();
			break;
		}
		// Returning false marks the message as not consumed, so the Handler may still run its own
		// handleMessage.
		return false;
	}


}
