package com.eltetec.utils;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Disk cache of whole server replies, kept under the app's cache directory (folder "ACache"),
 * one file per key. Each entry has a lifetime; an expired entry reads as absent and is deleted.
 * "Clear cache" (DataCleanManager.cleanInternalCache) removes all entries.
 */
public class ACache {

	private static final String TAG = "ACache";
	private static final String CACHE_DIR = "ACache";

	private static ACache sInstance;

	private final File mCacheDir;

	private ACache(File cacheDir) {
		mCacheDir = cacheDir;
	}

	/**
	 * The cache of this app (one instance for all screens).
	 */
	public static synchronized ACache get(Context context) {
		File dir = new File(context.getApplicationContext().getCacheDir(), CACHE_DIR);
		if (sInstance == null || !sInstance.mCacheDir.equals(dir)) {
			sInstance = new ACache(dir);
		}
		return sInstance;
	}

	/**
	 * Stores a reply under the key with no time limit, replacing an earlier entry.
	 */
	public void put(String key, JSONObject value) {
		put(key, value, -1);
	}

	/**
	 * Stores a reply under the key for saveTime seconds (a negative time: no limit), replacing an
	 * earlier entry. A null value removes the entry.
	 */
	public synchronized void put(String key, JSONObject value, int saveTime) {
		if (value == null) {
			remove(key);
			return;
		}
		if (!mCacheDir.exists()) {
			mCacheDir.mkdirs();
		}
		long deadline = saveTime < 0 ? Long.MAX_VALUE : System.currentTimeMillis() + saveTime * 1000L;
		Writer out = null;
		try {
			out = new OutputStreamWriter(new FileOutputStream(getFile(key)), "UTF-8");
			out.write(deadline + "\n");
			out.write(value.toString());
		} catch (IOException e) {
			android.util.Log.w(TAG, "put failed: " + key, e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// nothing left to do
				}
			}
		}
	}

	/**
	 * The reply stored under the key, or null when there is none or it has expired.
	 */
	public synchronized JSONObject getAsJSONObject(String key) {
		File file = getFile(key);
		if (!file.exists()) {
			return null;
		}
		BufferedReader in = null;
		try {
			in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			String first = in.readLine();
			long deadline = Long.parseLong(first.trim());
			if (System.currentTimeMillis() > deadline) {
				in.close();
				in = null;
				file.delete();
				return null;
			}
			StringBuilder sb = new StringBuilder();
			char[] buffer = new char[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				sb.append(buffer, 0, len);
			}
			return new JSONObject(sb.toString());
		} catch (IOException | JSONException | NumberFormatException | NullPointerException e) {
			// A damaged entry counts as absent.
			file.delete();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// nothing left to do
				}
			}
		}
	}

	/**
	 * Removes the entry of the key.
	 */
	private boolean remove(String key) {
		return getFile(key).delete();
	}

	private File getFile(String key) {
		// Keys are MD5 strings already; hashing again keeps any other key file-name safe.
		return new File(mCacheDir, MD5Util.string2MD5(key));
	}
}
