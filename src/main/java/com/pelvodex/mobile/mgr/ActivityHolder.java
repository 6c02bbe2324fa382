/*
 * Keeps a single, lazily created registry from activity class to the activity instance last added
 * for that class, so other code can reach an activity by its class.
 */
package com.pelvodex.mobile.mgr;

import android.app.Activity;

import java.util.HashMap;

public class ActivityHolder {

	private HashMap<Class<? extends Activity>, Activity> activityMap;

	private static ActivityHolder manager;

	private ActivityHolder() {
		activityMap = new HashMap<Class<? extends Activity>, Activity>();
	}

	public static ActivityHolder getInstance() {
		if (manager == null) {
			manager = new ActivityHolder();
		}
		return manager;
	}

	/**
	 * A later activity of the same class replaces the earlier one in the map.
	 */
	public void addActivity(Activity activity) {
		activityMap.put(activity.getClass(), activity);
	}

	/**
	 * Returns null if nothing of that class was added.
	 */
	public Activity getActivity(Class<? extends Activity> key) {
		return activityMap.get(key);
	}

}
