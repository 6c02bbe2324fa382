/*
 * Plain screen that only inflates the share-list layout and closes itself when its back-button
 * click handler runs.
 */
package com.pelvodex.mobile.activity.activitymanager.share;

import android.os.Bundle;
import android.view.View;

import com.pelvodex.mobile.R;
import com.pelvodex.mobile.activity.BaseActivity;

public class MyShareActivityListActivity extends BaseActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_manager_my_share_list_activity);
	}
	
	@Override
	public void initViews() {
		
	}

	@Override
	public void addListeners() {
		
	}
	
	public void btnBackClick(View v){
		this.finish();
	}
}
