/*
 * Keeps a process-wide registry that holds one Activity per concrete class, so screens that
 * register themselves can be looked up by class or finished together. getInstance creates the
 * single instance on first use, and finishAllPubActivity finishes every entry before emptying the
 * map.
 */
package com.pelvodex.mobile.activity;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AccountSettingActivityContext {

    private HashMap<Class<? extends Activity>, Activity> activityMap = new HashMap<Class<? extends Activity>, Activity>();
    private static AccountSettingActivityContext manager;

    private AccountSettingActivityContext() {
    }

    public static AccountSettingActivityContext getInstance() {
        if (manager == null) {
            manager = new AccountSettingActivityContext();
        }
        return manager;
    }

    public void addActivity(Activity activity) {
        // Keyed by runtime class, so a second instance of the same class replaces the first
        // without finishing it.
        activityMap.put(activity.getClass(), activity);
    }

    public Activity getActivity(Class<? extends Activity> clazz) {
        return activityMap.get(clazz);
    }

    public void finishAllPubActivity() {
        for (Map.Entry<Class<? extends Activity>, Activity> e : activityMap.entrySet()) {
            Activity activity = e.getValue();
            if (activity != null) {
                activity.finish();
            }
        }
        activityMap.clear();
    }
}
