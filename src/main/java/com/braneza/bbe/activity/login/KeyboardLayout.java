/*
 * Reports the soft keyboard showing and hiding through a listener by comparing heights in
 * onSizeChanged; it relies on the window resizing when the keyboard appears.
 */
package com.braneza.bbe.activity.login;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 登录输入页的根布局：窗口随软键盘调整大小时，由高度变化判断软键盘弹出（变矮）或收起（变高），
 * 通过 onSizeChangedListener 通知。
 */
public class KeyboardLayout extends RelativeLayout {

	public interface onSizeChangedListener {
		void onChanged(boolean mKeyboardShow);
	}

	private onSizeChangedListener mChangedListener;

	public KeyboardLayout(Context context) {
		super(context);
	}

	public KeyboardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSizeChangedListener(onSizeChangedListener listener) {
		this.mChangedListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// 第一次布局（oldh 为 0）和只有宽度变化时不算
		if (mChangedListener != null && oldh != 0 && w == oldw && h != oldh) {
			// A shrink reports true: going from oldh 1200 to h 700 gives onChanged(true), and
			// going from 700 back to 1200 gives false.
			mChangedListener.onChanged(h < oldh);
		}
	}
}
