/*
 * Worker thread that posts the offer id, user id and app id as JSON to the action endpoint. The
 * reply is ignored and nothing comes back to the caller.
 */
package com.solretix.android.offers;

import android.content.Context;

import com.solretix.android.offers.util.MapJsonEncoder;

import java.util.HashMap;

/**
 * Reports the user's action on an offer (opening its download) to the offer server.
 */
class RequestThread extends Thread {
	private final Context context;
	private final String offerId;
	private final String userId;
	private final int appId;

	RequestThread(Context context, String offerId, String userId, int appId) {
		this.context = context;
		this.offerId = offerId;
		this.userId = userId;
		this.appId = appId;
	}

	@Override
	public void run() {
		HashMap map = new HashMap();
		map.put("a", offerId);
		// A null user id is sent as an empty string.
		map.put("u", userId == null ? "" : userId);
		// The app id is sent as its decimal text.
		map.put("k", String.valueOf(appId));
		HttpRequester.requestAd(context, AdManager.SERVER + "offers/action.do", MapJsonEncoder.encode(map));
	}
}
