/*
 * Draws its image through drawMatrix, built from two parts. baseMatrix fits the drawable centered
 * in the view, and userMatrix holds the pinch scale and drag offsets on top of it. applyMatrix
 * combines the two, keeps the image centered or covering the view on each axis, and writes that
 * correction back into userMatrix, so the next gesture starts from the corrected state. Touches go
 * to the scale detector first, and to the gesture detector only while no pinch is in progress.
 */
package com.braneza.bbe.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 看大图用的ImageView：图片先按比例居中放满，双指缩放（1到4倍）、单指拖动，双击还原；
 * 单击照常触发 OnClickListener。
 */
public class GestureImageView extends ImageView {

	/**
	 * Upper bound for userMatrix's scale, where 1 is the fitted size.
	 */
	private static final float MAX_SCALE = 4f;

	private final Matrix baseMatrix = new Matrix();
	private final Matrix userMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public GestureImageView(Context context) {
		this(context, null);
	}

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The factor is trimmed so that the product stays between 1 and MAX_SCALE. At
				// scale 3.5, a factor of 1.2 would give 4.2, so it becomes 4/3.5, about 1.14.
				float scale = getUserScale();
				float factor = detector.getScaleFactor();
				// 缩放限制在 1 到 MAX_SCALE 倍之间
				if (scale * factor > MAX_SCALE) {
					factor = MAX_SCALE / scale;
				} else if (scale * factor < 1f) {
					factor = 1f / scale;
				}
				// Scaling around the pinch focus point keeps that spot under the fingers.
				userMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				applyMatrix();
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// The distances run from the new touch point back to the old one, so they are
				// negated to move the image with the finger.
				userMatrix.postTranslate(-distanceX, -distanceY);
				applyMatrix();
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// A single tap is confirmed only after the double-tap timeout, so a double tap
				// does not also fire a click.
				return performClick();
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Resetting to identity leaves only baseMatrix, which is the fitted size.
				userMatrix.reset();
				applyMatrix();
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		resetZoom();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		resetZoom();
	}

	/** 换图后回到原始大小（构造中父类设图时字段还没初始化） */
	private void resetZoom() {
		if (userMatrix != null) {
			userMatrix.reset();
			fitCenter();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The fitted base depends on the view's size, so it is recomputed whenever the size
		// changes.
		fitCenter();
	}

	/** 按比例缩放到控件内并居中，作为缩放的起点 */
	private void fitCenter() {
		Drawable d = getDrawable();
		baseMatrix.reset();
		// Without a drawable, a positive intrinsic size or a laid-out width, baseMatrix stays
		// identity.
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && getWidth() > 0) {
			RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			RectF dst = new RectF(0, 0, getWidth(), getHeight());
			baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		}
		applyMatrix();
	}

	private float getUserScale() {
		float[] values = new float[9];
		userMatrix.getValues(values);
		// MSCALE_X alone gives the scale, because postScale always uses the same factor on both
		// axes and nothing rotates.
		return values[Matrix.MSCALE_X];
	}

	/** 拖动时不让图片离开控件：图片比控件小的方向居中，大的方向不露出空白 */
	private void applyMatrix() {
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(userMatrix);
		Drawable d = getDrawable();
		if (d != null) {
			RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			drawMatrix.mapRect(rect);
			float dx = 0, dy = 0;
			if (rect.width() <= getWidth()) {
				// An image no wider than the view is centered: width 200 at left 30 in a 300 px
				// view gives dx = 50 - 30 = 20.
				dx = (getWidth() - rect.width()) / 2 - rect.left;
			} else if (rect.left > 0) {
				dx = -rect.left;
			} else if (rect.right < getWidth()) {
				dx = getWidth() - rect.right;
			}
			if (rect.height() <= getHeight()) {
				dy = (getHeight() - rect.height()) / 2 - rect.top;
			} else if (rect.top > 0) {
				dy = -rect.top;
			} else if (rect.bottom < getHeight()) {
				dy = getHeight() - rect.bottom;
			}
			// The correction also goes into userMatrix, so it persists into later gestures.
			userMatrix.postTranslate(dx, dy);
			drawMatrix.postTranslate(dx, dy);
		}
		setImageMatrix(drawMatrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		if (!scaleDetector.isInProgress()) {
			gestureDetector.onTouchEvent(event);
		}
		// Consuming every event keeps the rest of each gesture coming to this view.
		return true;
	}
}
