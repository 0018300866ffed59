/*
 * Downloads and decodes the picture on AsyncTask's worker thread, then sets the bitmap on the main
 * thread.
 */
package com.dalvedor.zhuandou1.util;

import java.io.InputStream;
import java.net.URL;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

/**
 * Downloads the picture whose URL is the ImageView's tag and shows it in that view.
 */
public class CanvasImageTask extends AsyncTask<ImageView, Void, Bitmap> {

	private ImageView imageView;

	@Override
	protected Bitmap doInBackground(ImageView... views) {
		imageView = views[0];
		// A tag that is not a String throws ClassCastException here, outside the try, and so fails
		// the task.
		String url = (String) imageView.getTag();
		try {
			InputStream in = new URL(url).openStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// On any failure the view keeps whatever image it already had.
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
