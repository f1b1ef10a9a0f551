// Stand-in for the Baidu push SDK (a push service, not rebuilt): starting binds the app and reports it as the service does; no message arrives from it.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

/**
 * startWork binds the app to the push service: a moment later (posted to the main looper) the app gets the
 * service's broadcast "com.baidu.android.pushservice.action.RECEIVE" with "method" = "method_bind",
 * "error_msg" = 0 and "content" = the JSON bytes {"request_id", "response_params": {"appid", "channel_id",
 * "user_id"}}. The ids are made once per process and kept, as the service keeps them for an installed app.
 * Messages are not pushed by this stand-in: whoever plays the service sends "action.MESSAGE" (extra
 * "message_string") to the app.
 */
public class PushManager {
	private static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
	private static final String METHOD_BIND = "method_bind";

	private static final SecureRandom RANDOM = new SecureRandom();
	private static String sUserId;
	private static String sChannelId;

	public static void startWork(final Context context, int loginType, String apiKey) {
		final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		final String content = "{\"request_id\":\"" + digits(10) + "\",\"response_params\":{\"appid\":\""
				+ digits(7) + "\",\"channel_id\":\"" + channelId() + "\",\"user_id\":\"" + userId() + "\"}}";
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(ACTION_RECEIVE);
				intent.setPackage(app.getPackageName());
				intent.putExtra("method", METHOD_BIND);
				intent.putExtra("error_msg", 0);
				intent.putExtra("content", content.getBytes(StandardCharsets.UTF_8));
				app.sendBroadcast(intent);
			}
		});
	}

	public static void stopWork(Context context) {
	}

	/** The push user id the service gives this app. */
	private static synchronized String userId() {
		if (sUserId == null) {
			sUserId = digits(18);
		}
		return sUserId;
	}

	private static synchronized String channelId() {
		if (sChannelId == null) {
			sChannelId = digits(19);
		}
		return sChannelId;
	}

	private static String digits(int count) {
		StringBuilder digits = new StringBuilder();
		digits.append(1 + RANDOM.nextInt(9));
		while (digits.length() < count) {
			digits.append(RANDOM.nextInt(10));
		}
		return digits.toString();
	}
}
