package com.pelvodex.mobile.common;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * Loads a remote image into an ImageView with a default drawable shown until it arrives.
 */
public class ImageViewLoader {

	private static ImageViewLoader instance;

	private final Context context;

	private ImageViewLoader(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized ImageViewLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ImageViewLoader(context);
		}
		return instance;
	}

	public void fromUrl(ImageView imageView, String url, int defaultResId) {
		new BitmapManager(BitmapFactory.decodeResource(context.getResources(), defaultResId))
				.loadBitmap(url, imageView);
	}
}
