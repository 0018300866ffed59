/*
 * Worker thread that posts the user id, the shown offer ids and the banner addresses as one JSON
 * object to the report endpoint. The reply is ignored.
 */
package com.solretix.android.offers;

import android.content.Context;

import com.solretix.android.offers.util.MapJsonEncoder;

import java.util.HashMap;

/**
 * Reports which offers were shown: their banner addresses and ids, each list ending in a comma.
 */
class ReportThread extends Thread {
	private final Context context;
	private final StringBuffer banners;
	private final StringBuffer ids;

	ReportThread(Context context, StringBuffer banners, StringBuffer ids) {
		this.context = context;
		this.banners = banners;
		this.ids = ids;
	}

	@Override
	public void run() {
		HashMap map = new HashMap();
		// getUserID is called twice here; a null id is sent as an empty string.
		map.put("u", AdManager.getUserID(context) == null ? "" : AdManager.getUserID(context));
		// The buffers are read when run executes, not when the thread is constructed.
		map.put("i", ids.toString());
		map.put("b", banners.toString());
		HttpRequester.requestAd(context, AdManager.SERVER + "offers/report.do", MapJsonEncoder.encode(map));
	}
}
