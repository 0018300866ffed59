/*
 * Null-tolerant emptiness checks; a string of only spaces counts as not empty.
 */
package com.solretix.android.offers.util;

public class StringUtils {

	/**
	 * null 和 "" 都算空
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}
}
