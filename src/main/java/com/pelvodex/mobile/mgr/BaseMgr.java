/*
 * Stores one static AppContext shared by every manager; each constructor call overwrites it with
 * the context passed in.
 */
package com.pelvodex.mobile.mgr;

public class BaseMgr {
	public static AppContext appContext;
	public BaseMgr(AppContext appContext){
		BaseMgr.appContext = appContext;
	}
	
	public static AppContext getAppContext(){
		return appContext;
	}
}
