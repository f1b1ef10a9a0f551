// Replacement for the netEngine library's HTTP engine (own code over Apache httpclient 4.5; the library can't be had).
package com.lbt.netEngine.framework.http;

import com.lbt.netEngine.pal.IHttp;

import java.io.IOException;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.RequestBuilder;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

/**
 * Sends HttpRequests with Apache httpclient, in the calling thread. Each exchange gets its own cookie store, so
 * the cookies of a Response are exactly the ones its answer set.
 */
public class HttpEngine {
	private final CloseableHttpClient mClient = HttpClients.createDefault();

	/**
	 * The answer of one exchange: status, whole body and the cookies it set.
	 */
	public static class Response implements IHttp {
		private final int mStatusCode;
		private final byte[] mBody;
		private final List<Cookie> mCookies;

		Response(int statusCode, byte[] body, List<Cookie> cookies) {
			mStatusCode = statusCode;
			mBody = body;
			mCookies = cookies;
		}

		public int getStatusCode() {
			return mStatusCode;
		}

		public byte[] getBody() {
			return mBody;
		}

		@Override
		public List<Cookie> getCookies() {
			return mCookies;
		}
	}

	/**
	 * Sends the request and reads the whole answer.
	 *
	 * @throws IOException when no HTTP answer came (connection failed, no host in the URL, ...)
	 */
	public Response execute(HttpRequest request) throws IOException {
		RequestBuilder builder = RequestBuilder.create(request.getMethod()).setUri(request.getUrl())
				.setEntity(request.getHttpEntity());
		for (Header header : request.getHeaders()) {
			builder.addHeader(header);
		}
		Cookie cookie = request.getCookie();
		if (cookie != null) {
			builder.addHeader("Cookie", cookie.getName() + "=" + cookie.getValue());
		}
		HttpClientContext context = HttpClientContext.create();
		BasicCookieStore cookieStore = new BasicCookieStore();
		context.setCookieStore(cookieStore);
		CloseableHttpResponse response = mClient.execute(builder.build(), context);
		try {
			HttpEntity entity = response.getEntity();
			byte[] body = entity != null ? EntityUtils.toByteArray(entity) : new byte[0];
			return new Response(response.getStatusLine().getStatusCode(), body, cookieStore.getCookies());
		} finally {
			response.close();
		}
	}

	public void shutdown() {
		try {
			mClient.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
