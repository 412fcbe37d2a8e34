package com.tordalia.app.ui.activity.shake;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Watches the accelerometer while registered and reports a shake when the acceleration on any
 * axis exceeds SHAKE_THRESHOLD. Shakes less than MIN_SHAKE_INTERVAL after the last reported one
 * are dropped (the same gap as the send button's), so one shake sends once.
 */
public class ShakePhoneListener implements SensorEventListener {
	private static final float SHAKE_THRESHOLD = 15f;
	private static final long MIN_SHAKE_INTERVAL = 1000;

	private final SensorManager mSensorManager;
	private ShakeEventListener mListener;
	private long mLastShakeTime;

	public ShakePhoneListener(Context context) {
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public void setOnShakeListener(ShakeEventListener listener) {
		mListener = listener;
	}

	public void register() {
		Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
		}
	}

	public void unregisger() {
		mSensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor != null && event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
			return;
		}
		float[] v = event.values;
		if (Math.abs(v[0]) > SHAKE_THRESHOLD || Math.abs(v[1]) > SHAKE_THRESHOLD || Math.abs(v[2]) > SHAKE_THRESHOLD) {
			long now = System.currentTimeMillis();
			if (now - mLastShakeTime >= MIN_SHAKE_INTERVAL) {
				mLastShakeTime = now;
				if (mListener != null) {
					mListener.onShake();
				}
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public interface ShakeEventListener {
		void onShake();
	}
}
