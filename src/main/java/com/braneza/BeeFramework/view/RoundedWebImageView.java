/*
 * Web image view drawn inside a circle: loading goes through ImageLoader with the avatar options,
 * and onDraw clips the canvas before the normal ImageView drawing runs.
 */
package com.braneza.BeeFramework.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.braneza.BeeFramework.BeeFrameworkApp;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 圆形显示的网络图片（头像）。
 */
public class RoundedWebImageView extends WebImageView {
	private final Path clip = new Path();

	public RoundedWebImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setImageWithURL(Context context, String url) {
		ImageLoader.getInstance().displayImage(url, this, BeeFrameworkApp.options_head);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		clip.reset();
		// The circle is centred in the view with a radius of half the shorter side; a 120 by 80
		// view gives centre (60, 40) and radius 40.
		clip.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
		// Saving and restoring around the super call keeps the clip from affecting later drawing
		// on the same canvas.
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
