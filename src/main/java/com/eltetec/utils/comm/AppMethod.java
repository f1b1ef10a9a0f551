/*
 * Helpers shared across screens that fill in request parameters, build thumbnail addresses, format
 * times for display, convert dp to pixels and strip paragraph tags. Every method is static and
 * keeps no state of its own. The request token and key fallback come from static fields on
 * GXApplication. addCommonParameters fills only the keys the caller left empty, so it can run at
 * any point after the caller's own puts.
 */
package com.eltetec.utils.comm;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.eltetec.application.GXApplication;
import com.eltetec.bean.BeanHttpRequest;
import com.eltetec.utils.DisplayUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 类描述: 公共方法(请求公共参数、图片地址、时间显示、尺寸换算)
 */
public class AppMethod {

	private static final String TAG = "AppMethod";

	/**
	 * 每个请求都带的参数: 系统、版本号、登录后的 token。调用者已放入的同名参数不覆盖。
	 */
	public static void addCommonParameters(BeanHttpRequest beanHttpRequest, Context context) {
		if (!beanHttpRequest.containsKey("os")) {
			beanHttpRequest.put("os", "android");
		}
		if (!beanHttpRequest.containsKey("appVersion")) {
			beanHttpRequest.put("appVersion", getVersionName(context));
		}
		// The token is added only after login has stored a value that StringUtil.isNull accepts,
		// so text that is "null" or blank is skipped.
		if (!beanHttpRequest.containsKey("token") && !StringUtil.isNull(GXApplication.mAppToken)) {
			beanHttpRequest.put("token", GXApplication.mAppToken);
		}
	}

	private static String getVersionName(Context context) {
		try {
			// versionName can be null, and an empty string is sent in that case.
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "getVersionName----" + e.getMessage());
			return "";
		}
	}

	/**
	 * 登录密钥: 先取注册/找回密码时存下的 APPKEY, 没有时用内存里的 GXApplication.mAppKey
	 */
	public static String getAppKey(Context context) {
		// A key saved in the accInfo preferences wins; a blank or "null" value falls back to
		// GXApplication.mAppKey.
		SharedPreferences sp = context.getSharedPreferences("accInfo", Context.MODE_PRIVATE);
		String key = sp.getString("APPKEY", "");
		if (StringUtil.isNull(key)) {
			key = GXApplication.mAppKey;
		}
		return key;
	}

	/**
	 * 服务器图片的缩略图地址: 在扩展名前加尺寸, 如 a/b.jpg + "_140x140" → a/b_140x140.jpg。
	 * 空地址和本地文件原样返回。
	 */
	public static String getImageUrl(String url, String size) {
		if (StringUtil.isNull(url) || !url.startsWith("http")) {
			return url;
		}
		int slash = url.lastIndexOf('/');
		int dot = url.lastIndexOf('.');
		if (dot <= slash) {
			return url + size;
		}
		return url.substring(0, dot) + size + url.substring(dot);
	}

	/**
	 * 发布时间: 刚刚、N分钟前、N小时前、N天前, 一个月以上显示日期
	 */
	public static String getTimeStr(long time) {
		// A time in the future gives a negative diff and falls into "刚刚".
		long diff = System.currentTimeMillis() - time;
		long minute = 60 * 1000L;
		long hour = 60 * minute;
		long day = 24 * hour;
		if (diff < minute) {
			return "刚刚";
		} else if (diff < hour) {
			return diff / minute + "分钟前";
		} else if (diff < day) {
			return diff / hour + "小时前";
		} else if (diff < 30 * day) {
			return diff / day + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
	}

	/**
	 * 时间轴上的日期: 今天、昨天、M月d日, 不是今年时带年份
	 */
	public static String getTimeScheduleStr(long time) {
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(time);
		if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
			return new SimpleDateFormat("yyyy年M月d日", Locale.CHINA).format(new Date(time));
		}
		// Both dates are in the same year here, so a day-of-year difference of 2 or more falls
		// through to "M月d日".
		int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
		if (days == 0) {
			return "今天";
		} else if (days == 1) {
			return "昨天";
		}
		return new SimpleDateFormat("M月d日", Locale.CHINA).format(new Date(time));
	}

	public static int dip2px(Context context, float dpValue) {
		return DisplayUtil.dip2px(context, dpValue);
	}

	/**
	 * 去掉 &lt;p&gt; 标签, &lt;/p&gt; 和 &lt;br&gt; 换成换行
	 */
	public static String replacePBr(String str) {
		if (str == null) {
			return "";
		}
		// Example: "<p>a<br/>b</p>" becomes "<p>a\nb\n", then "a\nb\n", then "a\nb"; "<pre>" is
		// kept because "<p" must be followed by whitespace or ">".
		return str.replaceAll("(?i)<br\\s*/?>|</p>", "\n").replaceAll("(?i)<p(\\s[^>]*)?>", "").trim();
	}
}
