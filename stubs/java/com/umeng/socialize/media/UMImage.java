// Stand-in for the umeng social SDK's share image (the share service is not rebuilt; nothing is sent, so nothing is kept).
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage implements UMediaObject {

	public UMImage(Context context, String url) {
	}

	public UMImage(Context context, int resourceId) {
	}
}
