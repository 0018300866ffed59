/*
 * Stand-in for the YJF offer wall SDK's YjfSDK (com.qiang.escore.sdk), which can't be had here: takes the app's
 * ids and the user the wall credits (through its server, so the app hears nothing from it).
 */
package com.qiang.escore.sdk;

import android.content.Context;

import com.qiang.escore.sdk.widget.UpdateScordNotifier;

public class YjfSDK {

	private static final YjfSDK instance = new YjfSDK();

	private String appId;
	private String coopInfo;

	public static YjfSDK getInstance(Context c, UpdateScordNotifier notifier) {
		return instance;
	}

	public void initInstance(String appId, String appKey, String devId, String channel) {
		this.appId = appId;
	}

	/** The app's user the wall credits. */
	public void setCoopInfo(String userId) {
		coopInfo = userId;
	}

	public void recordAppClose() {
	}
}
