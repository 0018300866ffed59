/*
 * Stand-in for the Waps offer wall SDK's AppConnect (cn.waps), which can't be had here: showOffers opens the wall,
 * a plain screen (OffersActivity). The wall's points total starts at 0; getPoints answers it to the notifier
 * given, and only awardPoints, a test's own call, adds to it, after which that notifier hears the new total on
 * the main thread.
 */
package cn.waps;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class AppConnect {

	private static final AppConnect instance = new AppConnect();

	private String appId;
	private UpdatePointsNotifier notifier;
	private int totalPoints;

	public static AppConnect getInstance(String appId, String channel, Context c) {
		instance.appId = appId;
		return instance;
	}

	public static AppConnect getInstance(Context c) {
		return instance;
	}

	/** Answers the wall's points total to the notifier, which also hears each later change. */
	public void getPoints(UpdatePointsNotifier n) {
		notifier = n;
		report();
	}

	public void showOffers(Context c) {
		c.startActivity(new Intent(c, OffersActivity.class));
	}

	public void close() {
		notifier = null;
	}

	/** The points a user earned on the wall (a test's own call). */
	public static void awardPoints(int points) {
		instance.totalPoints += points;
		instance.report();
	}

	private void report() {
		final UpdatePointsNotifier n = notifier;
		final int total = totalPoints;
		if (n != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					n.getUpdatePoints("积分", total);
				}
			});
		}
	}
}
