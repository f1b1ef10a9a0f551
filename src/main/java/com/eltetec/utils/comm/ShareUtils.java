/*
 * Prepares Umeng social sharing: the init methods register the QQ, Qzone, WeChat and WeChat
 * Moments handlers, and each set method fills the share content for one platform on the given
 * controller. Every platform gets the same fallbacks through getTitle and getImage, so a missing
 * title or image never reaches the SDK empty. Sending is left to the caller's postShare after the
 * content is set. htmlToPlainText is a standalone static helper for turning rich text into share
 * text.
 */
package com.eltetec.utils.comm;

import android.app.Activity;
import android.content.Context;

import com.eltetec.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

/**
 * 类描述: 友盟分享: 注册各平台, 设置各平台的分享内容(之后由调用者 postShare)
 */
public class ShareUtils {

	private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	private static final String QQ_APP_KEY = "YOUR_QQ_APP_KEY";
	private static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";

	/** 没有标题时的分享标题 */
	private static final String SHARE_TITLE = "关心";

	public void initQQShare(Context context) {
		// The context is cast to Activity, so passing an application context throws
		// ClassCastException.
		UMQQSsoHandler qqHandler = new UMQQSsoHandler((Activity) context, QQ_APP_ID, QQ_APP_KEY);
		qqHandler.addToSocialSDK();
	}

	public void initQzoneShare(Context context) {
		QZoneSsoHandler qzoneHandler = new QZoneSsoHandler((Activity) context, QQ_APP_ID, QQ_APP_KEY);
		qzoneHandler.addToSocialSDK();
	}

	public void initWeixin(Context context) {
		UMWXHandler wxHandler = new UMWXHandler(context, WEIXIN_APP_ID);
		wxHandler.addToSocialSDK();
	}

	public void initWeiXinGround(Context context) {
		UMWXHandler wxCircleHandler = new UMWXHandler(context, WEIXIN_APP_ID);
		// setToCircle makes this WeChat handler post to Moments instead of to a friend.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
	}

	/**
	 * 新浪微博分享内容
	 */
	public void sinaShareSetData(UMSocialService controller, Context context, String shareUrl,
			String shareContent, String imageUrl, String shareTitle) {
		controller.setAppWebSite(SHARE_MEDIA.SINA, shareUrl);
		SinaShareContent sinaShareContent = new SinaShareContent();
		sinaShareContent.setShareContent(shareContent + "," + shareUrl);
		sinaShareContent.setTargetUrl(shareUrl);
		sinaShareContent.setTitle(getTitle(shareTitle));
		sinaShareContent.setShareMedia(getImage(context, imageUrl));
		controller.setShareMedia(sinaShareContent);
		// This turns off the SDK's own toast for this controller.
		controller.getConfig().closeToast();
	}

	/**
	 * 微信好友分享内容
	 */
	public void weiXinShareData(UMSocialService controller, Context context, String shareUrl,
			String shareContent, String imageUrl, String shareTitle) {
		WeiXinShareContent weiXinShareContent = new WeiXinShareContent();
		weiXinShareContent.setTargetUrl(shareUrl);
		weiXinShareContent.setShareContent(shareContent);
		weiXinShareContent.setTitle(getTitle(shareTitle));
		weiXinShareContent.setShareImage(getImage(context, imageUrl));
		controller.setShareMedia(weiXinShareContent);
	}

	/**
	 * 微信朋友圈分享内容
	 */
	public void weiXinGround(UMSocialService controller, Context context, String shareUrl,
			String shareContent, String imageUrl, String shareTitle) {
		CircleShareContent circleShareContent = new CircleShareContent();
		circleShareContent.setTargetUrl(shareUrl);
		circleShareContent.setShareContent(shareContent);
		circleShareContent.setTitle(getTitle(shareTitle));
		circleShareContent.setShareImage(getImage(context, imageUrl));
		controller.setShareMedia(circleShareContent);
	}

	/**
	 * QQ 空间分享内容
	 */
	public void qzoneShareSetData(UMSocialService controller, Context context, String shareUrl,
			String shareContent, String imageUrl, String shareTitle) {
		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setShareContent(shareContent);
		qzone.setShareMedia(getImage(context, imageUrl));
		qzone.setTargetUrl(shareUrl);
		qzone.setTitle(getTitle(shareTitle));
		controller.setShareMedia(qzone);
	}

	private String getTitle(String shareTitle) {
		// A blank title or the text "null" is replaced by "关心".
		return StringUtil.isNull(shareTitle) ? SHARE_TITLE : shareTitle;
	}

	/**
	 * 分享图片, 没有图片地址时用应用图标
	 */
	private UMImage getImage(Context context, String imageUrl) {
		if (!StringUtil.isNull(imageUrl)) {
			return new UMImage(context, imageUrl);
		}
		// Without an image address, the app icon resource is shared instead.
		return new UMImage(context, R.drawable.app_icon);
	}

	/**
	 * 去掉 html 标签并还原常用转义字符
	 */
	public static String htmlToPlainText(String html) {
		if (html == null) {
			return "";
		}
		// Tags are removed first, so an escaped "&lt;b&gt;" survives as the text "<b>". "&amp;" is
		// decoded last, so "&amp;lt;" becomes "&lt;" rather than "<".
		return html.replaceAll("<[^>]*>", "")
				.replace("&nbsp;", " ")
				.replace("&lt;", "<")
				.replace("&gt;", ">")
				.replace("&quot;", "\"")
				.replace("&#39;", "'")
				.replace("&amp;", "&")
				.trim();
	}
}
