/*
 * Shows a cached bitmap at once, otherwise the default bitmap while a four-thread pool fetches the
 * URL through APPFileTool. A fetched bitmap is put into the shared LruCache and posted to the main
 * thread. VIEW_URLS holds the latest URL asked for each view, and the post sets the bitmap only if
 * that URL is still the view's, so late results for a reused view are dropped.
 */
package com.pelvodex.mobile.common;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.pelvodex.mobile.common.files.APPFileTool;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads remote images into ImageViews in the background (via APPFileTool), showing a default
 * bitmap meanwhile and keeping loaded bitmaps in a shared memory cache.
 */
public class BitmapManager {

	/**
	 * The budget is an eighth of the VM's maximum heap, counted in bitmap bytes by sizeOf; a 256
	 * MB heap allows 32 MB.
	 */
	private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	/** the URL each view should show last; a recycled view drops older results */
	private static final Map<ImageView, String> VIEW_URLS = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	private static final ExecutorService POOL = Executors.newFixedThreadPool(4);
	private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

	private Bitmap defaultBmp;

	public BitmapManager(Bitmap defaultBmp) {
		this.defaultBmp = defaultBmp;
	}

	public void setDefaultBmp(Bitmap bmp) {
		this.defaultBmp = bmp;
	}

	public void loadBitmap(final String url, final ImageView imageView) {
		// Recorded first, even for a null URL, so a pending load for the view's earlier URL is
		// ignored when it finishes.
		VIEW_URLS.put(imageView, url);
		Bitmap cached = url == null ? null : CACHE.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageBitmap(defaultBmp);
		if (url == null || url.length() == 0) {
			return;
		}
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bmp = APPFileTool.getInstance().getHttpBitmap(url);
				if (bmp == null) {
					return;
				}
				CACHE.put(url, bmp);
				MAIN_HANDLER.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(VIEW_URLS.get(imageView))) {
							imageView.setImageBitmap(bmp);
						}
					}
				});
			}
		});
	}
}
