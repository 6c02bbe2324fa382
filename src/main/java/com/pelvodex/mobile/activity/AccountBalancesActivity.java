/*
 * Shows the user's balance and ID-card approval status, and routes row taps to the help,
 * withdrawal, withdrawal-list, share-record and earnings screens. Each onResume reruns initData.
 * initData reads the cached user from PreferencesService, calls the user-info sync, writes the
 * balance, and sets the approve button's text and clickability from the status code. itemClick
 * rereads the cached status on every tap, so the withdrawal screens open only for the approved
 * status.
 */
package com.pelvodex.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvodex.mobile.R;
import com.pelvodex.mobile.common.APPAPITools;
import com.pelvodex.mobile.common.APPCommonMethod;
import com.pelvodex.mobile.common.ActivityHelper;
import com.pelvodex.mobile.common.UIHelper;
import com.pelvodex.mobile.constants.GlobalConstants;
import com.pelvodex.mobile.model.QfenUser;
import com.pelvodex.mobile.service.PreferencesService;

public class AccountBalancesActivity extends BaseActivity {
	private PreferencesService prefercesService;
	private LinearLayout llNotApprove;
	private TextView textViewApproveDesc;
	private Button btnIDCardApprove;
	private QfenUser qfenUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_balances_activity);
		if (!this.userLoginPrompt()) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Running initData on every resume refreshes the balance and status whenever the user
		// comes back, for example from the approval screen.
		this.initData();
	}
	
	private void setAccount(String money)
	{
		TextView tv = (TextView) findViewById(R.id.aba_tv_ab);
		// Prefixes the yuan sign to the already formatted string passed by initData.
		tv.setText("￥"+money);		
	}

	@Override
	public void initViews() {

	}

	public void initData() {
		// The preferences service is created here rather than in onCreate, so itemClick depends on
		// initData having run once; onResume always runs before the user can tap.
		prefercesService = new PreferencesService(this);
		qfenUser = prefercesService.getQfenUserPreferences();		
		// qfenUser is reloaded from preferences after this call, so the status checks below read a
		// fresh copy rather than the one used for the balance.
		APPAPITools.syncRequestUserInfo();
		this.setAccount(APPCommonMethod.formatDoublePoint2(APPCommonMethod.null2ZeroDouble(qfenUser.userMoney)));
		llNotApprove = (LinearLayout) this.findViewById(R.id.ll_not_approve);
		btnIDCardApprove = (Button) this.findViewById(R.id.btnIDCardApprove);
		textViewApproveDesc =  (TextView) this.findViewById(R.id.textViewApproveDesc);
	
		qfenUser = prefercesService.getQfenUserPreferences();
		String approvalStatus = qfenUser.idCarcApproveStatus;
		// The four status checks are independent ifs. A null or empty status is treated like
		// NOT_APPROVE. An unknown non-empty code matches none of them and leaves the button and
		// description text unchanged.
		if (GlobalConstants.DICT_APPROVE_STATUS.NOT_APPROVE.getDictCode()
				.equals(approvalStatus)
				|| APPCommonMethod.isEmptyOrNull(approvalStatus)) {
			btnIDCardApprove.setClickable(true);
			btnIDCardApprove.setText("去认证");
			textViewApproveDesc.setText("认证状态：您还未认证,认证后，你可以进行提现操作!");
		}
		if (GlobalConstants.DICT_APPROVE_STATUS.APPROVE_APPLY
				.getDictCode().equals(approvalStatus)) {
			btnIDCardApprove.setClickable(false);
			btnIDCardApprove.setText("认证审批中");			
			textViewApproveDesc.setText("认证状态：管理员审批中，请耐心等待！");
		}
		if (GlobalConstants.DICT_APPROVE_STATUS.APPROVE_NOT_PASS
				.getDictCode().equals(approvalStatus)) {
			btnIDCardApprove.setClickable(true);
			btnIDCardApprove.setText("未通过认证");

			// The rejection reason is appended in parentheses after the failure message.
			String idCarcApproveDesc = APPCommonMethod.null2String(qfenUser.idCarcApproveDesc);
			textViewApproveDesc.setText("认证状态：认证失败!(" + idCarcApproveDesc + ")");
		}
		if (GlobalConstants.DICT_APPROVE_STATUS.APPROVE_PASS
				.getDictCode().equals(approvalStatus)) {
			btnIDCardApprove.setClickable(true);
			btnIDCardApprove.setText("已认证");		
			textViewApproveDesc.setText("认证状态：已认证");
		}
	}

	@Override
	public void addListeners() {
	}

	/**
	 * Rows rl_item_1 and rl_item_tixian open cash screens only when the status equals
	 * APPROVE_PASS. Otherwise they show an alert, with a separate message when an application is
	 * still pending.
	 */
	public void itemClick(View v) {
		qfenUser = prefercesService.getQfenUserPreferences();
		String approvalStatus = qfenUser.idCarcApproveStatus;
		if(v.getId() == R.id.rl_item_0){
			ActivityHelper.switchActivityByReorder2Front(this, CashApplyHelpActivity.class, false);
		}
		if (v.getId() == R.id.rl_item_1) {
			if (!GlobalConstants.DICT_APPROVE_STATUS.APPROVE_PASS
					.getDictCode().equals(approvalStatus)) {
				if (GlobalConstants.DICT_APPROVE_STATUS.APPROVE_APPLY
						.getDictCode().equals(approvalStatus)) {
					UIHelper.alert(AccountBalancesActivity.this, "说明：",
							"你已提交认证申请，请等待审核结果!");
				} else {
					UIHelper.alert(AccountBalancesActivity.this, "说明：",
							"只有通过认证的用户才能申请提现!");
				}

			} else {
				ActivityHelper.switchActivity(this, CashApplyActivity.class, null,
						false);
			}
		}
		if (v.getId() == R.id.rl_item_tixian) {
			if (!GlobalConstants.DICT_APPROVE_STATUS.APPROVE_PASS
					.getDictCode().equals(approvalStatus)) {
				if (GlobalConstants.DICT_APPROVE_STATUS.APPROVE_APPLY
						.getDictCode().equals(approvalStatus)) {
					UIHelper.alert(AccountBalancesActivity.this, "说明：",
							"你已提交认证申请，请等待审核结果!");
				} else {
					UIHelper.alert(AccountBalancesActivity.this, "说明：",
							"你还没有通过认证，请先提交认证申请！");
				}

			} else {
				ActivityHelper.switchActivity(this, CashApplyListActivity.class, null,
						false);
			}
		}
		if(v.getId() == R.id.rl_item_share){
			ActivityHelper.switchActivity(this, ActivityShareEarningRecordActivity.class, null,
					false);
		}
		
		if (v.getId() == R.id.rl_item_2) {
			ActivityHelper.switchActivityByReorder2Front(this, AccountEarningActivity.class, false);
		}

	}

	public void btnIDCardApproveClick(View v) {
		ActivityHelper
				.switchActivity(this, ApproveActivity.class, null, false);
	}

	public void btnBack(View v) {
        // Returns to MainActivity by bringing it to the front rather than simply finishing this
        // screen.
        ActivityHelper.switchActivityByReorder2Front(AccountBalancesActivity.this,
                MainActivity.class,true);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are dropped and never reach the base class handler.
		if (resultCode == RESULT_OK)
		{
			super.onActivityResult(requestCode, resultCode, data);
		}	
	}
}
