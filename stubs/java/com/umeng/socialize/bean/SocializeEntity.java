// Stand-in for the umeng social SDK's share record (sign-in and share services are not rebuilt; see UMSocialService).
package com.umeng.socialize.bean;

/**
 * What a finished share reports along with its status: the descriptor of the service that shared.
 */
public class SocializeEntity {
	private final String mDescriptor;

	public SocializeEntity(String descriptor) {
		mDescriptor = descriptor;
	}

	@Override
	public String toString() {
		return "SocializeEntity[" + mDescriptor + "]";
	}
}
