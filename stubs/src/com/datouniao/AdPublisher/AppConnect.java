/*
 * Stand-in for the Datouniao offer wall SDK's AppConnect (com.datouniao.AdPublisher), which can't be had here:
 * ShowAdsOffers opens the wall, a plain screen (OffersActivity). The wall's total starts at 0; only awardPoints,
 * a test's own call, adds to it, and then the notifier of the config in use hears it on the main thread.
 */
package com.datouniao.AdPublisher;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class AppConnect {

	private static AppConnect current;
	private static float totalAmount;
	private static int orders;

	private final AppConfig config;

	private AppConnect(AppConfig config) {
		this.config = config;
	}

	public static AppConnect getInstance(AppConfig config) {
		current = new AppConnect(config);
		return current;
	}

	public void ShowAdsOffers() {
		config.ctx.startActivity(new Intent(config.ctx, OffersActivity.class));
	}

	/** Releases the wall: its notifier hears no more. */
	@Override
	public void finalize() {
		if (current == this) {
			current = null;
		}
	}

	/** The points a user earned on the wall (a test's own call). */
	public static void awardPoints(final int points) {
		totalAmount += points;
		final float total = totalAmount;
		final String orderId = "order-" + ++orders;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				AppConnect c = current;
				if (c != null && c.config.notifier != null) {
					c.config.notifier.GetReceiveResponse("金币", points, total, orderId);
				}
			}
		});
	}
}
