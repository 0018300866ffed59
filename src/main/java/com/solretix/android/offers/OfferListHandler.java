/*
 * The handler is bound to the main looper, so results posted from worker threads change the
 * adapter's list on the UI thread.
 */
package com.solretix.android.offers;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/**
 * Applies score results to the list: 1 counts a sign-in, 2 counts the last one and takes the
 * offer off the list, 3 shows the failure's toast. msg.obj is the offer.
 */
class OfferListHandler extends Handler {
	private final OfferListAdapter adapter;

	OfferListHandler(OfferListAdapter adapter) {
		super(Looper.getMainLooper());
		this.adapter = adapter;
	}

	@Override
	public void handleMessage(Message msg) {
		OfferItem offer = (OfferItem) msg.obj;
		switch (msg.what) {
		case 1:
			// The count is raised before the database write so the stored row holds the new count.
			// The sign time changes only in memory afterwards.
			offer.setDoneCount(offer.getDoneCount() + 1);
			OfferDatabase.updateSignIn(adapter.context, offer);
			offer.setSignTime(System.currentTimeMillis());
			break;
		case 2:
			OfferDatabase.deleteSignIn(adapter.context, offer.getId());
			// This removes the first element equal to the offer.
			adapter.offers.remove(offer);
			break;
		case 3:
			Toast.makeText(adapter.context, msg.getData().getString("toast"), Toast.LENGTH_LONG).show();
			break;
		}
		// Every message, even one with an unknown what, ends in a redraw.
		adapter.notifyDataSetChanged();
	}
}
