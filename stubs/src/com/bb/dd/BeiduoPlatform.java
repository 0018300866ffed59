/*
 * Stand-in for the Beiduo offer wall SDK's BeiduoPlatform (com.bb.dd), which can't be had here: showOfferWall
 * opens the wall, a plain screen (OfferWallActivity), with the Context given to setAppId. The wall credits the
 * user through its server, so the app hears nothing from it.
 */
package com.bb.dd;

import android.content.Context;
import android.content.Intent;

public class BeiduoPlatform {

	private static Context context;
	private static String appId;
	private static String userId;

	public static void setAppId(Context c, String id, String appSecret) {
		context = c;
		appId = id;
	}

	/** The app's user the wall credits. */
	public static void setUserId(String id) {
		userId = id;
	}

	public static void showOfferWall() {
		context.startActivity(new Intent(context, OfferWallActivity.class));
	}
}
