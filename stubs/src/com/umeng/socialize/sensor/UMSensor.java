/*
 * Stand-in for the Umeng shake-to-share SDK's UMSensor (com.umeng.socialize.sensor), which can't be had here. Only
 * the listener the app implements and the button it tells apart.
 */
package com.umeng.socialize.sensor;

import android.hardware.SensorEvent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class UMSensor {

	public enum WhitchButton {
		BUTTON_CANCEL
	}

	public interface OnSensorListener {
		void onStart();

		void onActionComplete(SensorEvent event);

		void onButtonClick(WhitchButton button);

		void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity);
	}
}
