// Stand-in for the umeng social SDK's sign-in handler base (the sign-in service is not rebuilt; see UMSocialService).
package com.umeng.socialize.sso;

import android.content.Intent;

/**
 * A platform's sign-in. The stand-in answers sign-in itself (UMSocialService) and opens no sign-in screen, so
 * there is nothing to register and no activity result to take.
 */
public abstract class UMSsoHandler {

	public void addToSocialSDK() {
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
