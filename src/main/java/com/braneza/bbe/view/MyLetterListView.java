/*
 * Draws 27 labels (# and A–Z) stacked evenly down the view and tracks which one the finger is on.
 * dispatchTouchEvent maps the touch's y to a label index, stores it in choose, reports each change
 * to the listener and redraws. onDraw highlights the chosen label and shades the background while
 * the view is touched. Lifting or cancelling the touch clears both.
 */
package com.braneza.bbe.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 通讯录右侧的字母索引条（#、A–Z）。手指按下或滑过某个字母时，通过
 * OnTouchingLetterChangedListener 报出该字母。
 */
public class MyLetterListView extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/**
	 * -1 means no label is chosen.
	 */
	private int choose = -1;
	private boolean showBkg = false;
	private final Paint paint = new Paint();

	public MyLetterListView(Context context) {
		super(context);
	}

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.onTouchingLetterChangedListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (showBkg) {
			canvas.drawColor(Color.parseColor("#40000000"));
		}
		int width = getWidth();
		float singleHeight = getHeight() / (float) LETTERS.length;
		paint.setAntiAlias(true);
		// The text size is 80% of the smaller of slice height and view width, so each letter fits
		// both ways.
		paint.setTextSize(Math.min(singleHeight * 0.8f, width * 0.8f));
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
			paint.setFakeBoldText(i == choose);
			float x = width / 2f - paint.measureText(LETTERS[i]) / 2f;
			// Each baseline sits 80% of the way down its own slice.
			float y = singleHeight * i + singleHeight * 0.8f;
			canvas.drawText(LETTERS[i], x, y, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// y is scaled to an index: in a 540 px view, y = 100 gives 100 / 540 × 27 = 5, which is
		// "E".
		int c = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			showBkg = true;
			// fall through
		case MotionEvent.ACTION_MOVE:
			// The listener is told only when the index changes and lies between 0 and 26. A finger
			// far above or below the view, or still on the same letter, reports nothing.
			if (c != choose && c >= 0 && c < LETTERS.length) {
				choose = c;
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[c]);
				}
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			showBkg = false;
			choose = -1;
			invalidate();
			break;
		default:
			break;
		}
		// Overriding dispatchTouchEvent and returning true consumes every event here, so the whole
		// gesture reaches this view.
		return true;
	}
}
