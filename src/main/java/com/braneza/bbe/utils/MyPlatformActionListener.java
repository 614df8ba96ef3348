/*
 * Implements all three share callbacks as no-ops, so a subclass overrides only the results it
 * handles and the others are ignored.
 */
package com.braneza.bbe.utils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

/**
 * 分享结果的监听，默认不做处理，子类按需重写。
 */
public class MyPlatformActionListener implements PlatformActionListener {

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
	}

	@Override
	public void onCancel(Platform platform, int action) {
	}
}
