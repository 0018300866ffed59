/*
 * doInBackground runs on a worker thread. It first records in a weak map which url the view waits
 * for, then downloads, decodes and caches the bytes. onPostExecute runs on the main thread and
 * sets the bitmap only while the view still waits for that same url.
 */
package com.solretix.android.offers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.solretix.android.offers.util.ButtonStyles;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Downloads an offer icon, keeps it in the cache file that OfferListAdapter.loadImage looks for
 * (its name without extension plus ".ddle") and shows it, unless the image view has been given
 * another icon meanwhile (rows are recycled).
 */
class ImageLoadTask extends AsyncTask<ImageRequest, Void, Bitmap> {

	/** The icon each image view waits for. */
	private static final Map<ImageView, String> pending = new WeakHashMap<ImageView, String>();

	private ImageRequest request;

	static Drawable getDefaultIcon(Context context) {
		// Both icons are built by ButtonStyles, and the context is not read.
		return ButtonStyles.createBorderDrawable();
	}

	static Drawable getSelectedIcon(Context context) {
		return ButtonStyles.createFillDrawable();
	}

	/**
	 * The view shows its icon now, so a download still under way must not replace it.
	 */
	static void markLoaded(ImageView imageView) {
		// All access to the map is synchronized, because doInBackground runs on a worker thread
		// while the other methods run on the main thread.
		synchronized (pending) {
			pending.remove(imageView);
		}
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Bitmap doInBackground(ImageRequest... params) {
		request = params[0];
		// A later request for the same view overwrites this url, so the result of the earlier
		// download is then dropped.
		synchronized (pending) {
			pending.put(request.imageView, request.url);
		}
		try {
			InputStream in = new URL(request.url).openStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			// The whole stream is held in memory so the same bytes can be both decoded and written
			// to the cache.
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			byte[] data = out.toByteArray();
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			if (bitmap != null) {
				// Example: ".../img/icon.png" gives "icon.png.", which is cut at its first dot to
				// "icon" and becomes "icon.ddle". The appended dot makes indexOf succeed for names
				// that have no dot.
				String name = request.url.substring(request.url.lastIndexOf('/') + 1) + ".";
				FileOutputStream file = new FileOutputStream(AdUtils.getCacheFile(name.substring(0, name.indexOf('.')) + ".ddle"));
				file.write(data);
				file.close();
			}
			return bitmap;
		} catch (Exception e) {
			// A failure while downloading, decoding or writing the file all yield null, which
			// onPostExecute ignores.
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		synchronized (pending) {
			// A null bitmap leaves the map entry in place. A different url means the view now
			// waits for another icon or was marked loaded.
			if (bitmap == null || !request.url.equals(pending.get(request.imageView))) {
				return;
			}
			pending.remove(request.imageView);
		}
		request.imageView.setImageBitmap(bitmap);
	}
}
