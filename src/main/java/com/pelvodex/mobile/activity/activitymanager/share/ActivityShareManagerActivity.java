/*
 * Menu screen for activity sharing, with two entries: one leads to the user's own shared
 * activities and requires a saved login, and the other opens the list of publicity activities.
 */
package com.pelvodex.mobile.activity.activitymanager.share;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelvodex.mobile.R;
import com.pelvodex.mobile.activity.ActivityActivity;
import com.pelvodex.mobile.activity.BaseActivity;
import com.pelvodex.mobile.common.ActivityHelper;
import com.pelvodex.mobile.model.QfenUser;
import com.pelvodex.mobile.service.PreferencesService;

/**
 * 活动分享管理
 * */
public class ActivityShareManagerActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_manager_share_activity);
		
	}

	
	@Override
	public void initViews() {
		
	}

	@Override
	public void addListeners() {
		
	}

	/**
	 * Has the public void (View) signature that Android needs for a layout onClick handler. With
	 * no saved user it starts login for a result; otherwise it sets the static showTabIndex to 1
	 * before bringing ActivityActivity to the front, so the index is already set when that screen
	 * comes forward.
	 */
	public void relativeLayoutMyShareActivityClick(View v){
		PreferencesService mPrefercesService = new PreferencesService(this);
		QfenUser qfenUser = mPrefercesService.getQfenUserPreferences();
		if(qfenUser==null){
			ActivityHelper.startLoginActivityForResult(this);
		}else{
			ActivityActivity.showTabIndex = 1;
			ActivityHelper.switchActivityByReorder2Front(this, ActivityActivity.class, false);
		}
		
	}
	
	public void relativeLayoutMyPublicityActivityClick(View v){
		// Starts the publicity list with no extras.
		Intent intent = new Intent(this, MyPublicityActivityListActivity.class);
		this.startActivity(intent);
	}
	
	public void btnBackClick(View v){
		finish();
	}

}
