/*
 * Handles a tap on an offer's sign-in button. If the package has a launch intent and the network
 * is up, it submits the score to AdManager and then opens the app; without a network it shows a
 * toast. With no launch intent, the sign-in record is deleted and the offer is removed from the
 * list, which is then refreshed.
 */
package com.solretix.android.offers;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

class OpenAppClickListener implements View.OnClickListener {
	
	final OfferListAdapter adapter;
	final OfferItem offer;

	OpenAppClickListener(OfferListAdapter adapter, OfferItem item) {
		this.adapter = adapter;
		offer = item;
	}

	@Override
	public void onClick(View v) {
		Intent intent = adapter.context.getPackageManager()
				.getLaunchIntentForPackage(offer.getPackageName());
		if (intent != null) {
			try {
				if(AdUtils.isNetworkAvailable(adapter.context)){
					// A parseInt or launch failure is caught and reported as an open failure.
					AdManager.submitScore(adapter.context,
							Integer.parseInt(offer.getScore()), 3, true,
							offer,null,null);
					adapter.context.startActivity(intent);
				}else{
					Toast.makeText(adapter.context, "没有可用的网络,请连接后重试", Toast.LENGTH_LONG)
					.show();
				}
			} catch (Exception e) {
				Toast.makeText(adapter.context, offer.getName() + "应用打开失败", Toast.LENGTH_LONG).show();
			}

		} else {
			OfferDatabase.deleteSignIn(adapter.context, offer.getId());
			adapter.offers.remove(offer);
			adapter.notifyDataSetChanged();
			Toast.makeText(adapter.context, offer.getName() +  "此应用不存在", Toast.LENGTH_LONG).show();
		}
	}
}
