/*
 * Offers three mutually exclusive checkboxes and returns the chosen code to PubActivityPublicity
 * under INTENT_KEY_SEX. checkBoxSexSelect keeps the sex field and the boxes in step, and
 * btnCompleteClick refuses to leave until one box has been picked.
 */
package com.pelvodex.mobile.activity.pubactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.pelvodex.mobile.R;
import com.pelvodex.mobile.activity.BaseActivity;
import com.pelvodex.mobile.common.UIHelper;

public class PubActivityPublicitySex extends BaseActivity {
	public static String INTENT_KEY_SEX = "INTENT_KEY_SEX";

	private PageViewHolder pageViewHolder;

	/**
	 * Stays -1 until a box is clicked. After that it is 0 for checkBoxBoy, 1 for checkBoxGirl or 2
	 * for checkBoxAll.
	 */
	private int sex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PubActivityContext.getInstance().addActivity(this);

		setContentView(R.layout.pub_activity_publicity_sex);
	}

	@Override
	public void initViews() {
		pageViewHolder = new PageViewHolder();
		pageViewHolder.init(this);
	}

	@Override
	public void addListeners() {

	}

	/**
	 * After validation, the int code goes out under INTENT_KEY_SEX, the existing
	 * PubActivityPublicity is brought forward, and this screen finishes.
	 */
	public void btnCompleteClick(View v) {
		if (dataValidate()) {
			Intent intent = new Intent(PubActivityPublicitySex.this, PubActivityPublicity.class);
			intent.putExtra(INTENT_KEY_SEX, sex);
			intent.putExtra("FROM_ACTIVITY", this.getClass().getName());
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Blocks only while sex is still -1, that is, before any box has been clicked.
	 */
	private boolean dataValidate() {
		boolean valid = true;
		if (this.sex == -1) {
			UIHelper.alert(this, "提示", "请选择性别!");
			valid = false;
		}
		return valid;
	}

	public void btnBackClick(View v) {
		finish();
	}

	/**
	 * Makes the three checkboxes behave as one radio group. Clicking an already checked box would
	 * un-check it, but this handler sets it checked again, so one box always stays ticked once
	 * picked.
	 */
	public void checkBoxSexSelect(View v) {
		CheckBox cb = (CheckBox) v;
		if (cb.getId() == R.id.checkBoxBoy) {
			pageViewHolder.checkBoxBoy.setChecked(true);
			pageViewHolder.checkBoxGirl.setChecked(false);
			pageViewHolder.checkBoxAll.setChecked(false);
			this.sex = 0;
		}
		if (cb.getId() == R.id.checkBoxGirl) {
			pageViewHolder.checkBoxBoy.setChecked(false);
			pageViewHolder.checkBoxGirl.setChecked(true);
			pageViewHolder.checkBoxAll.setChecked(false);
			this.sex = 1;
		}
		if (cb.getId() == R.id.checkBoxAll) {
			pageViewHolder.checkBoxBoy.setChecked(false);
			pageViewHolder.checkBoxGirl.setChecked(false);
			pageViewHolder.checkBoxAll.setChecked(true);
			this.sex = 2;
		}
	}

	private class PageViewHolder {
		public CheckBox checkBoxBoy;
		public CheckBox checkBoxGirl;
		public CheckBox checkBoxAll;

		public void init(Activity activity) {
			checkBoxBoy = (CheckBox) activity.findViewById(R.id.checkBoxBoy);
			checkBoxGirl = (CheckBox) activity.findViewById(R.id.checkBoxGirl);
			checkBoxAll = (CheckBox) activity.findViewById(R.id.checkBoxAll);
		}
	}
}
