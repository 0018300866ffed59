/*
 * Static front of the offers package. init prepares the database, the score listener and a
 * background service from the application context. The other public methods read and write one
 * preferences file or start the offers screen. submitScore and requestOffers are the package's
 * server calls, and awarded points add up in the same preferences that getPoints reads.
 */
package com.solretix.android.offers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.solretix.android.offers.parameter.ShowEntranceListener;
import com.solretix.android.offers.util.MapJsonEncoder;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 积分墙入口：初始化、用户、积分单位、打开积分墙、签到加分
 */
public class AdManager {

	/** Keys of the offer server's replies (AdCipher): testKey in test or debug mode. */
	static String testKey = "solretix-test-2013";
	static String productionKey = "solretix-offers-2013";

	/** The offer server. */
	static final String SERVER = "http://offer.solretix.example/";

	/** This app's id at the offer server. */
	static int appId = 0;

	private static final String PREFS = "solretix";
	/**
	 * Fallback for submitScore when no callback is passed; there is one static slot, so each
	 * setOfferCallback replaces the last.
	 */
	private static OfferCallback offerCallback;
	private static ShowEntranceListener entranceListener;

	public static void init(Activity activity) {
		// The application context outlives the activity, so the long-lived objects made below do
		// not hold on to the screen.
		Context context = activity.getApplicationContext();
		// Called only to create the shared database up front; the returned instance is not kept.
		OfferDatabase.getInstance(context);
		OfferListAdapter.setScoreListener(new PointsListener(context));
		new ServiceStarter(context).start();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static void setPointUnit(Context context, String unit) {
		prefs(context).edit().putString("pointUnit", unit).commit();
	}

	static String getPointsName(Context context) {
		// Until setPointUnit is called, the unit is the default shown here.
		return prefs(context).getString("pointUnit", "积分");
	}

	public static void setUserID(Context context, String userId) {
		prefs(context).edit().putString("userId", userId).commit();
	}

	public static String getUserID(Context context) {
		// null until setUserID has been called.
		return prefs(context).getString("userId", null);
	}

	/**
	 * 本机在积分墙上赚到的积分
	 */
	public static int getPoints(Context context) {
		return prefs(context).getInt("points", 0);
	}

	public static void setShowEntranceListener(Context context, ShowEntranceListener listener) {
		// Held in one static slot, so a later call replaces the listener and null stops the
		// notices.
		entranceListener = listener;
	}

	/**
	 * 隐藏或显示积分墙入口按钮，并通知应用
	 */
	public static void setButtonHide(Context context, boolean hide) {
		// The choice is saved first; with no listener set, the change is only saved.
		prefs(context).edit().putBoolean("buttonHide", hide).commit();
		if (entranceListener != null) {
			if (hide) {
				entranceListener.EntranceHide();
			} else {
				entranceListener.Entrancedisplay();
			}
		}
	}

	public static void showAdOffers(Context context) {
		Intent intent = new Intent(context, OffersActivity.class);
		// Starting an activity from a context that is not an Activity needs
		// FLAG_ACTIVITY_NEW_TASK, or Android throws.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	static void setOfferCallback(OfferCallback callback) {
		offerCallback = callback;
	}

	/**
	 * Asks the offer server to award the offer's score (status 3 is a sign-in); the server awards
	 * the score it holds for the offer, not the one shown. With notify, the result goes to the
	 * callback, or to the one the list registered when callback is null, on the main thread.
	 * A null userId means the user set by setUserID.
	 */
	static void submitScore(Context context, int score, int status, boolean notify,
			OfferItem offer, String userId, OfferCallback callback) {
		final OfferCallback target = callback != null ? callback : offerCallback;
		Handler handler = null;
		// With no notice wanted or no one to receive it, no handler is made and the request runs
		// silently.
		if (notify && target != null) {
			// Bound to the main looper, so the callback runs on the UI thread whatever thread
			// sends the message.
			handler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					OfferItem item = (OfferItem) msg.obj;
					// Any what other than SUCCEEDED is a failure, and errorCode and toast come
					// from the message's bundle, where either may be null.
					if (msg.what == CallbackRequestThread.SUCCEEDED) {
						target.onScoreSucceed(item);
					} else {
						target.onScoreFailed(item, msg.getData().getString("errorCode"),
								msg.getData().getString("toast"));
					}
				}
			};
		}
		// The status goes as its decimal text, e.g. 3 as "3"; the user falls back to the stored
		// id, which may still be null.
		RequestLauncher.launchCallbackRequest(context, String.valueOf(status), offer.getId(),
				userId != null ? userId : getUserID(context), appId, handler, offer);
	}

	/**
	 * Fetches the offer list for the user and keeps it in the database; null when the server
	 * cannot be reached or its reply cannot be read.
	 */
	static ArrayList requestOffers(Context context, String userId) {
		HashMap map = new HashMap();
		// A null user is sent as an empty string rather than left out.
		map.put("u", userId == null ? "" : userId);
		map.put("l", LocationHelper.getLocation(context));
		map.put("p", context.getPackageName());
		String reply = HttpRequester.requestAd(context, SERVER + "offers/list.do",
				MapJsonEncoder.encode(map));
		// A reply that is not a JSON object stops here, before anything is parsed or saved.
		if (JsonParser.parseJsonObject(reply) == null) {
			return null;
		}
		ArrayList offers = JsonParser.parseOffers(reply, "list", context);
		OfferDatabase.saveAdInfoList(context, offers, 0);
		return offers;
	}

	/**
	 * Adds each awarded score to the points kept on this device.
	 */
	static class PointsListener implements AdScoreListener {
		private final Context context;

		PointsListener(Context context) {
			this.context = context;
		}

		@Override
		public void addScoreSucceed(int score) {
			// Adds to the stored total: 120 stored plus an award of 30 writes 150.
			prefs(context).edit().putInt("points", getPoints(context) + score).commit();
		}
	}
}
