// Stand-in for the umeng social SDK's service factory (sign-in and share services are not rebuilt; see UMSocialService).
package com.umeng.socialize.controller;

public class UMServiceFactory {

	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService(descriptor);
	}
}
