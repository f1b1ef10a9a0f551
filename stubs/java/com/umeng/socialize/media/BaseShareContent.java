// Stand-in for the umeng social SDK's share content base (the share service is not rebuilt; nothing is sent, so nothing is kept).
package com.umeng.socialize.media;

/**
 * Text, title, link and image of a share to one platform.
 */
public abstract class BaseShareContent implements UMediaObject {

	public void setShareContent(String text) {
	}

	public void setTitle(String title) {
	}

	public void setTargetUrl(String url) {
	}

	public void setShareImage(UMImage image) {
	}

	public void setShareMedia(UMediaObject media) {
	}
}
