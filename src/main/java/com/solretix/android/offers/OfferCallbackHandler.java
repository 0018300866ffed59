/*
 * Turns AdManager score outcomes into messages for the adapter's handler. A failure sends what 3
 * with errorCode and toast data. A success sends 1 or 2 while the counts allow, then credits the
 * score listener.
 */
package com.solretix.android.offers;

import android.os.Bundle;
import android.os.Message;

class OfferCallbackHandler implements OfferCallback {
	final OfferListAdapter adapter;

	OfferCallbackHandler(OfferListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onScoreSucceed(OfferItem offer) {
		int maxCount = offer.getMaxCount();
		int doneCount = offer.getDoneCount();
		Message message = Message.obtain();
		message.obj = offer;
		// Counts are read, not updated. With maxCount 3, doneCount 2 sends 2 (the last
		// completion), doneCount 1 sends 1, and doneCount 3 sends nothing.
		if (maxCount > doneCount) {
			if ((++doneCount) == maxCount) {
				message.what = 2;
				this.adapter.handler.sendMessage(message);
			} else {
				message.what = 1;
				this.adapter.handler.sendMessage(message);
			}
		}
		OfferListAdapter.scoreListener.addScoreSucceed(Integer.parseInt(offer
				.getScore()));
	}

	@Override
	public void onScoreFailed(OfferItem offer, String errorCode,
			String failedMessage) {
		Message message = Message.obtain();
		message.obj = offer;
		Bundle bundle = new Bundle();
		bundle.putString("errorCode", errorCode);
		bundle.putString("toast", failedMessage);
		message.setData(bundle);
		message.what = 3;
		this.adapter.handler.sendMessage(message);
	}
}
