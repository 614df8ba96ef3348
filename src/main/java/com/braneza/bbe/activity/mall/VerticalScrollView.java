/*
 * ScrollView that sums the absolute finger movement on each axis since the last down event, and
 * lets children keep the gesture while the horizontal total is larger.
 */
package com.braneza.bbe.activity.mall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 只拦截竖直滑动的ScrollView：横向滑动留给里面的子控件（如横向翻页、横向列表）。
 */
public class VerticalScrollView extends ScrollView {

	private float xDistance, yDistance, xLast, yLast;

	public VerticalScrollView(Context context) {
		super(context);
	}

	public VerticalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			xDistance = yDistance = 0f;
			xLast = ev.getX();
			yLast = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			xDistance += Math.abs(ev.getX() - xLast);
			yDistance += Math.abs(ev.getY() - yLast);
			xLast = ev.getX();
			yLast = ev.getY();
			// For example, moves of (10, 3) then (4, 6) give totals 14 and 9, so the touch is not
			// intercepted; otherwise ScrollView decides as usual.
			if (xDistance > yDistance) {
				return false;
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
