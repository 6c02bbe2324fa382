package com.pelvodex.mobile.common;

/**
 * File name helpers.
 */
public class FileUtils {

	/** the last path segment of a path or URL, without query or fragment; "" for null */
	public static String getFileName(String path) {
		if (path == null) {
			return "";
		}
		int end = path.length();
		int q = path.indexOf('?');
		if (q >= 0) {
			end = q;
		}
		int h = path.indexOf('#');
		if (h >= 0 && h < end) {
			end = h;
		}
		String p = path.substring(0, end);
		return p.substring(Math.max(p.lastIndexOf('/'), p.lastIndexOf('\\')) + 1);
	}
}
