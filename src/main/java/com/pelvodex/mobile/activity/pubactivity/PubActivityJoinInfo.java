/*
 * Screen for the registration contact details of an activity being published. The complete button
 * copies the contact name and phone into static fields of PubActivityMainActivity, which posts
 * them with its form on submit. Both buttons bring that main screen back to the front.
 */
package com.pelvodex.mobile.activity.pubactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.pelvodex.mobile.R;
import com.pelvodex.mobile.activity.BaseActivity;
import com.pelvodex.mobile.common.APPCommonMethod;

/**
 * 活动报名信息设置界面
 */
public class PubActivityJoinInfo extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered so that the main screen's back button can finish it together with the rest of
		// the publish flow.
		PubActivityContext.getInstance().addActivity(this);
		setContentView(R.layout.pub_activity_join_info);
	}

	@Override
	public void initViews() {

	}

	@Override
	public void addListeners() {

	}

	/**
	 * 完成设置单击
	 * 
	 * @param v
	 */
	public void btnCompleteClick(View v) {
		EditText editTextContactUser = (EditText) this.findViewById(R.id.editTextContactUser);
		EditText editTextContactTel = (EditText) this.findViewById(R.id.editTextContactTel);
		PubActivityMainActivity.registrationContactUser = APPCommonMethod.null2String(editTextContactUser.getText().toString());
		PubActivityMainActivity.registrationContactTel = APPCommonMethod.null2String(editTextContactTel.getText().toString());
		Intent intent = new Intent(this, PubActivityMainActivity.class);
		// Reorder-to-front reuses the main screen instance already in the task instead of stacking
		// a new copy, so its typed values remain.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("FROM_ACTIVITY", this.getClass().getName());
		startActivity(intent);
	}

	/**
	 * 返回单击
	 * 
	 * @param v
	 */
	public void btnBackClick(View v) {
		Intent intent = new Intent(this, PubActivityMainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("FROM_ACTIVITY", this.getClass().getName());
		startActivity(intent);
	}
}
