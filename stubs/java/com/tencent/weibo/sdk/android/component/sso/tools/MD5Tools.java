// Replacement for the Tencent Weibo SDK's MD5 helper (own code over java.security; the SDK can't be had).
package com.tencent.weibo.sdk.android.component.sso.tools;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as text.
 */
public class MD5Tools {

	/**
	 * @return the MD5 of the UTF-8 bytes of text, as 32 lower-case hex digits
	 */
	public static String toMD5(String text) {
		MessageDigest md5;
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
		byte[] digest = md5.digest(text.getBytes(StandardCharsets.UTF_8));
		StringBuilder hex = new StringBuilder(32);
		for (byte b : digest) {
			hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return hex.toString();
	}
}
