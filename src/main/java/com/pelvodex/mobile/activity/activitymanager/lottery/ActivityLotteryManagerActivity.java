/*
 * Acts as a menu screen for lottery records: it shows a layout and opens either the current user's
 * own lottery record list or the users' lottery record list, each in a new activity, while the
 * back handler closes it.
 */
package com.pelvodex.mobile.activity.activitymanager.lottery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelvodex.mobile.R;
import com.pelvodex.mobile.activity.BaseActivity;

/**
 * 粉丝参与我的抽奖活动
 */
public class ActivityLotteryManagerActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager_lottery_activity);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void addListeners() {

    }

    /**
     * 我的抽奖记录
     * @param v
     */
    public void relativeLayoutMyLotteryRecordClick(View v){
        // The intent carries no extras, so the list screen loads its first page on its own.
        Intent intent = new Intent(this,MyLotteryRecordListActivity.class);
        startActivity(intent);
    }
    /**
     * 用户抽奖记录
     * @param v
     */
    public void relativeLayoutUserLotteryRecordClick(View v){
        Intent intent = new Intent(this,UserLotteryRecordListActivity.class);
        startActivity(intent);
    }

    public void btnBackClick(View v){
        this.finish();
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
