/*
 * Stand-in for the Baidu offer wall SDK's OffersManager (com.baidu.mobads.appoffers), which can't be had here:
 * showOffers opens the wall, a plain screen (OffersActivity). The wall's points total starts at 0; only
 * awardPoints, a test's own call, adds to it, and then the registered listener hears the new total on the main
 * thread.
 */
package com.baidu.mobads.appoffers;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class OffersManager {

	private static PointsChangeListener listener;
	private static int totalPoints;

	public static void showOffers(Context c) {
		c.startActivity(new Intent(c, OffersActivity.class));
	}

	public static void setPointsChangeListener(PointsChangeListener l) {
		listener = l;
	}

	/** The points a user earned on the wall (a test's own call). */
	public static void awardPoints(int points) {
		totalPoints += points;
		final int total = totalPoints;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onPointsChanged(total);
				}
			}
		});
	}
}
