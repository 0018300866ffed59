/*
 * The url lets one listener tell apart several pictures it requested.
 */
package net.jalnedor.appdriver.sdk;

import android.graphics.Bitmap;

/**
 * Told on the main thread when a picture BitmapLoader fetched has arrived (null if it failed).
 */
interface BitmapListener {
	void onBitmapLoaded(Bitmap bitmap, String url);
}
