/*
 * A single lazily made instance writes each picture as a PNG file in one folder on external
 * storage, naming the file after the URL's hash, and reads it back by the same name.
 */
package com.dalvedor.zhuandou1.util;

import java.io.File;
import java.io.FileOutputStream;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

/**
 * Keeps downloaded pictures on the storage card, one file per URL, so they can be shown again
 * after a restart and without a network.
 */
public class FileCache {

	private static FileCache instance;

	private final File dir = new File(Environment.getExternalStorageDirectory(), "zhuandou/cache");

	public static synchronized FileCache getInstance() {
		if (instance == null) {
			instance = new FileCache();
		}
		return instance;
	}

	/** The picture saved for this URL, or null. */
	public Bitmap getBmp(String imageUrl) {
		File f = file(imageUrl);
		// Also null when the file exists but cannot be decoded.
		return f.exists() ? BitmapFactory.decodeFile(f.getPath()) : null;
	}

	/** Saves the picture for this URL; a null picture is not saved. */
	public void savaBmpData(String imageUrl, Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		// The folder is made before every write, in case it is missing.
		dir.mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file(imageUrl));
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			// Write errors are only printed, so the caller is not told that the picture was not
			// saved.
			e.printStackTrace();
		}
	}

	private File file(String imageUrl) {
		// String.hashCode can be negative, so a name such as -1234567 is normal.
		return new File(dir, String.valueOf(imageUrl.hashCode()));
	}
}
