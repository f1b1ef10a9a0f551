package com.eltetec.utils;

import com.eltetec.protocol.ProtocolUtil;

/**
 * MD5 of strings, used for cache keys and cache file names.
 */
public class MD5Util {

	/**
	 * MD5 as 32 lower-case hex digits (ProtocolUtil.md5sum); "" for null.
	 */
	public static String string2MD5(String inStr) {
		if (inStr == null) {
			return "";
		}
		return ProtocolUtil.md5sum(inStr);
	}
}
