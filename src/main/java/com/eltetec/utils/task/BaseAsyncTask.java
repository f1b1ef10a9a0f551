/*
 * A bare AsyncTask with the same String, String, JSONObject signature as the other tasks; its
 * background step does nothing and returns null.
 */
package com.eltetec.utils.task;

import android.os.AsyncTask;

import org.json.JSONObject;

public class BaseAsyncTask extends AsyncTask<String, String, JSONObject> {

	public BaseAsyncTask() {
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected JSONObject doInBackground(String... paramArrayOfParams) {
		return null;
	}
}
