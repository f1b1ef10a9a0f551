// Stand-in for the umeng social SDK's QQ zone share content (the share service is not rebuilt; see BaseShareContent).
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
}
