/*
 * Static helpers over one private SharedPreferences file named appdriver. It also holds two
 * process-wide flags that decide what HttpHelper's request log prints, and the UTF-8 URL encoding
 * that UrlBuilder and EventTracker apply to query values.
 */
package net.jalnedor.appdriver.sdk;

import android.content.Context;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The SDK's preferences, its log switches and the encoding of values sent in request URLs.
 */
final class PrefsStore {
	private static final String PREFS = "appdriver";
	private static boolean debugMode = false;
	private static boolean verbose = false;

	static void putString(Context context, String key, String value) {
		// commit writes synchronously, so the value is stored before the call returns and callers
		// wait for the write.
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	/**
	 * "0" when the key was never stored.
	 */
	static String getString(Context context, String key) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "0");
	}

	/**
	 * The argument is unboxed, so passing null throws NullPointerException; the same holds for
	 * setVerbose.
	 */
	static void setDebugMode(Boolean debugMode) {
		PrefsStore.debugMode = debugMode.booleanValue();
	}

	static void setVerbose(Boolean verbose) {
		PrefsStore.verbose = verbose.booleanValue();
	}

	/** Requests are logged in debug mode, and their replies too when verbose. */
	static void log(String url, String reply) {
		if (debugMode) {
			Log.d("AppDriver", url);
		}
		if (verbose) {
			// String.valueOf turns a failed request's null reply into the text "null" instead of
			// failing.
			Log.d("AppDriver", String.valueOf(reply));
		}
	}

	/**
	 * The user of a promotion opened without an IDENTIFIER: this device.
	 */
	static String getDefaultUserId() {
		return SdkInfo.getDeviceId();
	}

	/**
	 * The value as it goes into a URL; "" for null.
	 */
	static String encode(String value) {
		// Example: "a b,c" becomes "a+b%2Cc".
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 support is required of every Java platform, so returning the raw value here is
			// not expected to happen.
			return value;
		}
	}
}
