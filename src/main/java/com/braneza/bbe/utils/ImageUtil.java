/*
 * Loads bitmaps: resource images in RGB_565, chat thumbnails bounded to 120 dp, and upload images
 * re-encoded as JPEG until they fit a size. The two path-based methods first go through
 * decodeSampled, which reads only the bounds and picks a power-of-two sample size.
 */
package com.braneza.bbe.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.braneza.bbe.R;
import com.braneza.bbe.been.IMMessage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片工具：默认头像、聊天图片缩略图、按大小压缩。
 */
public class ImageUtil {

	/** 没有头像的用户使用的默认头像，返回图片资源 id 的十进制字符串 */
	public static String getDefaultIcon(String userId) {
		// userId is not consulted, so every user gets the same icon.
		return String.valueOf(R.drawable.default_icon_0);
	}

	/** 读取图片资源，RGB_565 以节省内存 */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		InputStream is = context.getResources().openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(is, null, opt);
		} finally {
			try {
				is.close();
			} catch (IOException ignored) {
			}
		}
	}

	/** 聊天里的图片缩略图：msg.content 为本地图片路径，长边缩到 120dp 以内 */
	public static Bitmap getNewChatPicture(Context context, IMMessage msg) {
		// e.g. density 2 gives max 240; a 1000x500 file decodes at sample 2 to 500x250, then
		// scales by 0.48 to 240x120.
		int max = (int) (120 * context.getResources().getDisplayMetrics().density);
		Bitmap b = decodeSampled(msg.content, max, max);
		if (b == null) {
			return null;
		}
		float scale = Math.min(1f, (float) max / Math.max(b.getWidth(), b.getHeight()));
		if (scale < 1f) {
			b = Bitmap.createScaledBitmap(b, Math.max(1, (int) (b.getWidth() * scale)),
					Math.max(1, (int) (b.getHeight() * scale)), true);
		}
		return b;
	}

	/** 按 480x800 采样读取本地图片，再压缩到 size KB 以内 */
	public static Bitmap getimage(String srcPath, int size) {
		Bitmap bitmap = decodeSampled(srcPath, 480, 800);
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Quality drops 100, 90 and so on down to 10 and stops there even if the image is still
		// too big; size is compared in whole KB, so 1500 bytes counts as 1.
		while (baos.toByteArray().length / 1024 > size && quality > 10) {
			baos.reset();
			quality -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		byte[] data = baos.toByteArray();
		// The returned bitmap is decoded from the JPEG bytes, so it carries the compression, not
		// the byte size.
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	private static Bitmap decodeSampled(String path, int reqWidth, int reqHeight) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Doubles the sample only while both halved sides still reach the request; e.g. 4000x3000
		// against 480x800 stops at 2, since 3000 / 4 = 750 < 800.
		while (opts.outWidth / (sample * 2) >= reqWidth && opts.outHeight / (sample * 2) >= reqHeight) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}
}
