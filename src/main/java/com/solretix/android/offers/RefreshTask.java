/*
 * Timer task that clears AlarmReceiver.scheduled, then asks the stored receiver to refresh for the
 * userId in its settings.
 */
package com.solretix.android.offers;

import java.util.TimerTask;

class RefreshTask extends TimerTask {

	final RefreshParams params;

	RefreshTask(RefreshParams params) {
		this.params = params;
	}
	@Override
	public void run() {
		AlarmReceiver.scheduled = false;
		params.receiver.refresh(params.context, params.receiver.settings.userId);
	}
}
