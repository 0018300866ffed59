/*
 * Stand-in for the Miidi offer wall SDK's AdWall (net.miidiwall.SDK), which can't be had here: showAppOffers opens
 * the wall, a plain screen (AdWallActivity), with the Context given to init.
 */
package net.miidiwall.SDK;

import android.content.Context;
import android.content.Intent;

public class AdWall {

	private static Context context;
	private static String userParam;
	static IAdWallShowAppsNotifier showAppsNotifier;

	public static void init(Context c, String appId, String appSecret) {
		context = c;
	}

	/** The app's user the wall credits. */
	public static void setUserParam(String param) {
		userParam = param;
	}

	/** Opens the wall; the notifier, when given, hears it shown and dismissed. */
	public static void showAppOffers(IAdWallShowAppsNotifier notifier) {
		showAppsNotifier = notifier;
		context.startActivity(new Intent(context, AdWallActivity.class));
		if (notifier != null) {
			notifier.onShowApps();
		}
	}
}
