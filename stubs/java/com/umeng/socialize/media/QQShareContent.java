// Stand-in for the umeng social SDK's QQ share content (the share service is not rebuilt; see BaseShareContent).
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
}
