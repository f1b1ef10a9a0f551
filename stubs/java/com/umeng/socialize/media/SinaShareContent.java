// Stand-in for the umeng social SDK's Sina Weibo share content (the share service is not rebuilt; see BaseShareContent).
package com.umeng.socialize.media;

public class SinaShareContent extends BaseShareContent {
}
