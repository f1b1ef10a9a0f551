// Replacement for the netEngine library's logger (own code; the library can't be had): writes to android.util.Log.
package com.lbt.netEngine.pal;

import android.util.Log;

import java.io.File;

/**
 * Logging of the network layer. Everything goes to logcat; no log file of its own is kept.
 */
public class PalLog {

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	/**
	 * Packs the log file into the zip file named fileName. This logger keeps no log file (it writes to logcat),
	 * so there is nothing to pack: always false.
	 */
	public static boolean zipLogFile(String fileName) {
		return false;
	}

	/**
	 * @return the file of that name, with an absolute path
	 */
	public static File openAbsoluteFile(String fileName) {
		return new File(fileName).getAbsoluteFile();
	}
}
