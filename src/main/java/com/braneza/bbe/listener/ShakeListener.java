/*
 * Shake detector fed by the accelerometer. Readings arriving less than 70 ms after the last
 * accepted one are dropped. Each accepted reading is compared with the previous one to get a
 * speed, which goes to onShake or onStopShake of the registered callback. Position and time are
 * recorded even when no callback is set.
 */
package com.braneza.bbe.listener;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇检测：监听加速度传感器，相邻两次读数的变化速度超过阈值就回调 onShake，
 * 没在摇时回调 onStopShake。构造后即开始监听，stop() 停止，start() 重新开始。
 */
public class ShakeListener implements SensorEventListener {

	/** 速度阈值，越大越难触发 */
	private static final int SPEED_THRESHOLD = 3000;
	/** 两次检测的最小间隔（毫秒） */
	private static final int UPDATE_INTERVAL_TIME = 70;

	public interface OnShakeListener {
		void onShake();

		void onStopShake();
	}

	private SensorManager sensorManager;
	private Sensor sensor;
	private OnShakeListener onShakeListener;
	private Context mContext;
	private float lastX, lastY, lastZ;
	private long lastUpdateTime;

	public ShakeListener(Context c) {
		mContext = c;
		start();
	}

	/**
	 * If there is no sensor service or accelerometer, nothing is registered and no events ever
	 * arrive.
	 */
	public void start() {
		sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager != null) {
			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}
		if (sensor != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void stop() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long currentUpdateTime = System.currentTimeMillis();
		long timeInterval = currentUpdateTime - lastUpdateTime;
		if (timeInterval < UPDATE_INTERVAL_TIME) {
			return;
		}
		lastUpdateTime = currentUpdateTime;

		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// The first accepted reading is compared against zero values and a lastUpdateTime of 0;
		// the huge interval keeps its speed near zero, so it does not count as a shake.
		float deltaX = x - lastX;
		float deltaY = y - lastY;
		float deltaZ = z - lastZ;
		lastX = x;
		lastY = y;
		lastZ = z;

		// Distance moved across the three axes, divided by the elapsed milliseconds and scaled by
		// 10000. For example, a change of 0.3 on one axis over 100 ms gives 0.3 / 100 * 10000 =
		// 30, far below 3000.
		double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000;
		// Position and time are already updated before this check, so setting a callback later
		// does not cause a jump from stale values.
		if (onShakeListener == null) {
			return;
		}
		if (speed >= SPEED_THRESHOLD) {
			onShakeListener.onShake();
		} else {
			onShakeListener.onStopShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
