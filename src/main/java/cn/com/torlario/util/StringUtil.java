/*
 * Null-safe string checks; isEmpty counts only null or length 0, so a single space is not empty.
 */
package cn.com.torlario.util;

public class StringUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * null 返回 ""，否则去掉首尾空白
	 */
	public static String trimNull(String str) {
		return str == null ? "" : str.trim();
	}
}
