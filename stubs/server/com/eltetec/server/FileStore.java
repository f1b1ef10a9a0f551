package com.eltetec.server;

import java.util.HashMap;
import java.util.Map;

/**
 * Part of the stand-in backend (see StandInServer): the uploaded files, kept in memory under the
 * path of the URL that serves them back over GET.
 */
public class FileStore {

	private final String mBaseUrl;
	private final Map<String, byte[]> mFiles = new HashMap<String, byte[]>();
	private int mLastId;

	FileStore(String baseUrl) {
		mBaseUrl = baseUrl;
	}

	/** Stores under /files/DIR/N.EXT, keeping the extension of the sent file name; returns the URL. */
	public String save(String dir, String fileName, byte[] data) {
		int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
		String extension = dot < 0 ? "" : fileName.substring(dot);
		return saveAt("/files/" + dir + "/" + (++mLastId) + extension, data);
	}

	/** Stores under the given path (e.g. an avatar at a fixed place); returns the URL. */
	public String saveAt(String path, byte[] data) {
		mFiles.put(path, data);
		return mBaseUrl + path;
	}

	/**
	 * The file at the path, or null. The client asks for sized variants "name_140x140.jpg": the size
	 * part is ignored.
	 */
	public byte[] get(String path) {
		byte[] data = mFiles.get(path);
		return data != null ? data : mFiles.get(path.replaceFirst("_\\d+x\\d+(\\.[^./]*)?$", "$1"));
	}

	static String contentType(String path) {
		String lower = path.toLowerCase();
		if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
			return "image/jpeg";
		} else if (lower.endsWith(".png")) {
			return "image/png";
		} else if (lower.endsWith(".amr")) {
			return "audio/amr";
		}
		return "application/octet-stream";
	}
}
