/*
 * Application subclass that, after the superclass setup, builds two static image display option
 * sets and then initializes the ImageLoader singleton with the general set as its default. Each
 * set uses one placeholder drawable for loading, an empty address and a failure, and caches in
 * memory and on disc. Views read these static fields whenever they load an image.
 */
package com.braneza.BeeFramework;

import com.braneza.bbe.R;
import com.external.activeandroid.app.Application;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 框架的 Application：父类初始化数据库，这里初始化图片加载器和公用的显示参数。
 */
public class BeeFrameworkApp extends Application {
	/** 普通图片的显示参数 */
	public static DisplayImageOptions options;
	/** 头像的显示参数 */
	public static DisplayImageOptions options_head;

	@Override
	public void onCreate() {
		super.onCreate();
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_image)
				.showImageForEmptyUri(R.drawable.default_image)
				.showImageOnFail(R.drawable.default_image)
				.cacheInMemory(true).cacheOnDisc(true).build();
		options_head = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_icon_nan)
				.showImageForEmptyUri(R.drawable.default_icon_nan)
				.showImageOnFail(R.drawable.default_icon_nan)
				.cacheInMemory(true).cacheOnDisc(true).build();
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(options).build());
	}
}
