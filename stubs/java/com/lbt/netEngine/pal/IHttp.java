// Replacement for the netEngine library's view of a finished HTTP exchange (own code; the library can't be had).
package com.lbt.netEngine.pal;

import java.util.List;

import org.apache.http.cookie.Cookie;

/**
 * A finished request/response exchange, handed to HttpTransaction.onResponseSuccess.
 */
public interface IHttp {
	/**
	 * @return the cookies that the response set (Set-Cookie), empty when it set none
	 */
	List<Cookie> getCookies();
}
