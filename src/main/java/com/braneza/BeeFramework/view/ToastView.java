/*
 * One static Toast is shared by all instances: each constructor cancels any previous toast before
 * making a new short one, and setGravity and show act on the most recent one.
 */
package com.braneza.BeeFramework.view;

import android.content.Context;
import android.widget.Toast;

/**
 * 全局只保留一个的提示框，cancel() 可随时关掉当前显示的提示。
 */
public class ToastView {
	private static Toast mToast;

	public ToastView(Context context, String text) {
		cancel();
		mToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
	}

	public void setGravity(int gravity, int xOffset, int yOffset) {
		mToast.setGravity(gravity, xOffset, yOffset);
	}

	public void show() {
		mToast.show();
	}

	public static void cancel() {
		if (mToast != null) {
			mToast.cancel();
			mToast = null;
		}
	}
}
