// Replacement for the netEngine library's multipart body (own code over httpmime 4.5; the library can't be had).
package com.lbt.netEngine.util.multipart;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.params.HttpParams;

/**
 * A multipart/form-data request body made of the given parts, in their order (headers in UTF-8, as browsers send
 * them). The boundary is taken from the parameter "http.method.multipart.boundary" when the params hold one,
 * else a new one is made.
 */
public class MultipartEntity extends HttpEntityWrapper {
	private static final String BOUNDARY_PARAM = "http.method.multipart.boundary";
	private static final byte[] BOUNDARY_CHARS =
			"-_0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".getBytes(StandardCharsets.US_ASCII);
	private static final Random sRandom = new SecureRandom();

	public MultipartEntity(Part[] parts) {
		this(parts, null);
	}

	public MultipartEntity(Part[] parts, HttpParams params) {
		super(build(parts, params));
	}

	private static HttpEntity build(Part[] parts, HttpParams params) {
		Object boundary = params != null ? params.getParameter(BOUNDARY_PARAM) : null;
		MultipartEntityBuilder builder = MultipartEntityBuilder.create()
				.setMode(HttpMultipartMode.BROWSER_COMPATIBLE)
				.setCharset(StandardCharsets.UTF_8)
				.setBoundary(boundary != null ? boundary.toString()
						: new String(generateMultipartBoundary(), StandardCharsets.US_ASCII));
		for (Part part : parts) {
			builder.addPart(part.getName(), part.getBody());
		}
		return builder.build();
	}

	/**
	 * @return a new random boundary, 30 to 40 ASCII characters
	 */
	public static byte[] generateMultipartBoundary() {
		byte[] boundary = new byte[30 + sRandom.nextInt(11)];
		for (int i = 0; i < boundary.length; i++) {
			boundary[i] = BOUNDARY_CHARS[sRandom.nextInt(BOUNDARY_CHARS.length)];
		}
		return boundary;
	}
}
