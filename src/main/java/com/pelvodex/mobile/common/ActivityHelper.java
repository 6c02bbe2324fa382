/*
 * Starts other screens through Intents, mostly with FLAG_ACTIVITY_REORDER_TO_FRONT, so a running
 * instance of the target is brought forward instead of a new one being created. Only the first
 * overload catches errors, and only it can finish the calling screen.
 */
package com.pelvodex.mobile.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelvodex.mobile.activity.LoginActivity;

/**
 * 页面通用跳转操作
 * 
 */
public class ActivityHelper {
	public static void switchActivityByReorder2Front(Activity activity, Class<?> target,
			boolean finishActivity) {
		try {
			Intent intent = new Intent(activity, target);
			
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			activity.startActivity(intent);
			
			// finish runs after startActivity, so the target is launched before the caller leaves
			// the back stack.
			if (finishActivity) {
				activity.finish();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	public static void switchActivityByReorder2Front(Context context, Class<?> target,
			Bundle bundle) {
		Intent intent = new Intent(context, target);
		
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}
	public static void switchActivity(Context context, Class<?> target, Bundle bundle,
			boolean FLAG_ACTIVITY_REORDER_TO_FRONT) {
		Intent intent = new Intent(context, target);
		
		// The flag is added only when the boolean parameter is true.
		if (FLAG_ACTIVITY_REORDER_TO_FRONT) {
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		}

		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}
	
	
	public static void startLoginActivityForResult(Activity activity) {
		Intent intent = new Intent(activity, LoginActivity.class);
		// setFlags replaces any existing flags instead of adding to them; the result comes back to
		// the caller's onActivityResult with request code 1001.
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		activity.startActivityForResult(intent, 1001);
	}
	
}
