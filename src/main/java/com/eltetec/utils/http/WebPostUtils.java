/*
 * Posts parameters to a URL and parses the reply as JSON. Parameters come from the BeanHttpRequest
 * entries, and each value becomes text through String.valueOf, so a null value is sent as "null".
 * getResponseForPost sends a UTF-8 form and swallows network and JSON errors by returning null.
 * postFileToServer builds a multipart body with one text part per entry and one file part per
 * pair, and it lets those errors reach the caller. Both use a fresh client from newClient, call
 * execute, and shut the client down in finally, so its connections are released even after a
 * failure.
 */
package com.eltetec.utils.http;

import android.content.Context;

import com.eltetec.bean.BeanHttpRequest;
import com.eltetec.utils.comm.Log;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 类描述: 向服务器 POST 请求。普通请求是 UTF-8 表单, 上传文件是 multipart(文件部分的名字取自
 * NameValuePair 的 name, 值是本地路径; 其余参数为文本部分)。应答是 JSON。
 */
@SuppressWarnings("deprecation")
public class WebPostUtils {

	private static final String TAG = "WebPostUtils";

	/**
	 * Milliseconds, used both for connecting and for waiting on data.
	 */
	private static final int TIMEOUT = 15000;

	/**
	 * POST 表单, 返回应答 JSON; 网络出错、非 200 或不是 JSON 时返回 null
	 */
	public static JSONObject getResponseForPost(String url, BeanHttpRequest beanHttpRequest,
			Context context) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (Map.Entry<String, Object> entry : beanHttpRequest.entrySet()) {
			params.add(new BasicNameValuePair(entry.getKey(), String.valueOf(entry.getValue())));
		}
		// A new client per request; no client is shared between calls.
		DefaultHttpClient client = newClient();
		try {
			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			// execute returns null for a non-200 status, and that null is passed straight back.
			return execute(client, post);
		} catch (IOException e) {
			Log.e(TAG, "getResponseForPost----" + url + "----" + e);
		} catch (JSONException e) {
			Log.e(TAG, "getResponseForPost----" + url + "----" + e);
		} finally {
			client.getConnectionManager().shutdown();
		}
		return null;
	}

	/**
	 * 上传多个文件, 返回应答 JSON; 非 200 时返回 null
	 */
	public static JSONObject postFileToServer(List<NameValuePair> files,
			BeanHttpRequest beanHttpRequest, String url)
			throws ClientProtocolException, IOException, JSONException {
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		ContentType text = ContentType.create("text/plain", "UTF-8");
		for (Map.Entry<String, Object> entry : beanHttpRequest.entrySet()) {
			builder.addTextBody(entry.getKey(), String.valueOf(entry.getValue()), text);
		}
		for (NameValuePair file : files) {
			// The pair's value is the local path of the file, and the part is named after the
			// pair's name.
			builder.addPart(file.getName(), new FileBody(new File(file.getValue())));
		}
		DefaultHttpClient client = newClient();
		try {
			HttpPost post = new HttpPost(url);
			post.setEntity(builder.build());
			return execute(client, post);
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * 上传一个文件
	 */
	public static JSONObject postSingleFileToServer(NameValuePair file,
			BeanHttpRequest beanHttpRequest, String url)
			throws ClientProtocolException, IOException, JSONException {
		// Wraps the single file in a one-element list and delegates.
		return postFileToServer(Collections.singletonList(file), beanHttpRequest, url);
	}

	private static DefaultHttpClient newClient() {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT);
		return new DefaultHttpClient(params);
	}

	private static JSONObject execute(DefaultHttpClient client, HttpPost post)
			throws IOException, JSONException {
		HttpResponse response = client.execute(post);
		int status = response.getStatusLine().getStatusCode();
		// The body is read before the status is checked, so the entity is consumed on every path.
		// A 200 reply whose body is not a JSON object throws JSONException.
		String body = EntityUtils.toString(response.getEntity(), "UTF-8");
		Log.v(TAG, post.getURI() + "----" + status);
		if (status != HttpStatus.SC_OK) {
			return null;
		}
		return new JSONObject(body);
	}
}
