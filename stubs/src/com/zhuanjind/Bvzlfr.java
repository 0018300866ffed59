/*
 * Stand-in for the offer wall SDK's Bvzlfr (com.zhuanjind), which can't be had here: showOffers opens the wall's
 * screen, the app's activity named with setCustomActivity (a BvzlfrGoogleActivity). The wall credits the user
 * through its server, so the app hears nothing from it.
 */
package com.zhuanjind;

import android.content.Context;
import android.content.Intent;

public class Bvzlfr {

	private static String appId;
	private static String userId;
	private static String customActivity;
	private static String customService;

	public static void initGoogleContext(Context c, String id) {
		appId = id;
	}

	/** The app's user the wall credits. */
	public static void setCurrentUserID(Context c, String id) {
		userId = id;
	}

	/** The full class name of the app's BvzlfrGoogleActivity that shows the wall. */
	public static void setCustomActivity(String className) {
		customActivity = className;
	}

	/** The full class name of a service of the app's; the stand-in starts none. */
	public static void setCustomService(String className) {
		customService = className;
	}

	public static void showOffers(Context c) {
		c.startActivity(new Intent().setClassName(c, customActivity));
	}
}
