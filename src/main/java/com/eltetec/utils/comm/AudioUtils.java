/*
 * Downloads a voice message over HTTP into a local folder and sets its POSIX permissions from an
 * octal string. downloadAudio is blocking and returns the saved path or null. It calls chmod only
 * after the file has been fully written and closed.
 */
package com.eltetec.utils.comm;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.HashSet;
import java.util.Set;

/**
 * 类描述: 下载聊天语音
 */
public class AudioUtils {

	private static final String TAG = "AudioUtils";

	/**
	 * 把 url 的文件下载到 dir 下(文件名取 url 最后一段), 按 mode(如 "775")设权限。
	 * 返回本地路径, 失败返回 null。在后台线程调用。
	 */
	public static String downloadAudio(String url, String dir, String mode) {
		HttpURLConnection conn = null;
		try {
			String name = url.substring(url.lastIndexOf('/') + 1);
			int query = name.indexOf('?');
			if (query >= 0) {
				name = name.substring(0, query);
			}
			File folder = new File(dir);
			if (!folder.exists()) {
				folder.mkdirs();
			}
			// An existing file with the same name is truncated and overwritten by the
			// FileOutputStream below.
			File file = new File(folder, name);

			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			// Any status other than 200, including redirects, returns null without creating the
			// file.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, "downloadAudio----" + conn.getResponseCode() + "----" + url);
				return null;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				// Both streams are closed even when a read or write throws, and the outer catch
				// then returns null.
				out.close();
				in.close();
			}
			// A chmod failure is only logged, and the path is still returned.
			chmod(file, mode);
			return file.getAbsolutePath();
		} catch (Exception e) {
			Log.e(TAG, "downloadAudio----" + e + "----" + url);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * mode 为三位八进制, 如 "775" = rwxrwxr-x
	 */
	private static void chmod(File file, String mode) {
		try {
			// Example: "775" is 0b111111101. Bits 0-2 give others r-x, bits 3-5 give group rwx and
			// bits 6-8 give owner rwx, with bit i mapped to all[i].
			int bits = Integer.parseInt(mode, 8);
			PosixFilePermission[] all = {
					PosixFilePermission.OTHERS_EXECUTE, PosixFilePermission.OTHERS_WRITE,
					PosixFilePermission.OTHERS_READ, PosixFilePermission.GROUP_EXECUTE,
					PosixFilePermission.GROUP_WRITE, PosixFilePermission.GROUP_READ,
					PosixFilePermission.OWNER_EXECUTE, PosixFilePermission.OWNER_WRITE,
					PosixFilePermission.OWNER_READ };
			Set<PosixFilePermission> perms = new HashSet<PosixFilePermission>();
			for (int i = 0; i < all.length; i++) {
				if ((bits & (1 << i)) != 0) {
					perms.add(all[i]);
				}
			}
			Files.setPosixFilePermissions(file.toPath(), perms);
		} catch (Exception e) {
			Log.e(TAG, "chmod----" + mode + "----" + e);
		}
	}
}
