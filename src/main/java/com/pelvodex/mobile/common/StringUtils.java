package com.pelvodex.mobile.common;

/**
 * String checks.
 */
public class StringUtils {

	/** true for null, "" or only whitespace */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
