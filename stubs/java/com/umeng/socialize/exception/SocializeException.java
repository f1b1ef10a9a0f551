// Stand-in for the umeng social SDK's error (sign-in and share services are not rebuilt; see UMSocialService).
package com.umeng.socialize.exception;

public class SocializeException extends Exception {

	public SocializeException(String message) {
		super(message);
	}
}
