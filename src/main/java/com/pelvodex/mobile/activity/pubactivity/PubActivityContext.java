/*
 * Keeps one live instance of each publishing screen, keyed by its class, so screens can reach each
 * other (PubActivityGoodsContent finds PubActivityGoods here) and finishAllPubActivity can close
 * the whole flow at once. Each screen registers itself in onCreate through addActivity. The first
 * call also hooks lifecycle callbacks into the Application, and these remove a screen from the map
 * when it is destroyed.
 */
package com.pelvodex.mobile.activity.pubactivity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * 发布活动流程中的Activity上下文保持
 *
 */
public class PubActivityContext {
	private static PubActivityContext manager;
	/**
	 * A second instance of the same class replaces the first.
	 */
	private HashMap<Class<? extends Activity>, Activity> activityMap = new HashMap<Class<? extends Activity>, Activity>();
	private boolean callbacksRegistered;
	/**
	 * Drops a screen from the map once it is destroyed.
	 */
	private final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
		@Override
		public void onActivityStarted(Activity activity) {}
		@Override
		public void onActivityResumed(Activity activity) {}
		@Override
		public void onActivityPaused(Activity activity) {}
		@Override
		public void onActivityStopped(Activity activity) {}
		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
		@Override
		public void onActivityDestroyed(Activity activity) {
			// Removing only when the mapped instance is this one keeps a newer instance of the
			// class from being dropped when an older one is destroyed.
			if(activityMap.get(activity.getClass()) == activity)
				activityMap.remove(activity.getClass());
		}
	};
	private PubActivityContext(){
		
	}
	
	public static PubActivityContext getInstance(){
		if(manager == null)
			manager = new PubActivityContext();
		return manager;
	}
	
	public void addActivity(Activity activity){
		// The callbacks are registered once, on the application of whichever screen is added
		// first.
		if(!callbacksRegistered){
			activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
			callbacksRegistered = true;
		}
		activityMap.put(activity.getClass(), activity);
	}
	
	public Activity getActivity(Class<? extends Activity> clazz){
		return activityMap.get(clazz);
	}
	
	public void finishAllPubActivity(){
		for(Map.Entry<Class<? extends Activity>, Activity> e : activityMap.entrySet()){
			Activity activity = e.getValue();
			if(activity!=null)
				activity.finish();
		}
		activityMap.clear();
	}
}
