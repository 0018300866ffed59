/*
 * Forwards debug messages to the Android log under the given tag.
 */
package com.solretix.android.offers;

import android.util.Log;

class AdLog {

	static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}
}
