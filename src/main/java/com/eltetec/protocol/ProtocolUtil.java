/*
 * Static helpers for the protocol layer: MD5 digests of whole files, file ranges and strings;
 * conversion between 16-byte digests, pairs of longs and 32-character upper-case hex; a string
 * splitter that grows its own array; and regex extraction of img tags and URLs from text. It also
 * has a blocking bitmap download and a stream-to-string reader. Hex encoding and decoding share
 * the HEX_CHARS and HEX_VALUES tables, which the static block fills in before any method runs.
 * getHttpBitmap and md5FileContent print failures and return null, while inputStream2String throws
 * instead.
 */
package com.eltetec.protocol;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.eltetec.engine.DeviceInfoManager;
import com.eltetec.utils.ImageUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProtocolUtil {
	/**
	 * Template for String.format with a string and an integer, e.g. format(ID_FROMAT, "x", 5)
	 * gives 'x' id='5'.
	 */
	public static final String ID_FROMAT = "'%s' id='%d'";

	/**
	 * Blocks the calling thread, and only a 6-second connect timeout is set. Returns null on any
	 * exception, or when BitmapFactory cannot decode the stream.
	 */
	public static Bitmap getHttpBitmap(String url) {
		Bitmap bitmap = null;
		try {
			URL myFileUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setConnectTimeout(6 * 1000); /* 6秒超时 */
			conn.setDoInput(true);
			conn.setUseCaches(false);
			InputStream is = conn.getInputStream();
		    bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Returns 0 whatever the arguments; the two methods below likewise return "" and 0.
	 */
	public static long isOrignalFileInDb(Context context, long file_id) {
		return 0;
	}

	public static String getPreviewFileImageName(String fileName,
			String hashCode) {
		return "";
	}

	public static long isThumbImageInDb(Context context, long file_id) {
		return 0;
	}

	/**
	 * Indexed by nibble value 0 to 15, so encoded output is always upper case.
	 */
	private final static char[] HEX_CHARS = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	// -1 marks characters that are not upper-case hex digits
	private final static byte[] HEX_VALUES = new byte[128];
	static {
		Arrays.fill(HEX_VALUES, (byte) -1);
		// Indices are ASCII codes: 48 to 57 are '0' to '9' and 65 to 70 are 'A' to 'F'.
		HEX_VALUES[48] = 0;
		HEX_VALUES[49] = 1;
		HEX_VALUES[50] = 2;
		HEX_VALUES[51] = 3;
		HEX_VALUES[52] = 4;
		HEX_VALUES[53] = 5;
		HEX_VALUES[54] = 6;
		HEX_VALUES[55] = 7;
		HEX_VALUES[56] = 8;
		HEX_VALUES[57] = 9;
		HEX_VALUES[65] = 10;
		HEX_VALUES[66] = 11;
		HEX_VALUES[67] = 12;
		HEX_VALUES[68] = 13;
		HEX_VALUES[69] = 14;
		HEX_VALUES[70] = 15;
	}

	/**
	 * Holds two values as Object and casts them back on read; the constructor's parameter types
	 * are what make those unchecked casts match.
	 */
	public static class Pair<B, T> {
		private final Object first;
		private final Object second;

		public Pair(B first, T second) {
			this.first = first;
			this.second = second;
		}

		@SuppressWarnings("unchecked")
		public B getFirst() {
			return (B) this.first;
		}

		@SuppressWarnings("unchecked")
		public T getSecond() {
			return (T) this.second;
		}
	}

	/**
	 * Hashes up to Length bytes starting at startPostion, and stops early at end of file. The read
	 * size min(Length - bytesRead, 1024) reaches 0 once Length bytes are in, which ends the loop.
	 * For example, with Length 2500 the reads are 1024, 1024 and 452. Returns null if the path is
	 * not an existing regular file or if an IOException occurs.
	 */
	public static byte[] md5FilePartContent(File file, int startPostion,
			int Length) {
		if ((file.exists()) && (file.isFile())) {
			byte[] buffer = new byte[1024];
			MessageDigest digest = null;

			FileInputStream in = null;
			try {
				digest = MessageDigest.getInstance("MD5");

				in = new FileInputStream(file);
				in.skip(startPostion);
				int bytesRead = 0;
				int len;
				while ((len = in.read(buffer, 0, Math.min(Length
						- bytesRead, buffer.length))) > 0) {
					bytesRead += len;
					digest.update(buffer, 0, len);
				}
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			} finally {

				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			return digest.digest();
		}
		return null;
	}

	/**
	 * Returns the 16-byte digest of the whole file, or null if the path is not an existing regular
	 * file or if any exception is thrown.
	 */
	public static byte[] md5FileContent(File file) {
		byte[] result = null;
		if ((file.exists()) && (file.isFile())) {
			byte[] buffer = new byte[1024];
			FileInputStream in = null;
			try {

				MessageDigest digest = MessageDigest.getInstance("MD5");
				in = new FileInputStream(file);
				int len;
				while ((len = in.read(buffer, 0, 1024)) != -1) {

					digest.update(buffer, 0, len);
				}
				in.close();
				result = digest.digest();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				ImageUtil.closeQuietly(in);
			}
		}
		return result;
	}

	/**
	 * Builds a long with the first byte read as most significant. With asc false it reads b[off]
	 * to b[off+7]. With asc true it walks backward from b[length-off-1]. For example,
	 * {1,2,3,4,5,6,7,8} with off 0 gives 0x0102030405060708 with asc false and 0x0807060504030201
	 * with asc true.
	 */
	public static long getLong(byte[] b, int off, boolean asc) {
		if (b == null)
			throw new NullPointerException();
		if (b.length - off < 8) {
			throw new IllegalArgumentException();
		}
		long r = 0L;
		if (!(asc)) {
			for (int i = off; i < 8 + off; i++) {
				r <<= 8;
				r |= (b[i] & 0xFF);
			}
		} else {
			int i = b.length - off - 1;
			for (int j = 0; j < 8; --i, ++j) {
				r <<= 8;
				r |= (b[i] & 0xFF);

			}

		}

		return r;
	}

	/**
	 * Writes a into r[0..7] and b into r[8..15], each big-endian, so a=1, b=2 gives r[7]=1 and
	 * r[15]=2. This reverses getMd5Value.
	 */
	public static byte[] getBytes(long a, long b) {
		byte[] r = new byte[16];
		for (int i = 0; i < 8; ++i) {
			r[(7 - i)] = ((byte) (int) (a & 0xFF));
			a >>= 8;
		}
		int i = 8;
		for (int j = 1; i < 16; ++j) {
			r[(16 - j)] = ((byte) (int) (b & 0xFF));
			b >>= 8;
			++i;
		}

		return r;
	}

	/**
	 * Splits a 16-byte digest into two big-endian longs from bytes 0 to 7 and 8 to 15; getLong
	 * throws if fewer than 8 bytes remain.
	 */
	public static Pair<Long, Long> getMd5Value(byte[] value) {
		return new Pair<Long, Long>(Long
				.valueOf(getLong(value, 0, false)), Long
				.valueOf(getLong(value, 8, false)));
	}

	/**
	 * Gives 32 upper-case hex characters, whereas md5sum yields lower case for the same digest.
	 */
	public static String getMd5String(byte[] value) {
		if (value == null)
			throw new NullPointerException();
		if (value.length != 16) {
			throw new IllegalArgumentException();
		}
		return new String(encodeHex(value));
	}

	/**
	 * Masking with 0xF0 and then shifting drops the sign extension, so byte -1 encodes as "FF".
	 * High nibble first, e.g. 0x3A gives '3','A'.
	 */
	public static char[] encodeHex(byte[] b) {
		int n = b.length;
		char[] c = new char[n << 1];
		int j = 0;
		for (int i = 0; i < n; ++i) {
			c[(j++)] = HEX_CHARS[((b[i] & 0xF0) >>> 4)];
			c[(j++)] = HEX_CHARS[(b[i] & 0xF)];
		}
		return c;
	}

	/**
	 * Decodes length hex characters of c starting at start. With an odd length, the last character
	 * becomes a byte of its own, so "ABC" gives {0xAB, 0x0C}.
	 */
	public static byte[] decodeHex(byte[] c, int start, int length) {
		int r = length % 2;
		byte[] b = new byte[(length >> 1) + r];
		int i = start;
		int j = 0;
		int end = start + length - 1;
		while (i < end) {
			b[(j++)] = (byte) ((HEX_VALUES[(c[i] & 0xFF)] << 4) | HEX_VALUES[(c[(i + 1)] & 0xFF)]);

			i += 2;
		}
		if (r > 0) {
			b[j] = HEX_VALUES[(c[i] & 0xFF)];
		}
		return b;
	}

	/**
	 * Same pairing as the ranged overload, applied to the whole array.
	 */
	public static byte[] decodeHex(char[] c) {
		int n = c.length;
		int r = n % 2;
		byte[] b = new byte[(n >> 1) + r];
		int i = 0;
		int j = 0;
		while (i < n - 1) {
			b[(j++)] = (byte) ((HEX_VALUES[(c[i] & 0xFF)] << 4) | HEX_VALUES[(c[(i + 1)] & 0xFF)]);

			i += 2;
		}
		if (r > 0) {
			b[j] = HEX_VALUES[(c[i] & 0xFF)];
		}
		return b;
	}

	/**
	 * Reverses getMd5String: exactly 32 characters in, 16 bytes out.
	 */
	public static byte[] getMd5Bytes(String value) {
		if (value == null)
			throw new NullPointerException();
		if (value.length() != 32) {
			throw new IllegalArgumentException();
		}
		return decodeHex(value.toCharArray());
	}

	/**
	 * Returns an array of at least four slots, doubled while more parts come, and unused slots stay
	 * null. For example, "a,b" split by "," gives {"a","b",null,null}. The separator is trimmed
	 * before searching.
	 */
	public static String[] split(String s, String t) {
		if (s == null || t == null)
			throw new NullPointerException();

		t = t.trim();
		String[] r = new String[4];
		int i = 0;

		int j = -1;
		// j starts at -1 so the first search begins at 0; for "a,,b" with "," this yields "a", ""
		// and "b", and a trailing separator adds no empty part.
		while (++j < s.length()) {
			int k = s.indexOf(t, j);
			if (k < 0) {
				k = s.length();
			}

			if (i == r.length) {
				r = Arrays.copyOf(r, i * 2);
			}
			r[(i++)] = s.substring(j, k);

			// Leaves j on the separator's last character so the loop's ++j lands just past it;
			// with an empty separator the max keeps it moving, giving one empty string per
			// character.
			j = k + Math.max(t.length(), 1) - 1;
		}

		return r;
	}

	/**
	 * Uses the platform default charset. A "0" is padded before values under 16 so the result is
	 * always 32 lower-case characters. Returns null only if MD5 is unavailable.
	 */
	public static String md5sum(String securityStr) {
		byte[] input = securityStr.getBytes();
		MessageDigest messagedigest = null;

		String value = null;
		try {
			messagedigest = MessageDigest.getInstance("MD5");

		} catch (NoSuchAlgorithmException nsae) {
			nsae.printStackTrace();
		}

		if (messagedigest != null) {
			messagedigest.update(input);
			byte[] output = messagedigest.digest();

			StringBuffer buffer = new StringBuffer();

			for (int i = 0; i < output.length; i++) {
				int n = output[i] & 0xFF;
				if (n < 16)
					buffer.append("0");
				buffer.append(Integer.toHexString(n));
			}

			value = buffer.toString();
		}
		return value;
	}

	/**
	 * Hashes path followed by the decimal time, e.g. "/a" and 5 hash "/a5"; a null path gives only
	 * the low 32 bits of the time.
	 */
	public static int getUploadHashCode(String path, long lastModifyTime) {

		if (path == null) {
			return (int)lastModifyTime;
		} else {
			String s = path.concat(String.valueOf(lastModifyTime));
			return s.hashCode();
		}
	}

	/**
	 * Produces "android|<device version>|<device name>".
	 */
	public static String getUserAgent() {
		return (new StringBuilder()).append("android|")
				.append(DeviceInfoManager.getInstance().getDeviceVersion())
				.append("|")
				.append(DeviceInfoManager.getInstance().getDeviceName())
				.toString();
	}

	/**
	 * Matches case-insensitively from "<img" through the first '>' after "src=", and getImgTags
	 * keeps that whole tag text.
	 */
	static final String REGEX_IMG = "<img[^>]*src=(.*?)[^>]*?>";
	static Pattern PT_IMG = Pattern.compile(REGEX_IMG,
			Pattern.CASE_INSENSITIVE);

	public static List<String> getImgTags(String html) {

		List<String> pics = new ArrayList<String>();
		Matcher matcher = PT_IMG.matcher(html);
		while (matcher.find()) {
			int start = matcher.start();
			int end = matcher.end();
			String subStr = html.substring(start, end);

			pics.add(subStr);
		}
		return pics;
	}

	static final String REGEXURL = "(((http|https|ftps|sftp|3g|wap)://)|(3g|wap|www\\.))+(([a-zA-Z0-9\\u4e00-\\u9fa5\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,6})?((/[a-zA-Z0-9\\u4e00-\\u9fa5\\&%_\\./-~-#]*=([a-zA-Z0-9\\u4e00-\\u9fa5\\&%_\\./-~-#]*)?)|(/[a-zA-Z0-9\\&%_\\./-~-#]*)?)(.css|.jpg|.jpeg|.png|.bmp|)";
	static Pattern PA_URL = Pattern.compile(REGEXURL,
			Pattern.CASE_INSENSITIVE);

	/**
	 * Null or empty content gives an empty list; matches come in text order.
	 */
	public static List<String> getHrefLink(String content) {
		List<String> link = new ArrayList<String>();

		if (!TextUtils.isEmpty(content)) {
			Matcher matcher = PA_URL.matcher(content);
			while (matcher.find()) {
				int start = matcher.start();
				int end = matcher.end();
				String subStr = content.substring(start, end);
				link.add(subStr);
			}
		}
		return link;
	}

	/**
	 * Ends every line with "\n", including the last one even if the input had no final newline;
	 * closing the stream is left to the caller.
	 */
	public static String inputStream2String(InputStream is) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		StringBuffer buffer = new StringBuffer();
		String line = "";
		while ((line = in.readLine()) != null) {
			buffer.append(line).append("\n");
		}
		return buffer.toString();
	}
}
