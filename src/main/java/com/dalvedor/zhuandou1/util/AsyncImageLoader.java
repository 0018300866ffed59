/*
 * A cache hit returns the Drawable at once. A miss starts one new thread per call, which downloads
 * the picture, caches it on success and posts the result to the main thread, so each miss fires
 * the callback exactly once.
 */
package com.dalvedor.zhuandou1.util;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

/**
 * Loads pictures by URL as Drawables (BitmapDrawable) off the main thread and keeps them in a
 * memory cache. The callback runs on the main thread, with null when the picture could not be had.
 */
public class AsyncImageLoader {

	/**
	 * Soft references let the garbage collector drop pictures under memory pressure, which turns
	 * them back into misses; the map is locked on itself because worker threads write to it.
	 */
	private final Map<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public interface ImageCallBack {
		void imageLoaded(Drawable imageDrawable);
	}

	/** Returns the cached picture at once, or null while it is being downloaded for the callback. */
	public Drawable loaDrawable(final String imageUrl, final ImageCallBack callback) {
		synchronized (imageCache) {
			SoftReference<Drawable> ref = imageCache.get(imageUrl);
			if (ref != null && ref.get() != null) {
				return ref.get();
			}
		}
		new Thread() {
			@Override
			public void run() {
				final Drawable drawable = loadImageFromUrl(imageUrl);
				// A failed download is not cached, so the next call for that URL tries again.
				if (drawable != null) {
					synchronized (imageCache) {
						imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
					}
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.imageLoaded(drawable);
					}
				});
			}
		}.start();
		return null;
	}

	private static Drawable loadImageFromUrl(String url) {
		try {
			InputStream in = new URL(url).openStream();
			try {
				return Drawable.createFromStream(in, "src");
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
