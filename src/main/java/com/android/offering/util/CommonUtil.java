/*
 * Holds one string helper: isNull is true for null, empty or whitespace-only text, where trim
 * strips the characters up to U+0020.
 */
package com.android.offering.util;

public class CommonUtil {

	/** 字符串为 null 或只有空白 */
	public static boolean isNull(String str) {
		return str == null || str.trim().length() == 0;
	}
}
