/*
 * Displays a screen whose heading comes from the static title field, which onCreate reads once, so
 * callers set it before starting the activity; the back button finishes the activity.
 */
package com.pelvodex.mobile.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelvodex.mobile.R;

public class FjjDetailTipMsgActivity extends BaseActivity {

	/**
	 * 界面标题
	 */
	public static String title="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fjj_detail_tip_msg);

		TextView tv = (TextView) findViewById(R.id.textViewTitle);
		tv.setText(title);
	}

	@Override
	public void initViews() {

	}

	@Override
	public void addListeners() {

	}

	/**
	 * 返回
	 */
	public void btnBackClick(View v) {
		finish();
	}
}
