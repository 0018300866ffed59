/*
 * Stand-in for the Yeeguo offer wall SDK's Yeeguo (cn.yeeguo), which can't be had here: showOffers opens the wall,
 * a plain screen (OffersActivity), and keeps the listener. The wall's score starts at 0; only awardPoints, a
 * test's own call, adds to it, and then the listener hears a reward (type 2) with the new total on the main thread.
 */
package cn.yeeguo;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class Yeeguo {

	private static String appKey;
	private static YeeguoScoreOnListener listener;
	private static int allScore;

	public static void initYeeguo(Context c, String key) {
		appKey = key;
	}

	public static void showOffers(Context c, YeeguoScoreOnListener l) {
		listener = l;
		c.startActivity(new Intent(c, OffersActivity.class));
	}

	/** The points a user earned on the wall (a test's own call). */
	public static void awardPoints(final int score) {
		allScore += score;
		final int all = allScore;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.yeeguoScoreListener(2, all, score, "金币");
				}
			}
		});
	}
}
