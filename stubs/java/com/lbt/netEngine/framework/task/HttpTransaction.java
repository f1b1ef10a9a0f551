// Replacement for the netEngine library's HTTP transaction (own code; the library can't be had).
package com.lbt.netEngine.framework.task;

import com.lbt.netEngine.framework.http.HttpEngine;
import com.lbt.netEngine.framework.http.HttpRequest;
import com.lbt.netEngine.pal.IHttp;
import com.lbt.netEngine.pal.PalLog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A transaction that sends HTTP requests. sendRequest runs the request on the HttpEngine in the calling (worker)
 * thread and answers through the callbacks:
 * a 2xx JSON body → onResponseSuccess(JSONObject, IHttp); a 2xx body that is not JSON →
 * onResponseSuccess(InputStream, length, IHttp); any other status → onResponseError(status, byte[] body);
 * no answer (connection, I/O or host failure) → onResponseError(ERROR_NETWORK, null).
 */
public abstract class HttpTransaction extends Transaction {
	private static final String TAG = "HttpTransaction";

	/** errCode of onResponseError when the request got no HTTP answer. */
	public static final int ERROR_NETWORK = 0x200002;

	private final HttpEngine mHttpEngine;

	/**
	 * @param transMgr   the engine that will run this transaction (HttpDataEngine begins it there)
	 * @param httpEngine the engine that sends the requests
	 * @param type       kind of transaction; the callers always pass 1 and there is only this one kind
	 */
	public HttpTransaction(TransactionEngine transMgr, HttpEngine httpEngine, int type) {
		mHttpEngine = httpEngine;
	}

	public abstract void onResponseSuccess(JSONObject resObj);

	public abstract void onResponseSuccess(JSONObject resObj, IHttp http);

	public abstract void onResponseSuccess(InputStream inputStream, long contentLength, IHttp http);

	public abstract void onResponseError(int errCode, Object errValue);

	protected void sendRequest(HttpRequest request) {
		HttpEngine.Response response;
		try {
			response = mHttpEngine.execute(request);
		} catch (IOException e) {
			PalLog.w(TAG, "no answer from " + request.getUrl() + ": " + e);
			onResponseError(ERROR_NETWORK, null);
			return;
		}
		int status = response.getStatusCode();
		byte[] body = response.getBody();
		if (status < 200 || status >= 300) {
			onResponseError(status, body);
			return;
		}
		JSONObject json;
		try {
			json = new JSONObject(new String(body, StandardCharsets.UTF_8));
		} catch (JSONException e) {
			onResponseSuccess(new ByteArrayInputStream(body), body.length, response);
			return;
		}
		onResponseSuccess(json, response);
	}
}
