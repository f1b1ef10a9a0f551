package com.eltetec.utils;

import java.io.File;

/**
 * File helpers for the app's working directories.
 */
public class FileUtil {

	/**
	 * Deletes a file, or a directory with everything in it. A missing path is ignored.
	 */
	public static void RecursionDeleteFile(String path) {
		if (path == null) {
			return;
		}
		deleteFile(new File(path));
	}

	private static void deleteFile(File file) {
		if (!file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteFile(child);
				}
			}
		}
		file.delete();
	}

	/**
	 * Creates the directory (and its parents) when it does not exist.
	 */
	public static void initDir(String path) {
		if (path == null) {
			return;
		}
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}
}
