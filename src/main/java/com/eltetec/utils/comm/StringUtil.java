/*
 * Null-safe string checks, and length counting where each char below 0x80 counts 1 and every other
 * char counts 2. getStrLength and getContentSubStr share charLength, so a length limit and the cut
 * agree.
 */
package com.eltetec.utils.comm;

/**
 * 类描述: 字符串工具。长度按字数限制计算: ASCII 字符算 1, 汉字等其他字符算 2。
 */
public class StringUtil {

	/**
	 * 空串判断: null、只有空白或 "null" 都算空
	 */
	public static boolean isNull(String str) {
		// Example: "  NULL " counts as empty after trimming and ignoring case.
		return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
	}

	/**
	 * 是否全是空白(空格、换行等), 空串不算
	 */
	public static boolean delContinuSpaceTag(String str) {
		if (str == null || str.length() == 0) {
			return false;
		}
		return str.trim().length() == 0;
	}

	/**
	 * 字符串长度: ASCII 字符算 1, 其他字符算 2
	 */
	public static int getStrLength(String str) {
		if (str == null) {
			return 0;
		}
		int length = 0;
		for (int i = 0; i < str.length(); i++) {
			length += charLength(str.charAt(i));
		}
		return length;
	}

	/**
	 * 截取前面长度(按 getStrLength 计算)不超过 maxLen 的部分
	 */
	public static String getContentSubStr(String str, int maxLen) {
		if (str == null) {
			return "";
		}
		int length = 0;
		for (int i = 0; i < str.length(); i++) {
			length += charLength(str.charAt(i));
			if (length > maxLen) {
				// Example: "ab汉字" with maxLen 4 sums 1, 2, 4, then 6 > 4 at i = 3, giving "ab汉"; a
				// character that would straddle the limit is dropped whole.
				return str.substring(0, i);
			}
		}
		return str;
	}

	private static int charLength(char c) {
		// This is per UTF-16 char, so a character stored as a surrogate pair counts 4.
		return c < 0x80 ? 1 : 2;
	}
}
