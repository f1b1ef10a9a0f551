package com.eltetec.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.eltetec.R;
import com.eltetec.bean.DynamicContent;
import com.eltetec.protocol.PtlConstDef;
import com.eltetec.ui.MyApp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shared helpers of the older screens: image URLs, time and distance texts, version compare and
 * the markup of posted texts.
 *
 * Posted texts are HTML-like: paragraphs (&lt;p&gt;), line breaks (&lt;br&gt;), pictures as
 * &lt;img src="URL"&gt;, voice clips as &lt;audio src="URL"&gt;&lt;/audio&gt;, and faces as &lt;img&gt;
 * tags whose URL lies under a "/faces/" folder. Faces stay in the text (FaceDate turns them into
 * images); the picture helpers below only take the other &lt;img&gt; tags.
 */
public class Common {

	/** Folder of the face images; an &lt;img&gt; under it is a face, not a picture. */
	private static final String FACE_FOLDER = "/faces/";

	private static final Pattern PT_IMG = Pattern.compile(
			"<img\\s[^>]*?src\\s*=\\s*[\"']?([^\"'>\\s]+)[\"']?[^>]*>", Pattern.CASE_INSENSITIVE);
	private static final Pattern PT_AUDIO = Pattern.compile(
			"<audio\\s[^>]*?src\\s*=\\s*[\"']?([^\"'>\\s]+)[\"']?[^>]*>(\\s*</audio>)?", Pattern.CASE_INSENSITIVE);
	private static final Pattern PT_BR = Pattern.compile("<br\\s*/?>", Pattern.CASE_INSENSITIVE);
	private static final Pattern PT_P_END = Pattern.compile("</p\\s*>", Pattern.CASE_INSENSITIVE);
	private static final Pattern PT_P_START = Pattern.compile("<p(\\s[^>]*)?>", Pattern.CASE_INSENSITIVE);
	/** Any tag except p, br, img and audio (and their end tags). */
	private static final Pattern PT_ILLEGAL = Pattern.compile(
			"</?(?!(p|br|img|audio)\\b)[a-zA-Z][^>]*>", Pattern.CASE_INSENSITIVE);

	private static final double EARTH_RADIUS = 6378137.0;// 地球半径（米）

	/**
	 * Address of a user's picture in one size: type 1 is the avatar ("55x55" … "320x320"), type 3
	 * the chat-sized copy ("c"). Example: getImageUrl(1, "70x70", "123") gives
	 * imgBaseUrl + "123_70x70.jpg"; the full-size picture is imgBaseUrl + "123.jpg".
	 */
	public static String getImageUrl(int type, String size, String id) {
		return String.format("%s%s_%s.jpg", PtlConstDef.imgBaseUrl, id, size);
	}

	/**
	 * Time of a post relative to now: "刚刚" under a minute, "N分钟前" under an hour, "N小时前" on the
	 * same day, "昨天 HH:mm", then "MM-dd HH:mm" in the same year and "yyyy-MM-dd" before. A null date
	 * gives "".
	 */
	public static String getTimeStr(Date date) {
		if (date == null) {
			return "";
		}
		long now = System.currentTimeMillis();
		long diff = now - date.getTime();
		Calendar today = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		if (diff >= 0 && diff < 60 * 1000L) {
			return "刚刚";
		}
		if (diff >= 0 && diff < 60 * 60 * 1000L) {
			return (diff / (60 * 1000L)) + "分钟前";
		}
		boolean sameYear = today.get(Calendar.YEAR) == then.get(Calendar.YEAR);
		if (diff >= 0 && sameYear && today.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
			return (diff / (60 * 60 * 1000L)) + "小时前";
		}
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		if (yesterday.get(Calendar.YEAR) == then.get(Calendar.YEAR)
				&& yesterday.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
			return "昨天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
		}
		if (sameYear) {
			return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date);
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
	}

	/**
	 * Distance from the user's own position (MyApp) to the given point, as text. Empty while
	 * either position is unknown (0, 0).
	 */
	public static String GetDistance(Context context, double lat, double lng) {
		MyApp app = MyApp.getInstance();
		if (app == null) {
			return "";
		}
		return GetDistanceNormal(context, app.getLatitude(), app.getLongitude(), lat, lng);
	}

