/*
 * Menu screen for order management, with one entry for the user's own orders and one for the
 * per-product sales order list. The click handlers take a View and are not registered in
 * addListeners, which is empty.
 */
package com.pelvodex.mobile.activity.activitymanager.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelvodex.mobile.R;
import com.pelvodex.mobile.activity.ActivityActivity;
import com.pelvodex.mobile.activity.BaseActivity;
import com.pelvodex.mobile.common.ActivityHelper;
import com.pelvodex.mobile.model.QfenUser;
import com.pelvodex.mobile.service.PreferencesService;

public class ActivityOrderManagerActivity extends BaseActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_manager_order_activity);
	}
	
	
	@Override
	public void initViews() {
		
	}
	
	@Override
	public void addListeners() {
		
	}
	
	/**
	 * Reads the saved user from preferences. A null user means nobody is signed in, so the login
	 * screen is started for a result instead.
	 */
	public void relativeLayoutMyOrderActivityClick(View v){
		PreferencesService mPrefercesService = new PreferencesService(this);
		QfenUser qfenUser = mPrefercesService.getQfenUserPreferences();
		if(qfenUser==null){
			//如果没有登录，跳转到登录页面
			ActivityHelper.startLoginActivityForResult(this);
		}else{
			// Sets the shared static tab index to 0 for ActivityActivity to read, then brings that
			// activity to the front.
			ActivityActivity.showTabIndex = 0;
			ActivityHelper.switchActivityByReorder2Front(this, ActivityActivity.class, false);
		}
	}
	
	/**
	 * 我的销售订单列表（按产品）
	 * @param v
	 */
	public void relativeLayoutMYSaleOrderActivityClick(View v){
		Intent intent = new Intent(this,MySaleGoodsListActivity.class);
		startActivity(intent);
	}
	
	public void btnBackClick(View v){
		finish();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
}
