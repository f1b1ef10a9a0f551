// Stand-in for the umeng social SDK's platform names (sign-in and share services are not rebuilt; see UMSocialService).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA, QZONE, QQ, WEIXIN, WEIXIN_CIRCLE
}
