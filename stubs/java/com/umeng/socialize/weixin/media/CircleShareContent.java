// Stand-in for the umeng social SDK's WeChat moments share content (the share service is not rebuilt; see BaseShareContent).
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class CircleShareContent extends BaseShareContent {
}
