/*
 * Stand-in for the Youmi SDK's AdManager (net.youmi.android), which can't be had here: takes the app's id and
 * secret.
 */
package net.youmi.android;

import android.content.Context;

public class AdManager {

	private static final AdManager instance = new AdManager();

	private String appId;

	public static AdManager getInstance(Context c) {
		return instance;
	}

	public void init(String appId, String appSecret, boolean isTestModel) {
		this.appId = appId;
	}
}
