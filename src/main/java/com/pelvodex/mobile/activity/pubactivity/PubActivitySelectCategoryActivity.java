/*
 * Starts publishing a new activity. The clicked category button's view id is looked up in
 * ActivityCategoryModel's map, its dictionary code is stored in the static category, and the
 * shared publish state in PubActivityMainActivity is reset before that screen opens. A second
 * button switches to CooperationActivity.
 */
package com.pelvodex.mobile.activity.pubactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelvodex.mobile.R;
import com.pelvodex.mobile.activity.BaseActivity;
import com.pelvodex.mobile.activity.CooperationActivity;
import com.pelvodex.mobile.common.ActivityHelper;
import com.pelvodex.mobile.model.ActivityCategoryModel;

import java.util.HashMap;

public class PubActivitySelectCategoryActivity extends BaseActivity {
	
	/**
	 * Holds the dictionary code of the last picked category in a static field, so it stays
	 * readable after this screen is gone.
	 */
	public static String category = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pub_activity_select_category_step1);
	}

	@Override
	public void initViews() {
		
	}
	
	@Override
	public void addListeners() {
		
	}
	
	public void btnCategoryClick(View v) {
		// The map is keyed by button view id, so each category button's id must be a key in
		// getCategoryMap4PubActivity.
		HashMap<Integer,ActivityCategoryModel> map = ActivityCategoryModel.getCategoryMap4PubActivity();
		ActivityCategoryModel model = map.get(v.getId());
		category = model.categoryDictCode;
		// each category chosen here starts a new publish: nothing of an earlier one is kept
		PubActivityMainActivity.qfenActivityDetailVO = null;
		PubActivityMainActivity.activityContent = "";
		PubActivityMainActivity.activityImage = "";
		Intent intent = new Intent(this, PubActivityMainActivity.class);
		startActivity(intent);
	}
	
	public void btnDaifaClick(View v) {
		ActivityHelper.switchActivityByReorder2Front(this, CooperationActivity.class, false); 
	}
	
	public void btnBackClick(View v) {
		finish();
	}
	
}
