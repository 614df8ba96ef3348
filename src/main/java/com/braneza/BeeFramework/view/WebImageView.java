/*
 * ImageView that passes a URL to the ImageLoader singleton, which loads, caches and sets the
 * image. The two-argument form uses the shared options from BeeFrameworkApp, and the
 * three-argument form builds its own with the given placeholder.
 */
package com.braneza.BeeFramework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.braneza.BeeFramework.BeeFrameworkApp;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 按 URL 显示网络图片的 ImageView（universal-image-loader 加载并缓存）。
 */
public class WebImageView extends ImageView {

	public WebImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageWithURL(Context context, String url) {
		ImageLoader.getInstance().displayImage(url, this, BeeFrameworkApp.options);
	}

	/** defaultImage：加载中、地址为空或加载失败时显示的图片 */
	public void setImageWithURL(Context context, String url, int defaultImage) {
		// A new options object is built on every call, with the same memory and disc caching as
		// the shared set but with the caller's drawable.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(defaultImage).showImageForEmptyUri(defaultImage)
				.showImageOnFail(defaultImage).cacheInMemory(true)
				.cacheOnDisc(true).build();
		ImageLoader.getInstance().displayImage(url, this, options);
	}
}
