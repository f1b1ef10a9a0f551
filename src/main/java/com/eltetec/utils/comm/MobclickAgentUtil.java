package com.eltetec.utils.comm;

import android.content.Context;

import com.eltetec.utils.http.WebConst;
import com.umeng.analytics.MobclickAgent;

/**
 * 类描述: 友盟统计的初始化(应用启动时调用一次)
 */
public class MobclickAgentUtil {

	public static void initMobclickAgent(Context context) {
		// 日志开关跟随 WebConst.isShowLog
		MobclickAgent.setDebugMode(WebConst.isShowLog);
		// 各界面用 onPageStart/onPageEnd 统计, 关掉按 Activity 的自动统计
		MobclickAgent.openActivityDurationTrack(false);
		// 退到后台 30 秒内回来算同一次启动
		MobclickAgent.setSessionContinueMillis(30 * 1000);
		// 上报崩溃
		MobclickAgent.setCatchUncaughtExceptions(true);
	}
}
