/*
 * Reads the active network from the connectivity service.
 */
package com.dalvedor.zhuandou1.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The kind of network the device is on.
 */
public class NetworkDetector {

	/** 0: no network, 1: Wi-Fi, 2: mobile data. */
	public static int getNetworkState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service is treated the same as no network.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		// Any connected type other than mobile, not just Wi-Fi, is reported as 1.
		return info.getType() == ConnectivityManager.TYPE_MOBILE ? 2 : 1;
	}
}
