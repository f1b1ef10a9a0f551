// Stand-in for the umeng social SDK's Sina Weibo sign-in handler (the sign-in service is not rebuilt; see UMSsoHandler).
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
}
