// Stand-in for the Baidu push SDK (a push service, not rebuilt): starting and stopping do nothing and no push arrives.
package com.baidu.android.pushservice;

import android.content.Context;

/**
 * No push connection is made, so no bind result or message is ever broadcast.
 */
public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
	}

	public static void stopWork(Context context) {
	}
}
