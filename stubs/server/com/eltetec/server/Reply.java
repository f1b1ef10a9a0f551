package com.eltetec.server;

import java.nio.charset.StandardCharsets;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * Part of the stand-in backend (see StandInServer): one reply in the servers' envelope
 * {resultCode, message, content, other top-level keys}. A failure is HTTP 200 for family A and
 * HTTP 400 (or the status set here) for family B; a raw reply (40001) is sent as it is.
 */
public class Reply {

	/** Jackson for every JSON the stand-in writes: public fields of data classes become keys. */
	public static final ObjectMapper JSON = new ObjectMapper();

	private final boolean mOk;
	private final ObjectNode mBody;
	private final String mRaw;
	private int mFailStatus = 400;

	private Reply(boolean ok, int resultCode, String message, String raw) {
		mOk = ok;
		mRaw = raw;
		mBody = JSON.createObjectNode();
		mBody.put("resultCode", resultCode);
		mBody.put("message", message);
	}

	public static Reply ok(String message) {
		return new Reply(true, 200, message, null);
	}

	public static Reply fail(String message) {
		return fail(400, message);
	}

	public static Reply fail(int resultCode, String message) {
		return new Reply(false, resultCode, message, null);
	}

	/** A body that is not JSON, e.g. "40001" for a family-B call without a valid session. */
	public static Reply raw(int httpStatus, String text) {
		Reply reply = new Reply(false, httpStatus, text, text);
		reply.mFailStatus = httpStatus;
		return reply;
	}

	/** Sets the payload "content": a data object, a list, a JSON node, a string or a number. */
	public Reply content(Object value) {
		return put("content", value);
	}

	/** Sets another top-level key. */
	public Reply put(String key, Object value) {
		mBody.set(key, JSON.valueToTree(value));
		return this;
	}

	/** HTTP status of a family-B failure (default 400). */
	public Reply status(int httpStatus) {
		mFailStatus = httpStatus;
		return this;
	}

	int httpStatus(boolean familyA) {
		if (mRaw != null) {
			return mFailStatus;
		}
		return mOk || familyA ? 200 : mFailStatus;
	}

	String contentType() {
		return mRaw != null ? "text/plain; charset=utf-8" : "application/json; charset=utf-8";
	}

	byte[] bytes() {
		if (mRaw != null) {
			return mRaw.getBytes(StandardCharsets.UTF_8);
		}
		try {
			return JSON.writeValueAsBytes(mBody);
		} catch (JsonProcessingException e) {
			throw new IllegalStateException(e);
		}
	}
}
