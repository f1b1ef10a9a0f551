// Replacement for the netEngine library's JSON request body (own code; the library can't be had).
package com.lbt.netEngine.framework.http;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * A request body holding a JSON object as UTF-8 text, Content-Type application/json.
 */
public class JSONEntity extends StringEntity {

	public JSONEntity(JSONObject json) throws UnsupportedEncodingException {
		super(json.toString(), "UTF-8");
		setContentType("application/json; charset=UTF-8");
	}
}