	/**
	 * Distance between two points as text: "850m" under a kilometre, else "3.2km". Empty when
	 * either point is (0, 0), i.e. unknown.
	 */
	public static String GetDistanceNormal(Context context, double lat1, double lng1, double lat2,
			double lng2) {
		if ((lat1 == 0 && lng1 == 0) || (lat2 == 0 && lng2 == 0)) {
			return "";
		}
		double meters = getDistanceMeters(lat1, lng1, lat2, lng2);
		if (meters < 1000) {
			return String.format(Locale.US, "%dm", (int) meters);
		}
		return String.format(Locale.US, "%.1fkm", meters / 1000);
	}

	/**
	 * Great-circle distance in metres (haversine).
	 */
	private static double getDistanceMeters(double lat1, double lng1, double lat2, double lng2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = radLat1 - radLat2;
		double b = Math.toRadians(lng1) - Math.toRadians(lng2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		return s * EARTH_RADIUS;
	}

	/**
	 * Compares dotted version names part by part as numbers: 1 when version1 is newer, -1 when
	 * older, 0 when equal ("1.10" is newer than "1.9"; a missing part counts as 0, a null or
	 * non-numeric part too).
	 */
	public static int compareVersion(String version1, String version2) {
		String[] v1 = version1 == null ? new String[0] : version1.trim().split("\\.");
		String[] v2 = version2 == null ? new String[0] : version2.trim().split("\\.");
		int len = Math.max(v1.length, v2.length);
		for (int i = 0; i < len; i++) {
			int n1 = i < v1.length ? toInt(v1[i]) : 0;
			int n2 = i < v2.length ? toInt(v2[i]) : 0;
			if (n1 > n2) {
				return 1;
			}
			if (n1 < n2) {
				return -1;
			}
		}
		return 0;
	}

	private static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Turns paragraph and line-break tags into line breaks, for plain-text display: "&lt;p&gt;a&lt;/p&gt;&lt;p&gt;b&lt;/p&gt;"
	 * gives "a\nb". Null stays null.
	 */
	public static String replacePBr(String text) {
		if (text == null) {
			return null;
		}
		String s = PT_BR.matcher(text).replaceAll("\n");
		s = PT_P_END.matcher(s).replaceAll("\n");
		s = PT_P_START.matcher(s).replaceAll("");
		// No trailing break from the last paragraph.
		while (s.endsWith("\n")) {
			s = s.substring(0, s.length() - 1);
		}
		return s;
	}

	/**
	 * Line-break tags as spaces, for one-line previews ("a&lt;br&gt;b" gives "a b"). Null gives "".
	 */
	public static String replaceBr(String text) {
		if (text == null) {
			return "";
		}
		return PT_BR.matcher(text).replaceAll(" ");
	}

	/**
	 * Normalises the line breaks of a stored text: "\r\n" and the escaped "\\n" become "\n".
	 * Null gives "".
	 */
	public static String replaceN(String text) {
		if (text == null) {
			return "";
		}
		return text.replace("\r\n", "\n").replace("\\n", "\n");
	}

	/**
	 * Line breaks as &lt;br/&gt;, for text shown through Html.fromHtml. Null gives "".
	 */
	public static String toPBR(String text) {
		if (text == null) {
			return "";
		}
		return text.replace("\r\n", "\n").replace("\n", "<br/>");
	}

	/**
	 * Drops every tag except paragraphs, line breaks, pictures/faces and voice clips, and turns
	 * "&amp;nbsp;" into spaces. Null stays null.
	 */
	public static String replaceIllegalLabel(String text) {
		if (text == null) {
			return null;
		}
		return PT_ILLEGAL.matcher(text).replaceAll("").replace("&nbsp;", " ");
	}

	/**
	 * Removes the picture tags (not the faces) from a text.
	 */
	public static String removeImageList(String text) {
		return getImageList(new ArrayList<String>(), text);
	}

	/**
	 * Collects the picture URLs of a text into imageList, in order, and returns the text without
	 * those tags. Faces stay. Null gives "".
	 */
	public static String getImageList(List<String> imageList, String text) {
		if (text == null) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		Matcher m = PT_IMG.matcher(text);
		while (m.find()) {
			String url = m.group(1);
			if (isFace(url)) {
				m.appendReplacement(sb, Matcher.quoteReplacement(m.group()));
			} else {
				imageList.add(url);
				m.appendReplacement(sb, "");
			}
		}
		m.appendTail(sb);
		return sb.toString();
	}

	/**
	 * Collects the voice clip URLs of a text into audioList and returns the text without them.
	 * Null gives "".
	 */
	public static String getAudioList(List<String> audioList, String text) {
		if (text == null) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		Matcher m = PT_AUDIO.matcher(text);
		while (m.find()) {
			audioList.add(m.group(1));
			m.appendReplacement(sb, "");
		}
		m.appendTail(sb);
		return sb.toString();
	}

	/**
	 * True when the text holds a picture (a face alone does not count).
	 */
	public static boolean hasImage(String text) {
		if (text == null) {
			return false;
		}
		List<String> images = new ArrayList<String>();
		getImageList(images, text);
		return images.size() > 0;
	}

	/**
	 * True when the text holds a voice clip.
	 */
	public static boolean hasAudio(String text) {
		return text != null && PT_AUDIO.matcher(text).find();
	}

	private static boolean isFace(String url) {
		return url != null && url.contains(FACE_FOLDER);
	}

	/**
	 * Text of a feed entry: the title for a "say" (CKSS), else the summary (the title when the
	 * summary is empty), without its pictures, after the type prefix (see getMoreZujiContent).
	 */
	public static SpannableStringBuilder getDongTaiContent(DynamicContent data, Context context) {
		return getMoreZujiContent(data.getObjType(), getEntryText(data), context);
	}

	/**
	 * Text of an entry after its type prefix: "求助：" (seek help) in green, "文章：" (article) in
	 * orange; other types get none.
	 */
	public static SpannableStringBuilder getMoreZujiContent(int objType, String text, Context context) {
		return getMoreZujiContent(objType, text, false, context);
	}

	/**
	 * As getMoreZujiContent(int, String, Context); for a child entry (the shown user acted on
	 * someone else's entry) the prefix reads "回复了求助：", "回复了文章：" or "回复了：".
	 */
	public static SpannableStringBuilder getMoreZujiContent(int objType, String text, boolean isChild,
			Context context) {
		String typeName = "";
		int color = 0;
		if (objType == EnumConstDef.ObjType.ObjType_QZ.getValue()) {
			typeName = "求助";
			color = context.getResources().getColor(R.color.green_text);
		} else if (objType == EnumConstDef.ObjType.ObjType_WZ.getValue()) {
			typeName = "文章";
			color = context.getResources().getColor(R.color.orange_style);
		}
		String prefix;
		if (isChild) {
			prefix = "回复了" + typeName + "：";
			if (color == 0) {
				color = context.getResources().getColor(R.color.blue_style);
			}
		} else {
			prefix = typeName.length() > 0 ? typeName + "：" : "";
		}
		SpannableStringBuilder builder = new SpannableStringBuilder(prefix);
		if (prefix.length() > 0) {
			builder.setSpan(new ForegroundColorSpan(color), 0, prefix.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		builder.append(text == null ? "" : text);
		return builder;
	}

	/**
	 * Entry text with its prefix; a child entry when data.isChild is set.
	 */
	public static SpannableStringBuilder getMoreZujiContent(DynamicContent data, Context context) {
		return getMoreZujiContent(data.getObjType(), getEntryText(data), data.isChild, context);
	}

	/**
	 * Entry text with its prefix; a child entry when isChild is set.
	 */
	public static SpannableStringBuilder getMoreZujiContent1(boolean isChild, DynamicContent data,
			Context context) {
		return getMoreZujiContent(data.getObjType(), getEntryText(data), isChild, context);
	}

	private static String getEntryText(DynamicContent data) {
		String text;
		if (data.getObjType() == EnumConstDef.ObjType.ObjType_CKSS.getValue()) {
			text = data.getObjTitle();
		} else {
			text = data.getObjSummary();
			if (text == null || text.length() == 0) {
				text = data.getObjTitle();
			}
		}
		return getImageList(new ArrayList<String>(), text);
	}
}
