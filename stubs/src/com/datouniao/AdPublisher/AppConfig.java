/*
 * Stand-in for the Datouniao offer wall SDK's AppConfig (com.datouniao.AdPublisher), which can't be had here: the
 * settings AppConnect.getInstance takes.
 */
package com.datouniao.AdPublisher;

import android.content.Context;

public class AppConfig {

	String appId;
	String secretKey;
	Context ctx;
	String clientUserId;
	ReceiveNotifier notifier;

	public void setAppID(String id) {
		appId = id;
	}

	public void setSecretKey(String key) {
		secretKey = key;
	}

	public void setCtx(Context c) {
		ctx = c;
	}

	/** The app's user the wall credits. */
	public void setClientUserID(String userId) {
		clientUserId = userId;
	}

	public void setReceiveNotifier(ReceiveNotifier n) {
		notifier = n;
	}
}
