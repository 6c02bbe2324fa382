/*
 * Measures and clears the app's caches: both cache directories and the top-level entries of the
 * app's private files directory. clearAllCache empties both cache directories and then calls
 * AppContext.deleteObject for the files.
 */
package com.pelvodex.mobile.common.cache;

import android.content.Context;

import com.pelvodex.mobile.mgr.AppContext;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Size and clearing of the app's caches: the cache directories (internal and external) and the
 * data cache files of AppContext (saveObject, kept in the app's files).
 */
public class APPCacheManager {

	/** the total size, formatted like "0KB", "12.5KB", "3.2MB" */
	public static String getTotalCacheSize(Context context) {
		// dirSize returns 0 for a null directory, so a missing external cache adds nothing.
		long size = dirSize(context.getCacheDir()) + dirSize(context.getExternalCacheDir());
		// Only the top-level entries of the files directory are counted here, without recursion.
		for (String name : context.fileList()) {
			size += context.getFileStreamPath(name).length();
		}
		return formatSize(size);
	}

	public static void clearAllCache(Context context) {
		deleteChildren(context.getCacheDir());
		deleteChildren(context.getExternalCacheDir());
		AppContext.getInstance().deleteObject("", true);
	}

	private static long dirSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File f : children) {
				size += dirSize(f);
			}
		}
		return size;
	}

	private static void deleteChildren(File dir) {
		File[] children = dir == null ? null : dir.listFiles();
		if (children == null) {
			return;
		}
		for (File f : children) {
			// Children go before their directory because File.delete fails on a non-empty one; the
			// starting directory itself is kept.
			if (f.isDirectory()) {
				deleteChildren(f);
			}
			f.delete();
		}
	}

	private static String formatSize(long bytes) {
		double kb = bytes / 1024d;
		// Anything under 1024 bytes is reported as "0KB".
		if (kb < 1) {
			return "0KB";
		}
		String[] units = { "KB", "MB", "GB", "TB" };
		double value = kb;
		int unit = 0;
		// Example: 1,572,864 bytes is 1536 KB, divided once to 1.5, giving "1.5MB"; TB is the cap
		// however large the value.
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		// Rounded to two decimals and trailing zeros stripped, so 2.50 shows as "2.5".
		return new BigDecimal(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()
				+ units[unit];
	}
}
