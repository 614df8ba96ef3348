/*
 * Plays a raw resource as an animated GIF. It decodes the resource into a Movie and, on each
 * onDraw, draws the frame for the time elapsed. When decoding yields no usable movie, the same
 * resource is shown as an ordinary ImageView image. Whether mMovie is null chooses the path in
 * both onMeasure and onDraw.
 */
package com.braneza.bbe.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * 播放GIF动画的控件（用 android.graphics.Movie 逐帧绘制）。资源不是GIF、解不出动画时，
 * 就当作普通图片显示。
 */
public class GifView extends ImageView {

	private Movie mMovie;
	private long mMovieStart;

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGifImage(int resId) {
		InputStream is = getResources().openRawResource(resId);
		try {
			mMovie = Movie.decodeStream(is);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				// 关闭失败时忽略
			}
		}
		// A null movie or a negative duration means the resource cannot be played as an animation.
		if (mMovie == null || mMovie.duration() < 0) {
			mMovie = null;
			setImageResource(resId);
		} else {
			setImageDrawable(null);
			// Zero marks playback as not started, so the next onDraw begins at the first frame.
			mMovieStart = 0;
			// Movie 只能在软件绘制的画布上画
			setLayerType(LAYER_TYPE_SOFTWARE, null);
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mMovie == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		// The movie's pixel size is used, bounded by what the parent's spec allows.
		setMeasuredDimension(resolveSize(mMovie.width(), widthMeasureSpec),
				resolveSize(mMovie.height(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mMovie == null) {
			super.onDraw(canvas);
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (mMovieStart == 0) {
			mMovieStart = now;
		}
		// A zero-duration movie uses 1000 ms, so the modulo below never divides by zero.
		int duration = mMovie.duration() > 0 ? mMovie.duration() : 1000;
		// Elapsed time wraps around so the animation loops: 2500 ms into a 1000 ms GIF shows the
		// frame at 500.
		mMovie.setTime((int) ((now - mMovieStart) % duration));
		mMovie.draw(canvas, 0, 0);
		// Invalidating from onDraw schedules the next frame, so the animation keeps running while
		// a movie is set.
		invalidate();
	}
}
