package com.eltetec.utils;

import android.content.Context;

import java.io.File;

/**
 * Clears the app's private data for "clear cache".
 */
public class DataCleanManager {

	/**
	 * Deletes everything in the internal cache directory (/data/data/&lt;package&gt;/cache); the
	 * directory itself stays.
	 */
	public static void cleanInternalCache(Context context) {
		deleteFilesIn(context.getCacheDir());
	}

	/**
	 * Deletes every database file of the app (/data/data/&lt;package&gt;/databases).
	 */
	public static void cleanDatabases(Context context) {
		for (String name : context.databaseList()) {
			context.deleteDatabase(name);
		}
	}

	private static void deleteFilesIn(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			FileUtil.RecursionDeleteFile(file.getAbsolutePath());
		}
	}
}
