/*
 * Stand-in for the Domob offer wall SDK's DMOfferWall (cn.dm.android), which can't be had here: showOfferWall opens
 * the wall, a plain screen (DMOfferWallActivity). The wall credits the user through its server, so the app hears
 * nothing from it.
 */
package cn.dm.android;

import android.content.Context;
import android.content.Intent;

public class DMOfferWall {

	private static final DMOfferWall instance = new DMOfferWall();

	private String publisherId;
	private String userId;

	/** The app's publisher id and the user the wall credits. */
	public static void init(Context c, String publisherId, String userId) {
		instance.publisherId = publisherId;
		instance.userId = userId;
	}

	public static DMOfferWall getInstance(Context c) {
		return instance;
	}

	public void showOfferWall(Context c) {
		c.startActivity(new Intent(c, DMOfferWallActivity.class));
	}
}
