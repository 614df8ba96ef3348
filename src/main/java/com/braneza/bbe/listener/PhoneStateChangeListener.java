/*
 * Phone-state listener whose only effect is logging: each data-connection change is logged as
 * connected or not connected, together with the raw state value.
 */
package com.braneza.bbe.listener;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * 数据连接状态的监听，状态变化时记录日志。
 */
public class PhoneStateChangeListener extends PhoneStateListener {
	public PhoneStateChangeListener(Context context) {
	}

	@Override
	public void onDataConnectionStateChanged(int state) {
		super.onDataConnectionStateChanged(state);
		Log.i("PhoneState", "数据连接状态：" + (state == TelephonyManager.DATA_CONNECTED ? "已连接" : "未连接") + " " + state);
	}
}
