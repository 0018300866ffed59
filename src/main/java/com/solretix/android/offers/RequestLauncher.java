/*
 * Packs offer data into request threads and starts them, doing nothing when AdUtils reports no
 * network; each call starts a new thread and returns at once.
 */
package com.solretix.android.offers;

import android.content.Context;
import android.os.Handler;

import java.util.List;

/**
 * Starts the offer request threads when requests are allowed.
 */
class RequestLauncher {

	protected static boolean enabled = true;

	@SuppressWarnings("unchecked")
	public static void reportOffers(Context context, List offers) {
		if (!AdUtils.isNetworkAvailable(context)) {
			return;
		}
		StringBuffer banners = new StringBuffer();
		StringBuffer ids = new StringBuffer();
		int cnt = offers.size();
		// Both buffers get a comma after every entry, so ids 7 and 9 give "7,9,"; a null id or
		// banner URL appears as the text null.
		for (int i = 0; i < cnt; i++) {
			OfferItem item = (OfferItem) offers.get(i);
			banners.append(item.getBannerUrl()).append(",");
			ids.append(item.getId()).append(',');

		}
		new ReportThread(context, banners, ids).start();
	}

	public static void launchCallbackRequest(Context context,
			String offerStatus, String offerId, String userId, int appId,
			Handler handler, OfferItem offer) {
		if (!AdUtils.isNetworkAvailable(context)) {
			return;
		}
		new CallbackRequestThread(context, offerId, userId, offerStatus, handler, offer).start();
	}

	static void launchRequest(Context context, String offerId, String userId,
			int appId) {
		if (!AdUtils.isNetworkAvailable(context)) {
			return;
		}
		new RequestThread(context, offerId, userId, appId).start();
	}

}
