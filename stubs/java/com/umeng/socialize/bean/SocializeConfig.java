// Stand-in for the umeng social SDK's service settings (sign-in and share services are not rebuilt; see UMSocialService).
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

/**
 * Settings of a UMSocialService: the SSO handler set last. The stand-in opens no sign-in screen, so no activity
 * result belongs to it; getSsoHandler still gives that handler, whose authorizeCallBack has nothing to do.
 */
public class SocializeConfig {
	private UMSsoHandler mSsoHandler;

	public void setSsoHandler(UMSsoHandler handler) {
		mSsoHandler = handler;
	}

	public UMSsoHandler getSsoHandler(int requestCode) {
		return mSsoHandler;
	}

	/**
	 * Turns off the SDK's own toasts; the stand-in shows none.
	 */
	public void closeToast() {
	}
}
