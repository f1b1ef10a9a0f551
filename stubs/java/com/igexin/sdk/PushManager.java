// Stand-in for the getui push SDK (a push service, not rebuilt): initialize() hands the app a client id as the SDK does; no message ever arrives.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * initialize(context) broadcasts, posted to the main looper, the client id to the app's push receiver
 * com.eltetec.receive.ElteTecReceive: extras action=10002 and clientid = the system property
 * {@value #PROPERTY_CID}, or an id made once per process when it is unset. No push connection is made, so no
 * message (action 10001) ever comes; feedback about one is accepted.
 */
public class PushManager {
	public static final String PROPERTY_CID = "eltetec.push.cid";
	private static final String RECEIVER = "com.eltetec.receive.ElteTecReceive";
	private static final int ACTION_GET_CLIENTID = 10002;

	private static PushManager sInstance;
	private final String mGeneratedCid = UUID.randomUUID().toString().replace("-", "");

	private PushManager() {
	}

	public static synchronized PushManager getInstance() {
		if (sInstance == null) {
			sInstance = new PushManager();
		}
		return sInstance;
	}

	public void initialize(Context context) {
		final Context appContext = context.getApplicationContext();
		String cid = System.getProperty(PROPERTY_CID);
		final String clientId = cid != null && !cid.isEmpty() ? cid : mGeneratedCid;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent();
				intent.setClassName(appContext, RECEIVER);
				intent.putExtra("action", ACTION_GET_CLIENTID);
				intent.putExtra("clientid", clientId);
				appContext.sendBroadcast(intent);
			}
		});
	}

	/**
	 * Reports what became of a pushed message; accepted.
	 */
	public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
		return true;
	}
}
