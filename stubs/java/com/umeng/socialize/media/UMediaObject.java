// Stand-in for the umeng social SDK's shareable media type (the share service is not rebuilt; see UMSocialService).
package com.umeng.socialize.media;

/**
 * Anything UMSocialService.setShareMedia takes: an image or a platform's share content.
 */
public interface UMediaObject {
}
