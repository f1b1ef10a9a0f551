// Stand-in for the umeng social SDK's sign-in and share service (not rebuilt): answers sign-in from system properties and completes every share.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.UMediaObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Every answer is posted to the main looper, onStart first.
 * <ul>
 * <li>doOauthVerify: onComplete with a Bundle holding "uid" = system property {@value #PROPERTY_UID} (for every
 * platform); onError when that property is unset.</li>
 * <li>getPlatformInfo: onComplete(200, info) with "uid" and "unionid" = {@value #PROPERTY_UID}, "screen_name" and
 * "nickname" = {@value #PROPERTY_NAME} (the uid when that is unset); onComplete({@value #STATUS_NO_USER}, null)
 * when the uid is unset.</li>
 * <li>postShare: nothing is sent anywhere (so the share content is not kept); onComplete(platform, 200, entity).</li>
 * </ul>
 */
public class UMSocialService {
	public static final String PROPERTY_UID = "eltetec.oauth.uid";
	public static final String PROPERTY_NAME = "eltetec.oauth.name";
	private static final int STATUS_OK = 200;
	/** Status of getPlatformInfo when no user is signed in ({@value #PROPERTY_UID} unset). */
	private static final int STATUS_NO_USER = 400;

	private final SocializeConfig mConfig = new SocializeConfig();
	private final SocializeEntity mEntity;

	UMSocialService(String descriptor) {
		mEntity = new SocializeEntity(descriptor);
	}

	private static String getSettingUid() {
		String uid = System.getProperty(PROPERTY_UID);
		return uid != null && !uid.isEmpty() ? uid : null;
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	public SocializeConfig getConfig() {
		return mConfig;
	}

	public void doOauthVerify(Context context, final SHARE_MEDIA platform,
			final SocializeListeners.UMAuthListener listener) {
		final String uid = getSettingUid();
		post(new Runnable() {
			@Override
			public void run() {
				listener.onStart(platform);
				if (uid == null) {
					listener.onError(new SocializeException("no user signed in to " + platform), platform);
					return;
				}
				Bundle value = new Bundle();
				value.putString("uid", uid);
				listener.onComplete(value, platform);
			}
		});
	}

	public void getPlatformInfo(Context context, SHARE_MEDIA platform,
			final SocializeListeners.UMDataListener listener) {
		final String uid = getSettingUid();
		String name = System.getProperty(PROPERTY_NAME);
		final String screenName = name != null && !name.isEmpty() ? name : uid;
		post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				if (uid == null) {
					listener.onComplete(STATUS_NO_USER, null);
					return;
				}
				Map<String, Object> info = new HashMap<String, Object>();
				info.put("uid", uid);
				info.put("unionid", uid);
				info.put("screen_name", screenName);
				info.put("nickname", screenName);
				listener.onComplete(STATUS_OK, info);
			}
		});
	}

	public void setShareMedia(UMediaObject media) {
	}

	public void setAppWebSite(SHARE_MEDIA platform, String url) {
	}

	public void postShare(Context context, final SHARE_MEDIA platform,
			final SocializeListeners.SnsPostListener listener) {
		post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				listener.onComplete(platform, STATUS_OK, mEntity);
			}
		});
	}
}
