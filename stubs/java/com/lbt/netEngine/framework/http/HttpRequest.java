// Replacement for the netEngine library's HTTP request (own code; the library can't be had).
package com.lbt.netEngine.framework.http;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.cookie.Cookie;
import org.apache.http.message.BasicHeader;

/**
 * What HttpEngine sends: URL, method ("GET", "POST", ...), body, extra headers and the session cookie.
 * The URL is used as given.
 */
public class HttpRequest {
	private final String mUrl;
	private final String mMethod;
	private HttpEntity mEntity;
	private Cookie mCookie;
	private final List<Header> mHeaders = new ArrayList<Header>();

	public HttpRequest(String url, String method) {
		mUrl = url;
		mMethod = method;
	}

	/**
	 * @param cookie sent with the request as "Cookie: name=value"; null sends none
	 */
	public void setCookie(Cookie cookie) {
		mCookie = cookie;
	}

	public void setHttpEntity(HttpEntity entity) {
		mEntity = entity;
	}

	public void addHeaderField(String name, String value) {
		mHeaders.add(new BasicHeader(name, value));
	}

	/**
	 * Asks for the request to be sent with the user's authorisation. This replacement holds no credentials of its
	 * own (the callers add what they need as headers or cookie), so the flag changes nothing.
	 */
	public void setNeedAuthor(boolean needAuthor) {
	}

	public String getUrl() {
		return mUrl;
	}

	String getMethod() {
		return mMethod;
	}

	HttpEntity getHttpEntity() {
		return mEntity;
	}

	Cookie getCookie() {
		return mCookie;
	}

	List<Header> getHeaders() {
		return mHeaders;
	}
}
