/*
 * Menu screen that opens one of four manager screens, for share, join, order and lottery
 * activities. Each public method with a single View parameter is a click handler that starts its
 * screen with an explicit Intent.
 */
package com.pelvodex.mobile.activity.activitymanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelvodex.mobile.R;
import com.pelvodex.mobile.activity.BaseActivity;
import com.pelvodex.mobile.activity.activitymanager.join.ActivityJoinManagerActivity;
import com.pelvodex.mobile.activity.activitymanager.lottery.ActivityLotteryManagerActivity;
import com.pelvodex.mobile.activity.activitymanager.order.ActivityOrderManagerActivity;
import com.pelvodex.mobile.activity.activitymanager.share.ActivityShareManagerActivity;
import com.pelvodex.mobile.common.UIHelper;

public class ActivityManagerActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manager_activity);
	}

	@Override
	public void initViews() {
	}

	@Override
	public void addListeners() {

	}

	public void relativeLayoutShareActivityClick(View v) {
		Intent intent = new Intent(this, ActivityShareManagerActivity.class);
		startActivity(intent);
	}

	public void relativeLayoutJoinActivityClick(View v) {
		Intent intent = new Intent(this, ActivityJoinManagerActivity.class);
		startActivity(intent);
	}

	public void relativeLayoutOrderManagerClick(View v) {
		Intent intent = new Intent(this, ActivityOrderManagerActivity.class);
		startActivity(intent);
	}

	public void relativeLayoutLotteryManagerClick(View v) {
		Intent intent = new Intent(this, ActivityLotteryManagerActivity.class);
		startActivity(intent);
	}

	public void relativeLayoutFenxiaoClick(View v) {
		// This entry opens nothing; it only shows an alert dialog.
		UIHelper.alert(this, "提示", "暂未开放，敬请等待!");
	}

	public void btnBackClick(View v) {
		// Back only finishes this screen, returning to whatever started it.
		this.finish();
	}

}
