// Stand-in for the umeng social SDK's WeChat handler (the sign-in and share service is not rebuilt; see UMSsoHandler).
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

/**
 * WeChat sign-in and share. The stand-in plays the WeChat client, so the client counts as installed.
 */
public class UMWXHandler extends UMSsoHandler {

	public UMWXHandler(Context context, String appId) {
	}

	public UMWXHandler(Context context, String appId, String appSecret) {
	}

	public boolean isClientInstalled() {
		return true;
	}

	public void setRefreshTokenAvailable(boolean available) {
	}

	public void setToCircle(boolean toCircle) {
	}
}
