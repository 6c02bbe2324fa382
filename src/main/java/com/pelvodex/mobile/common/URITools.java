package com.pelvodex.mobile.common;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.InputStream;

/**
 * Uri helpers.
 */
public class URITools {

	/**
	 * The local file path of a file: or content: Uri. A content Uri without a file path (e.g. from
	 * a document provider) is copied into the cache directory and that copy's path is returned.
	 * Null when the Uri cannot be read.
	 */
	public static String getRealFilePath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		String scheme = uri.getScheme();
		if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
			return uri.getPath();
		}
		if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			return null;
		}
		String path = null;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
				if (index > -1) {
					path = cursor.getString(index);
				}
			}
		} catch (Exception e) {
			// the provider has no DATA column
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		if (path != null && new File(path).canRead()) {
			return path;
		}
		return copyToCache(context, uri);
	}

	private static String copyToCache(Context context, Uri uri) {
		String name = uri.getLastPathSegment();
		if (name == null || name.length() == 0 || name.contains("/")) {
			name = String.valueOf(System.currentTimeMillis());
		}
		File dest = new File(context.getCacheDir(), "uri_" + name);
		try {
			InputStream in = context.getContentResolver().openInputStream(uri);
			File saved = in == null ? null : AssetsUtils.save(in, dest);
			return saved == null ? null : saved.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
