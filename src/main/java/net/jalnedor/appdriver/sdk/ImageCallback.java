/*
 * Main-thread handler made for one image request. A worker thread calls deliver with the loaded
 * bitmap. handleMessage stores a non-null bitmap under the request URL as a SoftReference in the
 * loader's cache before notifying the listener.
 */
package net.jalnedor.appdriver.sdk;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.SoftReference;

/**
 * Takes a fetched picture into the loader's cache and hands it to the listener on the main
 * thread.
 */
class ImageCallback extends Handler {
	private final BitmapLoader loader;
	private final BitmapListener listener;
	private final String url;

	ImageCallback(BitmapLoader loader, BitmapListener listener, String url) {
		super(Looper.getMainLooper());
		this.loader = loader;
		this.listener = listener;
		this.url = url;
	}

	void deliver(Bitmap bitmap) {
		sendMessage(obtainMessage(0, bitmap));
	}

	@Override
	public void handleMessage(Message msg) {
		Bitmap bitmap = (Bitmap) msg.obj;
		if (bitmap != null) {
			loader.bitmapCache.put(url, new SoftReference(bitmap));
		}
		// The listener is called even with a null bitmap, so it must check the argument, as
		// PromotionActivity's icon listener does.
		listener.onBitmapLoaded(bitmap, url);
	}
}
