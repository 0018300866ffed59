/*
 * Each broadcast records the user id it carries. If no refresh is pending, a Timer thread is
 * scheduled to run one five seconds later. refresh asks AdManager for offers only while a network
 * is connected, so an offline refresh does nothing.
 */
package com.solretix.android.offers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Timer;

/**
 * Woken by the alarm SyService sets: refreshes the stored offer list once the network has had a
 * moment, one refresh at a time.
 */
public class AlarmReceiver extends BroadcastReceiver {

	/** A refresh is waiting to run. */
	static boolean scheduled = false;

	final AlarmSettings settings = new AlarmSettings();

	@Override
	public void onReceive(Context context, Intent intent) {
		// The id is overwritten on every broadcast, even when no new refresh is scheduled.
		settings.userId = intent.getStringExtra("data");
		if (!scheduled) {
			// The flag is static and shared by every receiver instance, and this class never
			// clears it.
			scheduled = true;
			new Timer().schedule(new RefreshTask(new RefreshParams(this, context.getApplicationContext())), 5000);
		}
	}

	void refresh(Context context, String userId) {
		if (AdUtils.isNetworkAvailable(context)) {
			AdManager.requestOffers(context, userId);
		}
	}
}
