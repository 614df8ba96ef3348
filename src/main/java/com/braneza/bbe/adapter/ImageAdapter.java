/*
 * Feeds a gallery with images given as URI strings. Each cell is an ImageView with a fixed size of
 * 80 by 80 dp, converted to pixels, and ImageLoader loads the image for that position into it.
 * Recycled views keep their size and scale type and only get a new image.
 */
package com.braneza.bbe.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ImageAdapter extends BaseAdapter {
	private static final int ITEM_WIDTH = 80; // 单个图片的宽度
	private static final int ITEM_HEIGHT = 80; // 单个图片的高度
	private Context context; // 上下文对象
	private List<String> imgs; // 滚动图片集合
	/**
	 * Screen density read once, used to turn the dp sizes into pixels.
	 */
	private final float mDensity;

	public ImageAdapter(Context context, List<String> imgs) {
		this.context = context;
		this.imgs = imgs;
		this.mDensity = context.getResources().getDisplayMetrics().density;
	}

	/** Returns the number of images */
	@Override
	public int getCount() {
		return imgs.size();
	}

	/** Returns the position */
	@Override
	public Object getItem(int position) {
		return position;
	}

	/** Returns the item id */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/** Returns the image view */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// Adding 0.5 before the cast rounds to the nearest pixel: density 1.5 gives 80 * 1.5 +
			// 0.5 = 120.5, so 120 px, and density 2.0 gives 160 px.
			imageView.setLayoutParams(new Gallery.LayoutParams((int) (ITEM_WIDTH * mDensity + 0.5f), (int) (ITEM_HEIGHT * mDensity + 0.5f)));
		} else {
			imageView = (ImageView) convertView;
		}

		// Every call loads the position's URI again, so a recycled view is given its new image and
		// does not keep the old one.
		ImageLoader.getInstance().displayImage(imgs.get(position), imageView);

		return imageView;
	}
}
