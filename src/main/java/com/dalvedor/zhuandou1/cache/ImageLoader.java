/*
 * Each request records which URL the view wants, serves a memory hit at once, and otherwise loads
 * the image on a shared pool of three threads, first from a disk file named by the URL's hash and
 * then from the network. The result goes into the static memory cache and is posted to the main
 * thread, where it is set only if the view still wants that URL.
 */
package com.dalvedor.zhuandou1.cache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * Loads pictures by URL into ImageViews off the main thread, with a memory cache and a disk cache
 * in the app's cache folder. A recycled ImageView shows only the picture it last asked for; until
 * it arrives the view keeps whatever the caller set.
 */
public class ImageLoader {

	/**
	 * Being static, this cache is shared by every ImageLoader and grows until clearCache is
	 * called.
	 */
	private static final Map<String, Bitmap> memory = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	private static final ExecutorService pool = Executors.newFixedThreadPool(3);
	/**
	 * This maps each view to the last URL requested for it. The weak keys drop views that are no
	 * longer referenced.
	 */
	private final Map<ImageView, String> waiting = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	/**
	 * Bound to the main looper, so setImageBitmap below always runs on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final File dir;

	public ImageLoader(Context context) {
		dir = new File(context.getCacheDir(), "images");
		dir.mkdirs();
	}

	/** Shows the picture at url in the view; with onlyFromCache nothing is downloaded. */
	public void DisplayImage(final String url, final ImageView imageView, final boolean onlyFromCache) {
		// An empty or null URL returns before the view's entry is updated, so an earlier pending
		// load for the view can still land.
		if (url == null || url.length() == 0) {
			return;
		}
		// The URL is recorded before the cache check, so an older download for this view that
		// finishes later fails the check at the display step.
		waiting.put(imageView, url);
		Bitmap cached = memory.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		pool.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url, onlyFromCache);
				if (bitmap == null) {
					return;
				}
				memory.put(url, bitmap);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(waiting.get(imageView))) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private Bitmap load(String url, boolean onlyFromCache) {
		// The file name is the decimal form of the URL's hashCode and may be negative, for example
		// "-1234".
		File f = new File(dir, String.valueOf(url.hashCode()));
		Bitmap bitmap = f.exists() ? BitmapFactory.decodeFile(f.getPath()) : null;
		// With onlyFromCache set, a disk miss returns null without any network access.
		if (bitmap != null || onlyFromCache) {
			return bitmap;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			InputStream in = conn.getInputStream();
			// The bytes go to the cache file first, and the bitmap is then decoded from that file.
			OutputStream out = new FileOutputStream(f);
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
			conn.disconnect();
			return BitmapFactory.decodeFile(f.getPath());
		} catch (Exception e) {
			// A failed or partial download is deleted, so the next request tries again.
			f.delete();
			return null;
		}
	}

	/** Empties the memory cache and the disk cache. */
	public void clearCache() {
		// Because the memory cache is static, this clears it for every loader, while the files
		// cleared are those in this loader's own folder.
		memory.clear();
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}
}
