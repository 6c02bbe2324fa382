/*
 * Acts as an entry menu for activity management: one handler opens the list of activities the user
 * published. Another checks for a stored user and either starts login or jumps to a tab of
 * ActivityActivity. The back handler closes the screen.
 */
package com.pelvodex.mobile.activity.activitymanager.join;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelvodex.mobile.R;
import com.pelvodex.mobile.activity.ActivityActivity;
import com.pelvodex.mobile.activity.BaseActivity;
import com.pelvodex.mobile.common.ActivityHelper;
import com.pelvodex.mobile.model.QfenUser;
import com.pelvodex.mobile.service.PreferencesService;

public class ActivityJoinManagerActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manager_join_activity);
	}

	@Override
	public void initViews() {
		
		
	}

	@Override
	public void addListeners() {
	
	}
	public void relativeLayoutMyPubActivityClick(View view) {
		Intent intent = new Intent(this, MyPubActivityListActivity.class);
		this.startActivity(intent);
	}
	public void relativeLayoutMyJoinActivityClick(View view) {
		
		// A new PreferencesService is made on each click, so the stored user is read fresh every
		// time rather than kept on the screen.
		PreferencesService mPrefercesService = new PreferencesService(this);
		QfenUser qfenUser = mPrefercesService.getQfenUserPreferences();
		
		if(qfenUser==null){
			ActivityHelper.startLoginActivityForResult(this);
		}else{
			// The static tab index is set before the switch so that it already holds 2 when
			// ActivityActivity is brought to the front.
			ActivityActivity.showTabIndex = 2;
			ActivityHelper.switchActivityByReorder2Front(this, ActivityActivity.class,false);
		}
	}
	public void btnBackClick(View view) {
		this.finish();
	}
}
