/*
 * Displays the details of one participant of an activity. onCreate reads a QfenActivityJoin from
 * the intent extras under that class's name, sets the layout, then calls initData. initData either
 * shows an alert that loading failed or fills five text views through PageViewHolder. The holder
 * must already have been built by initViews when initData runs, because initData uses it directly.
 */
package com.pelvodex.mobile.activity.activitymanager.join;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelvodex.mobile.R;
import com.pelvodex.mobile.activity.BaseActivity;
import com.pelvodex.mobile.common.APPCommonMethod;
import com.pelvodex.mobile.common.APPDICTTools;
import com.pelvodex.mobile.common.UIHelper;
import com.pelvodex.mobile.model.QfenActivityJoin;

public class MyPubActivityJoinUserInfoActivity extends BaseActivity {
	private QfenActivityJoin activityJoin;
	private PageViewHolder pageViewHolder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		this.activityJoin = (QfenActivityJoin) intent
				.getSerializableExtra(QfenActivityJoin.class.getName());
		setContentView(R.layout.activity_join_my_pub_activity_userinfo_activity);
		initData();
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
	 * Holds the five text views found by id in init; setDataModel writes to them, so init must run
	 * first.
	 */
	private final class PageViewHolder {

		public TextView textViewJoinUserRegName;
		public TextView textViewRealName;
		public TextView textViewPhone;
		public TextView textViewJob;
		public TextView textViewEmail;

		public void init(Activity activity) {
			textViewJoinUserRegName = (TextView) activity
					.findViewById(R.id.textViewJoinUserRegName);
			textViewRealName = (TextView) activity
					.findViewById(R.id.textViewRealName);

			textViewPhone = (TextView) activity
					.findViewById(R.id.textViewPhone);
			textViewJob = (TextView) activity.findViewById(R.id.textViewJob);
			textViewEmail = (TextView) activity
					.findViewById(R.id.textViewEmail);

		}

		public void setDataModel(QfenActivityJoin activityJoin) {
			// A null join or a null user leaves every field as the layout set it. A null nickname
			// gets a fixed placeholder. The other strings go through null2String, and the job code
			// is turned into a name by APPDICTTools.getJobName.
			if (activityJoin != null && activityJoin.user != null) {
				if (activityJoin.user.nickName == null) {
					textViewJoinUserRegName.setText(">无名<");
				} else {
					textViewJoinUserRegName.setText(activityJoin.user.nickName);
				}
				textViewRealName.setText(APPCommonMethod
						.null2String(activityJoin.user.realName));
				textViewPhone.setText(APPCommonMethod
						.null2String(activityJoin.user.phone));
				textViewJob.setText(APPDICTTools
						.getJobName(activityJoin.user.job));
				textViewEmail.setText(APPCommonMethod
						.null2String(activityJoin.user.email));

			}
		}
	}

	private void initData() {
		if (activityJoin == null) {
			UIHelper.alert(this, "提示", "数据获取失败!");
		} else {
			pageViewHolder.setDataModel(activityJoin);
		}
	}

	public void btnBackClick(View view) {
		this.finish();
	}
}
