// Stand-in for the umeng social SDK's QQ zone sign-in and share handler (the service is not rebuilt; see UMSsoHandler).
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler extends UMSsoHandler {

	public QZoneSsoHandler(Activity activity, String appId, String appKey) {
	}
}
