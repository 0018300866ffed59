/*
 * Worker thread that posts the offer id, user id, status and the offer's score as one JSON object
 * to the score endpoint. JsonParser.parsePair splits the reply into a code and a message. The
 * handler then gets a message whose what is SUCCEEDED or FAILED.
 */
package com.solretix.android.offers;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.solretix.android.offers.util.MapJsonEncoder;

import java.util.HashMap;

/**
 * Reports an offer's status (3: sign-in) to the offer server, which awards its score. The reply
 * {"a": code, "b": message} gives code "0" on success; the result goes to the handler, if any,
 * with the offer as obj.
 */
class CallbackRequestThread extends Thread {
	static final int SUCCEEDED = 1;
	static final int FAILED = 0;

	private final Context context;
	private final String offerId;
	private final String userId;
	private final String offerStatus;
	private final Handler handler;
	private final OfferItem offer;

	CallbackRequestThread(Context context, String offerId, String userId, String offerStatus,
			Handler handler, OfferItem offer) {
		this.context = context;
		this.offerId = offerId;
		this.userId = userId;
		this.offerStatus = offerStatus;
		this.handler = handler;
		this.offer = offer;
	}

	@Override
	public void run() {
		HashMap map = new HashMap();
		map.put("a", offerId);
		// A null user id is sent as an empty string.
		map.put("u", userId == null ? "" : userId);
		map.put("b", offerStatus);
		map.put("r", offer.getScore());
		String[] pair = JsonParser.parsePair(HttpRequester.requestAd(context,
				AdManager.SERVER + "offers/score.do", MapJsonEncoder.encode(map)));
		// Without a handler the request is still made and its result is dropped.
		if (handler == null) {
			return;
		}
		Message msg = handler.obtainMessage();
		msg.obj = offer;
		if (pair != null && "0".equals(pair[0])) {
			msg.what = SUCCEEDED;
		} else {
			msg.what = FAILED;
			// A null pair means there was no usable reply, giving code "-1" and a generic network
			// error toast. Otherwise the server's own code and message pass through.
			msg.getData().putString("errorCode", pair == null ? "-1" : pair[0]);
			msg.getData().putString("toast", pair == null ? "网络异常，请稍后再试" : pair[1]);
		}
		handler.sendMessage(msg);
	}
}
