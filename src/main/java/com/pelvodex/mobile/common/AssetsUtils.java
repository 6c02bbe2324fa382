package com.pelvodex.mobile.common;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Asset helpers.
 */
public class AssetsUtils {

	/**
	 * Copies an asset into the app's cache directory (external if present) and returns the file;
	 * null when the asset cannot be copied.
	 */
	public static File copyAssets2CacheDir(Context context, String assetName, String fileName) {
		File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
		File dest = new File(dir, fileName);
		try {
			return save(context.getAssets().open(assetName), dest);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Writes the stream to the file and closes both; the file, or null when writing fails. */
	static File save(InputStream in, File dest) {
		OutputStream out = null;
		try {
			out = new FileOutputStream(dest);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return dest;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				in.close();
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
