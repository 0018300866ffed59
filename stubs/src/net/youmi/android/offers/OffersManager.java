/*
 * Stand-in for the Youmi offer wall SDK's OffersManager (net.youmi.android.offers), which can't be had here:
 * showOffersWall opens the wall, a plain screen (OffersWallActivity). The wall credits the user through its
 * server, so the app hears nothing from it.
 */
package net.youmi.android.offers;

import android.content.Context;
import android.content.Intent;

public class OffersManager {

	private static final OffersManager instance = new OffersManager();

	private Context context;
	private String customUserId;

	public static OffersManager getInstance(Context c) {
		instance.context = c;
		return instance;
	}

	public void onAppLaunch() {
	}

	public void showOffersWall() {
		context.startActivity(new Intent(context, OffersWallActivity.class));
	}

	/** The app's user the wall credits. */
	public void setCustomUserId(String id) {
		customUserId = id;
	}

	public void onAppExit() {
	}
}
