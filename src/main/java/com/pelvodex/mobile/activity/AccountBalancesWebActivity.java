/*
 * Shows the balance screen as a local bonus-manager HTML page that draws the content and calls
 * back through a JavaScript bridge. initViews binds the web view, registers the bridge and loads
 * the page. Each onResume then calls initData, which passes the session id and user id to the
 * page's ajaxRequestUserInfo function. Taps arrive as btnBonusItemClick(index), which checks
 * approval status before opening the withdrawal screens.
 */
package com.pelvodex.mobile.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.pelvodex.mobile.R;
import com.pelvodex.mobile.common.ActivityHelper;
import com.pelvodex.mobile.common.ApiClient;
import com.pelvodex.mobile.common.UIHelper;
import com.pelvodex.mobile.constants.GlobalConstants;
import com.pelvodex.mobile.mgr.AppContext;
import com.pelvodex.mobile.model.QfenUser;
import com.pelvodex.mobile.service.PreferencesService;
import com.pelvodex.mobile.view.WebViewExt;

import java.util.Objects;

public class AccountBalancesWebActivity extends BaseActivity {
	private PreferencesService prefercesService;
	private ProgressDialog processDialog;
	private QfenUser qfenUser;
	public Context context;
	private PageViewHolder pageViewHolder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = AccountBalancesWebActivity.this;
		setContentView(R.layout.account_balances_web_activity);
		if (!this.userLoginPrompt()) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.initData();
	}
	
    @Override
    public void initViews() {
        // Exceptions from binding or loading are caught, so the activity still opens and the user
        // sees a toast instead.
        try {
            pageViewHolder = new PageViewHolder();
            pageViewHolder.init();
        } catch (Exception e) {
            UIHelper.cancleProcessDialog(processDialog);
            UIHelper.ToastMessage(AccountBalancesWebActivity.this, "数据加载错误，请重试！");
            e.printStackTrace();
        }
    }
	
	public void initData() {
		prefercesService = new PreferencesService(this);
		qfenUser = prefercesService.getQfenUserPreferences();
        String jsessionId = ApiClient.getJSessionId(AppContext.getInstance());
        // Requires initViews to have bound pageViewHolder.webView before the first onResume. For
        // session abc and user 42, the executed string is
        // javascript:window.ajaxRequestUserInfo('abc','42');.
        pageViewHolder.webView.execJavascript("javascript:window.ajaxRequestUserInfo('" + jsessionId + "','" + qfenUser.id+"');");        
	}

	@Override
	public void addListeners() {
	}
	
	/**
	 * Maps page indexes to screens: 0 help, 1 cash apply, 2 cash list, 3 share records, 4
	 * earnings, 5 answer records. Indexes 1 and 2 open only for APPROVE_PASS and otherwise show an
	 * alert, and any other index does nothing. Relies on prefercesService having been set by
	 * initData.
	 */
	public void btnBonusItemClick(int index){
		qfenUser = prefercesService.getQfenUserPreferences();
		String approvalStatus = qfenUser.idCarcApproveStatus;
		if(index == 0){
			ActivityHelper.switchActivityByReorder2Front(this, CashApplyHelpActivity.class, false);
		}
		if (index == 1) {
			if (!GlobalConstants.DICT_APPROVE_STATUS.APPROVE_PASS
					.getDictCode().equals(approvalStatus)) {
				if (GlobalConstants.DICT_APPROVE_STATUS.APPROVE_APPLY
						.getDictCode().equals(approvalStatus)) {
					UIHelper.alert(AccountBalancesWebActivity.this, "说明：",
							"你已提交认证申请，请等待审核结果!");
				} else {
					UIHelper.alert(AccountBalancesWebActivity.this, "说明：",
							"只有通过认证的用户才能申请提现!");
				}

			} else {
				ActivityHelper.switchActivity(this, CashApplyWebActivity.class, null,
						false);
			}
		}
		if(index == 2){
			if (!GlobalConstants.DICT_APPROVE_STATUS.APPROVE_PASS
					.getDictCode().equals(approvalStatus)) {
				if (GlobalConstants.DICT_APPROVE_STATUS.APPROVE_APPLY
						.getDictCode().equals(approvalStatus)) {
					UIHelper.alert(AccountBalancesWebActivity.this, "说明：",
							"你已提交认证申请，请等待审核结果!");
				} else {
					UIHelper.alert(AccountBalancesWebActivity.this, "说明：",
							"你还没有通过认证，请先提交认证申请！");
				}

			} else {
				ActivityHelper.switchActivity(this, CashApplyListActivity.class, null,
						false);
			}
		}
		if(index == 3){
			ActivityHelper.switchActivity(this, ActivityShareEarningRecordActivity.class, null,
					false);
		}
		
		if (index == 4) {
			ActivityHelper.switchActivityByReorder2Front(this, AccountEarningActivity.class, false);
		}
		if (index == 5) {
			ActivityHelper.switchActivity(this, ActivityAnswerEarningRecordWebActivity.class, null,
					false);
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Non-OK results skip the base handler.
		if (resultCode == RESULT_OK)
		{
			super.onActivityResult(requestCode, resultCode, data);
		}	
	}
	/**
	 * Owns the web view reference that initData later uses to run script in the page.
	 */
	private class PageViewHolder
	{
		public WebViewExt webView;
		public void init()
		{
			webView = ((WebViewExt) AccountBalancesWebActivity.this.findViewById(R.id.webView)); 
			webView.setHolder(AccountBalancesWebActivity.this);
			createJavascriptObjectBridge();

			String url = "file:///android_asset/hybrid/pc_bonus_manager.html";
			webView.loadUrl(url);
		}

		public void createJavascriptObjectBridge()
		{
			// Only the methods annotated with @JavascriptInterface can be called from the page;
			// btnBonusItemClick simply forwards its index to the activity method.
			WebViewExt.JavascriptObjectBridge jsObjBridge = Objects.requireNonNull(webView).new JavascriptObjectBridge(){
				@JavascriptInterface
				public void btnIDCardApproveClick(){
				      // Opens the web approval screen directly, without checking the current
				      // status.
				      ActivityHelper.switchActivity(AccountBalancesWebActivity.this, ApproveWebActivity.class, null,
				                       false);
				}
				@JavascriptInterface
				public void btnBonusItemClick(int index){
					AccountBalancesWebActivity.this.btnBonusItemClick(index);
				}
				@JavascriptInterface			
				public void btnBackClick() {
					AccountBalancesWebActivity.this.finish();
				}
				@JavascriptInterface	
				public void refresh()
				{
				}

			};
			webView.setJavascriptObjectBridge(jsObjBridge);
		}
	}
}
