package com.pelvodex.mobile.common;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * View and screen helpers.
 */
public class ViewTools {

	/** the width of the activity's display in pixels */
	public static int getWindowsWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
}
