/*
 * Screen for the user's order list that only inflates its layout: initViews and addListeners are
 * empty, and the back handler finishes the activity.
 */
package com.pelvodex.mobile.activity.activitymanager.order;

import android.os.Bundle;
import android.view.View;

import com.pelvodex.mobile.R;
import com.pelvodex.mobile.activity.BaseActivity;

public class MyOrderListActivity extends BaseActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manager_my_order_list_activity);
	}
	
	
	@Override
	public void initViews() {
		
	}
	
	@Override
	public void addListeners() {
	}
	
	
	public void btnBackClick(View v){
		finish();
	}
	
	
}
