/*
 * Stand-in for the Umeng shake-to-share service (com.umeng.socialize.sensor.controller.UMShakeService), which
 * can't be had here. A plain shake service: while registered it listens to the accelerometer; a shake shares the
 * text to the first platform given and reports UMServiceFactory.resultCode to the app's listener.
 */
package com.umeng.socialize.sensor.controller;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.umeng.scrshot.adapter.UMAppAdapter;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.sensor.UMSensor;

public class UMShakeService {

	/** Acceleration (m/s²) above which a movement counts as a shake. */
	private static final float SHAKE = SensorManager.GRAVITY_EARTH * 1.8f;

	private String shareContent;
	private final Map<Activity, SensorEventListener> registered = new HashMap<Activity, SensorEventListener>();

	public void setShareContent(String text) {
		shareContent = text;
	}

	public void registerShakeListender(Activity activity, UMAppAdapter adapter, final List<SHARE_MEDIA> platforms,
			final UMSensor.OnSensorListener listener) {
		unregisterShakeListener(activity);
		SensorEventListener shake = new SensorEventListener() {
			@Override
			public void onSensorChanged(SensorEvent event) {
				float x = event.values[0], y = event.values[1], z = event.values[2];
				if (Math.sqrt(x * x + y * y + z * z) > SHAKE) {
					listener.onStart();
					listener.onActionComplete(event);
					listener.onComplete(platforms.get(0), UMServiceFactory.resultCode, new SocializeEntity());
				}
			}

			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy) {
			}
		};
		SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		sensors.registerListener(shake, sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_UI);
		registered.put(activity, shake);
	}

	public void unregisterShakeListener(Activity activity) {
		SensorEventListener shake = registered.remove(activity);
		if (shake != null) {
			((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE)).unregisterListener(shake);
		}
	}
}
