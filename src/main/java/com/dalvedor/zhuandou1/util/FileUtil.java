/*
 * Deletes a tree depth first, removing children before their folder.
 */
package com.dalvedor.zhuandou1.util;

import java.io.File;

/**
 * File helpers.
 */
public class FileUtil {

	/** Deletes the folder with everything in it; false when something could not be deleted. */
	public static boolean deleteDirectory(String path) {
		return delete(new File(path));
	}

	private static boolean delete(File f) {
		boolean ok = true;
		// listFiles returns null for a plain file or a missing path, so a file is deleted directly
		// and a missing path gives false.
		File[] children = f.listFiles();
		if (children != null) {
			for (File child : children) {
				ok &= delete(child);
			}
		}
		return f.delete() && ok;
	}
}
