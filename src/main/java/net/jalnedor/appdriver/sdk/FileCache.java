/*
 * File helpers for the SDK caches: UTF-8 text files in an appdriver_cache directory on external
 * storage, and serialized objects in app-private storage whose save time is kept in a preference.
 * readCacheFile and readList read the text back and hasCacheFile tests it. isCacheValid compares
 * the timestamp saveObject wrote to decide whether the private copy is under a day old. Failures
 * are swallowed: reads give "" and writes give false or nothing.
 */
package net.jalnedor.appdriver.sdk;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;

public class FileCache {
	public static String readFile(File file) {
		String content = "";

		try {
			// A missing or non-regular file yields "". A read error returns whatever text was
			// gathered before it.
			if (!file.isFile() || !file.exists()) {
				return content;
			}

			InputStreamReader streamReader = new InputStreamReader(new FileInputStream(file), "UTF-8");
			BufferedReader reader = new BufferedReader(streamReader);

			while (true) {
				String line = reader.readLine();
				if (line == null) {
					streamReader.close();
					break;
				}

				// readLine strips line breaks, so the lines are joined with no separator.
				content += line;
			}
		} catch (Exception e) {
		}

		return content;
	}

	public static AdList readList(String filename) {
		// The cache text arrives with its lines joined and no newlines, and as "" when the file is
		// absent; AdList.parse receives either as is.
		return AdList.parse(readCacheFile(filename));
	}

	/**
	 * Serializes obj into the private file filename, replacing its earlier contents, then records
	 * the current time under prefName for isCacheValid. A null obj does nothing.
	 */
	public static void saveObject(Context context, Object obj, String filename, String prefName) {
		FileOutputStream fs = null;
		ObjectOutputStream objStream = null;
		
		if (obj != null) {
			try {
				fs = context.openFileOutput(filename, Context.MODE_PRIVATE);
				objStream = new ObjectOutputStream(fs);
				objStream.writeObject(obj);
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
			} finally {
				// The object stream is closed before the file stream it wraps; close errors are
				// ignored.
				try {
					if (objStream != null) {
						objStream.close();
					}
					if (fs != null) {
						fs.close();
					}
				} catch (IOException e) {
				}
			}

			// The timestamp is stored whenever obj is non-null, whether or not the write
			// succeeded.
			PrefsStore.putString(context, prefName, String.valueOf(System.currentTimeMillis()));
		}
	}

	/**
	 * True only when filename exists in private storage and prefName holds a non-zero time under
	 * one day old; a missing file makes openFileInput throw and leaves false. Example: saved at
	 * 1,000,000 ms and checked at 87,000,000 ms gives 86,000,000, under 86,400,000, so valid.
	 */
	public static boolean isCacheValid(Context context, String filename, String prefName) {
		boolean valid = false;
		
		try (FileInputStream cache = context.openFileInput(filename)) {
			// PrefsStore.getString returns "0" for an unset key, so a never-saved cache is
			// rejected before parsing.
			if (!"0".equals(PrefsStore.getString(context, prefName))) {
				long lastDate = Long.parseLong(PrefsStore.getString(context, prefName));
				if (lastDate != 0L) {
					// Cached data stays valid for one day
					if ((System.currentTimeMillis() - lastDate) < 86400000L) {
						valid = true;
					}
				}
			}
		} catch (IOException e) {
		}
		
		return valid;
	}

	/**
	 * The parent directory must already exist, since createNewFile throws without it and the
	 * method then returns false.
	 */
	public static boolean writeFile(File file, String content) {
		OutputStreamWriter stream;
		BufferedWriter writer;

		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			
			// FileOutputStream truncates the file, so the content replaces whatever was there. Any
			// failure returns false.
			stream = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
			writer = new BufferedWriter(stream);
			
			writer.write(content);
			writer.close();
		} catch (Exception e) {
			return false;
		}

		return true;
	}

	/**
	 * Stores content under filename in the shared cache directory; the result is that of
	 * writeFile.
	 */
	public static boolean saveCacheFile(String content, String filename) {
		// Cache files live in appdriver_cache on external storage. The directory is created on
		// save, read and delete.
		File cacheDir = new File(Environment.getExternalStorageDirectory(), "appdriver_cache");
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}

		File cacheFile = new File(cacheDir, filename);
		if (!cacheFile.exists()) {
			cacheFile.delete();
		}

		return writeFile(cacheFile, content);
	}

	public static String readCacheFile(String filename) {
		File cacheDir = new File(Environment.getExternalStorageDirectory(), "appdriver_cache");
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}

		File cacheFile = new File(cacheDir, filename);
		return readFile(cacheFile);
	}

	public static boolean hasCacheFile(String filename) {
		// A file of 10 characters or fewer counts as no cache.
		return (readCacheFile(filename).length() > 10);
	}

	/**
	 * Deleting a missing file does nothing.
	 */
	public static void deleteCacheFile(String filename) {
		File cacheDir = new File(Environment.getExternalStorageDirectory(), "appdriver_cache");
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}

		File cacheFile = new File(cacheDir, filename);
		if (cacheFile.exists()) {
			cacheFile.delete();
		}
	}
}
