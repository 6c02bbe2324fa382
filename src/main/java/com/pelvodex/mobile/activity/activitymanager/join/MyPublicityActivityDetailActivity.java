/*
 * Shows a fixed layout with no data bound and finishes itself from the back handler; initViews and
 * addListeners are left empty.
 */
package com.pelvodex.mobile.activity.activitymanager.join;

import android.os.Bundle;
import android.view.View;

import com.pelvodex.mobile.R;
import com.pelvodex.mobile.activity.BaseActivity;

public class MyPublicityActivityDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manager_my_publicity_detail_activity);
	}

	@Override
	public void initViews() {
		
		
	}

	@Override
	public void addListeners() {
	
	}


	
	public void btnBackClick(View view) {
		this.finish();
	}
}
