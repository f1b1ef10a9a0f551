package com.eltetec.server;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;

/**
 * Part of the stand-in backend (see StandInServer): one request with its parameters taken from the
 * query string and from a url-encoded or multipart/form-data body, its uploaded files, its cookies,
 * and the caller (family A: the "userID" parameter; family B: the user of the session).
 */
public class Request {

	/** An uploaded file part. */
	public static class Upload {
		public final String name;
		public final String fileName;
		public final byte[] data;

		Upload(String name, String fileName, byte[] data) {
			this.name = name;
			this.fileName = fileName;
			this.data = data;
		}
	}

	private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
	private static final Pattern CHARSET = Pattern.compile("(?i)charset=\"?([^\";]+)\"?");
	private static final Pattern PART_NAME = Pattern.compile("(?i);\\s*name=\"([^\"]*)\"");
	private static final Pattern PART_FILE = Pattern.compile("(?i);\\s*filename=\"([^\"]*)\"");

	private final Store mStore;
	private final Map<String, List<String>> mParams = new LinkedHashMap<String, List<String>>();
	private final List<Upload> mUploads = new ArrayList<Upload>();
	private final Map<String, String> mCookies = new HashMap<String, String>();
	private String mSession;

	Request(HttpExchange ex, Store store) throws IOException {
		mStore = store;
		addForm(ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8);
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		byte[] body = ex.getRequestBody().readAllBytes();
		if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
			Matcher m = BOUNDARY.matcher(type);
			if (m.find()) {
				addMultipart(body, m.group(1));
			}
		} else if (body.length > 0) {
			addForm(new String(body, StandardCharsets.ISO_8859_1), charset(type));
		}
		for (String header : ex.getRequestHeaders().getOrDefault("Cookie", new ArrayList<String>())) {
			for (String pair : header.split(";")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					mCookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
				}
			}
		}
	}

	public boolean has(String name) {
		return mParams.containsKey(name);
	}

	/** First value of the parameter, or null. */
	public String param(String name) {
		List<String> values = mParams.get(name);
		return values == null ? null : values.get(0);
	}

	public String param(String name, String fallback) {
		String value = param(name);
		return value == null ? fallback : value;
	}

	/** The parameter as a number; fallback when it is missing or not a number. */
	public int intParam(String name, int fallback) {
		try {
			return Integer.parseInt(param(name, "").trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	/** Uploaded files of the part name, in the order sent. */
	public List<Upload> uploads(String name) {
		List<Upload> found = new ArrayList<Upload>();
		for (Upload upload : mUploads) {
			if (upload.name.equals(name)) {
				found.add(upload);
			}
		}
		return found;
	}

	public String cookie(String name) {
		return mCookies.get(name);
	}

	/** Family B: the session of this request (given or just made); null for family A. */
	public String session() {
		return mSession;
	}

	void setSession(String session) {
		mSession = session;
	}

	public boolean isFamilyA() {
		return mSession == null;
	}

	/** The calling user: family A names it in "userID", family B through its session; null if none. */
	public User caller() {
		if (isFamilyA()) {
			return mStore.user(intParam("userID", 0));
		}
		return mStore.sessionUser(mSession);
	}

	private void add(String name, String value) {
		List<String> values = mParams.get(name);
		if (values == null) {
			values = new ArrayList<String>();
			mParams.put(name, values);
		}
		values.add(value);
	}

	/** name=value&... with %-escapes in the given charset. */
	private void addForm(String form, Charset charset) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			add(URLDecoder.decode(name, charset), URLDecoder.decode(value, charset));
		}
	}

	/** Parts between "--boundary" lines; a part with a filename is an upload, the others are parameters. */
	private void addMultipart(byte[] body, String boundary) {
		byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] data = new byte[body.length + 2];
		data[0] = '\r';
		data[1] = '\n';
		System.arraycopy(body, 0, data, 2, body.length);
		int at = indexOf(data, delimiter, 0);
		while (at >= 0) {
			int start = at + delimiter.length;
			if (start + 1 < data.length && data[start] == '-' && data[start + 1] == '-') {
				break;
			}
			int headersStart = indexOf(data, "\r\n".getBytes(StandardCharsets.ISO_8859_1), start) + 2;
			int headersEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
			int next = indexOf(data, delimiter, headersEnd);
			if (headersStart < 2 || headersEnd < 0 || next < 0) {
				break;
			}
			String headers = new String(data, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(data, headersEnd + 4, next);
			addPart(headers, content);
			at = next;
		}
	}

	private void addPart(String headers, byte[] content) {
		String disposition = "";
		String type = null;
		for (String line : headers.split("\r\n")) {
			String lower = line.toLowerCase();
			if (lower.startsWith("content-disposition:")) {
				disposition = line;
			} else if (lower.startsWith("content-type:")) {
				type = line;
			}
		}
		Matcher name = PART_NAME.matcher(disposition);
		if (!name.find()) {
			return;
		}
		Matcher file = PART_FILE.matcher(disposition);
		if (file.find()) {
			mUploads.add(new Upload(name.group(1), file.group(1), content));
		} else {
			add(name.group(1), new String(content, charset(type)));
		}
	}

	private static Charset charset(String contentType) {
		if (contentType != null) {
			Matcher m = CHARSET.matcher(contentType);
			if (m.find()) {
				return Charset.forName(m.group(1));
			}
		}
		return StandardCharsets.UTF_8;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
