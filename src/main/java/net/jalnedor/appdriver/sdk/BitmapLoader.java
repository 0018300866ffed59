/*
 * Loads bitmaps from URLs, either on the calling thread through the static loader or through a
 * cache of soft references. The cache returns an already decoded bitmap at once; otherwise it
 * starts a background fetch whose callback delivers the result to the listener.
 */
package net.jalnedor.appdriver.sdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class BitmapLoader {

	/**
	 * Maps a URL string to a SoftReference holding its Bitmap, so the memory can be reclaimed
	 * under pressure; a cleared reference counts as a miss.
	 */
	HashMap bitmapCache = new HashMap();

	/**
	 * Blocks the caller while the whole stream is read and decoded; the stream is closed
	 * afterwards whether or not decoding produced a bitmap.
	 */
	public static Bitmap loadBitmap(String imageUrl) {
		InputStream in = null;
		try {
			URL url = new URL(imageUrl);
			in = url.openStream();

		} catch (MalformedURLException e) {

		} catch (IOException e) {

		}
		Bitmap bitmap = BitmapFactory.decodeStream(in);
		try {
			if (in != null) {
				in.close();
			}
		} catch (IOException e) {
		}
		return bitmap;
	}

	/**
	 * Returns the cached bitmap when it is still reachable; otherwise returns null, and the bitmap
	 * arrives later through the listener via ImageCallback.
	 */
	public Bitmap fetchBitmap(String urlString, BitmapListener listener) {
		boolean isCached = false;
		Bitmap b = null;
		// If bitmap exists in cache
		if (bitmapCache.containsKey(urlString)) {
			SoftReference ref = (SoftReference) bitmapCache.get(urlString);
			b = (Bitmap) ref.get();
			if (b != null) {
				isCached = true;
			}
		}

		if (!isCached) {
			ImageCallback cb = new ImageCallback(this, listener, urlString);
			new ImageFetchThread(this, urlString, cb).start();
		} else {
			return b;
		}
		return null;
	}
}
