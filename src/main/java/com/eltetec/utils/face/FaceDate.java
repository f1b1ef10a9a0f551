/*
 * Turns emoticon codes in text into inline images. getFaceMap builds the code-to-drawable table
 * once, by reflection over R.drawable fields named e0, e1 and so on. getFaceIds exposes that table
 * in index order for the emoticon panel. replaceFace scans the text for both the "[eN]" code and
 * the older <img .../N.gif> form and lays an ImageSpan over each match it knows. The text itself
 * is left unchanged. setface and setfaceF wrap replaceFace and set the result on a TextView.
 */
package com.eltetec.utils.face;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.eltetec.R;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 类描述: 表情。文字里的表情写作 "[eN]", 对应图片 R.drawable.eN(表情面板第 N 个, 每页 21 个),
 * 显示时换成图片。旧版的表情代码 &lt;img src=".../N.gif"&gt;(或 N.png)也换成同一张图片。
 */
public class FaceDate {

	/** 表情名 → 图片, 按序号排列 */
	private static Map<String, Integer> mFaceMap;

	/** 新版 "[eN]" 或旧版 <img src=".../N.gif"> */
	private static final Pattern FACE_PATTERN = Pattern.compile(
			"\\[e(\\d+)\\]|<img[^>]*?/(\\d+)\\.(?:gif|png)[^>]*>", Pattern.CASE_INSENSITIVE);

	/** 表情显示大小(dp) */
	private static final int FACE_SIZE = 20;

	private static Map<String, Integer> getFaceMap() {
		if (mFaceMap == null) {
			Map<String, Integer> map = new LinkedHashMap<String, Integer>();
			// 从 e0 起按序号取, 取到第一个没有的为止
			for (int i = 0;; i++) {
				// The numbers must be contiguous: a missing eK stops the scan, so any eK+1 and
				// beyond are never loaded.
				try {
					Field field = R.drawable.class.getField("e" + i);
					map.put("[e" + i + "]", field.getInt(null));
				} catch (NoSuchFieldException e) {
					break;
				} catch (IllegalAccessException e) {
					break;
				}
			}
			mFaceMap = map;
		}
		return mFaceMap;
	}

	/**
	 * 各表情图片的资源 id, 下标即表情序号
	 */
	public static int[] getFaceIds() {
		Map<String, Integer> map = getFaceMap();
		int[] ids = new int[map.size()];
		int i = 0;
		// LinkedHashMap keeps insertion order, so ids[N] is the drawable for "[eN]".
		for (Integer id : map.values()) {
			ids[i++] = id;
		}
		return ids;
	}

	/**
	 * 把 builder 里的表情名换成表情图片
	 */
	public static void replaceFace(SpannableStringBuilder builder, Context context) {
		if (builder == null) {
			return;
		}
		Map<String, Integer> map = getFaceMap();
		// 20 dp is converted to pixels with rounding; at density 3 it gives 60 px.
		int size = (int) (FACE_SIZE * context.getResources().getDisplayMetrics().density + 0.5f);
		Matcher matcher = FACE_PATTERN.matcher(builder.toString());
		while (matcher.find()) {
			// Group 1 holds N from "[e12]", and group 2 holds N from the <img> form, such as "5"
			// from src="/face/5.gif". Both are looked up under "[eN]".
			String index = matcher.group(1) != null ? matcher.group(1) : matcher.group(2);
			Integer resId = map.get("[e" + index + "]");
			// A number with no drawable leaves that match as plain text.
			if (resId == null) {
				continue;
			}
			Drawable drawable = context.getResources().getDrawable(resId);
			drawable.setBounds(0, 0, size, size);
			// setSpan does not change the text, so positions found on the toString snapshot stay
			// valid for later matches.
			builder.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(),
					matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	/**
	 * 显示带表情的文字
	 */
	public static void setface(TextView textView, String content, Context context) {
		SpannableStringBuilder builder = new SpannableStringBuilder(content == null ? "" : content);
		replaceFace(builder, context);
		textView.setText(builder);
	}

	/**
	 * 显示带表情的文字(已是 SpannableStringBuilder)
	 */
	public static void setfaceF(TextView textView, SpannableStringBuilder builder, Context context) {
		replaceFace(builder, context);
		textView.setText(builder);
	}
}
