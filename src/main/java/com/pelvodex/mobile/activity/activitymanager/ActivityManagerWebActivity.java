/*
 * Shows the activity manager as a local HTML page in a WebViewExt, and lets that page drive native
 * navigation through a JavaScript bridge object. initViews builds a PageViewHolder, which finds
 * the WebView, attaches the bridge and loads the page. Bridge methods either start a list screen
 * with an explicit Intent or, for the share, join and order entries, check the stored user first.
 * With no user they start login; otherwise they set ActivityActivity.showTabIndex and bring that
 * screen to the front.
 */
package com.pelvodex.mobile.activity.activitymanager;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.pelvodex.mobile.R;
import com.pelvodex.mobile.activity.ActivityActivity;
import com.pelvodex.mobile.activity.BaseActivity;
import com.pelvodex.mobile.activity.activitymanager.join.MyPubActivityListActivity;
import com.pelvodex.mobile.activity.activitymanager.lottery.MyLotteryRecordListActivity;
import com.pelvodex.mobile.activity.activitymanager.lottery.UserLotteryRecordListActivity;
import com.pelvodex.mobile.activity.activitymanager.order.MySaleGoodsListActivity;
import com.pelvodex.mobile.activity.activitymanager.share.MyPublicityActivityListActivity;
import com.pelvodex.mobile.common.ActivityHelper;
import com.pelvodex.mobile.common.UIHelper;
import com.pelvodex.mobile.model.QfenUser;
import com.pelvodex.mobile.service.PreferencesService;
import com.pelvodex.mobile.view.WebViewExt;

public class ActivityManagerWebActivity extends BaseActivity {

	private PageViewHolder pageViewHolder;
	public Context context;
	private ProgressDialog processDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_manager_web_activity);
	}

	@Override
	public void initViews() {
		// Any failure while setting up the WebView is caught, so the screen stays open and shows a
		// toast instead of crashing.
		try{
		   pageViewHolder = new PageViewHolder();
		   pageViewHolder.init();
		}catch(Exception e){
	    	UIHelper.cancleProcessDialog(processDialog);
			UIHelper.ToastMessage(ActivityManagerWebActivity.this,"数据加载错误，请重试！");
			e.printStackTrace();
		}
	}

	@Override
	public void addListeners() {
	}


	/**
	 * Holds the WebView and sets it up. init must run before any bridge method can be called,
	 * since the page that calls them is loaded there.
	 */
	private class PageViewHolder {
		public WebViewExt webView;

		public void init() {
			webView = (WebViewExt) findViewById(R.id.webView);
			webView.setHolder(ActivityManagerWebActivity.this);
			// The bridge is attached before loadUrl, so it is already in place when the page
			// starts loading.
			createJavascriptObjectBridge();
			String url = "file:///android_asset/hybrid/activity_manager.html";
			webView.loadUrl(url);
		}
		
		public void createJavascriptObjectBridge(){
			// Inner-class instance bound to this webView. Page script can call only the methods
			// marked @JavascriptInterface, and WebView runs those calls on its own thread rather
			// than the main thread.
			WebViewExt.JavascriptObjectBridge jsObjBridge = webView.new JavascriptObjectBridge() {
				
				@JavascriptInterface
				public void btnMyShareActivityClick() {
					// The user is read from preferences on every tap, so a login made after this
					// page opened takes effect at once. A null user leads to login; otherwise tab
					// 1 is chosen before ActivityActivity is brought forward.
					PreferencesService mPrefercesService = new PreferencesService(ActivityManagerWebActivity.this);
					QfenUser qfenUser = mPrefercesService.getQfenUserPreferences();
					if(qfenUser==null){
						ActivityHelper.startLoginActivityForResult(ActivityManagerWebActivity.this);
					}else{
						ActivityActivity.showTabIndex = 1;
						ActivityHelper.switchActivityByReorder2Front(ActivityManagerWebActivity.this,ActivityActivity.class,false);
					}
				}
				
				@JavascriptInterface
				public void btnMyPublicityActivityClick() {
					Intent intent = new Intent(ActivityManagerWebActivity.this, MyPublicityActivityListActivity.class);
				    startActivity(intent);
				}
				
				@JavascriptInterface
				public void btnMyPubActivityClick() {
					Intent intent = new Intent(ActivityManagerWebActivity.this, MyPubActivityListActivity.class);
				    startActivity(intent);
				}
				
				@JavascriptInterface
				public void btnMyJoinActivityClick() {
					PreferencesService mPrefercesService = new PreferencesService(ActivityManagerWebActivity.this);
					QfenUser qfenUser = mPrefercesService.getQfenUserPreferences();
					if(qfenUser==null){
						ActivityHelper.startLoginActivityForResult(ActivityManagerWebActivity.this);
					}else{
						// Same check as the share entry, choosing tab 2.
						ActivityActivity.showTabIndex = 2;
						ActivityHelper.switchActivityByReorder2Front(ActivityManagerWebActivity.this,ActivityActivity.class,false);
					}
				  
				}
				
				@JavascriptInterface
				public void btnMyOrderActivityClick() {
					PreferencesService mPrefercesService = new PreferencesService(ActivityManagerWebActivity.this);
					QfenUser qfenUser = mPrefercesService.getQfenUserPreferences();
					if(qfenUser==null){
						ActivityHelper.startLoginActivityForResult(ActivityManagerWebActivity.this);
					}else{
						// Same check again, choosing tab 0.
						ActivityActivity.showTabIndex = 0;
						ActivityHelper.switchActivityByReorder2Front(ActivityManagerWebActivity.this,ActivityActivity.class,false);
					}
				}
				
				@JavascriptInterface
				public void btnMYSaleOrderActivityClick() {
					Intent intent = new Intent(ActivityManagerWebActivity.this, MySaleGoodsListActivity.class);
				    startActivity(intent);
				}
				
				@JavascriptInterface
				public void btnMyLotteryRecordClick() {
					Intent intent = new Intent(ActivityManagerWebActivity.this, MyLotteryRecordListActivity.class);
				    startActivity(intent);
				}
				
				@JavascriptInterface
				public void btnUserLotteryRecordClick() {
					Intent intent = new Intent(ActivityManagerWebActivity.this, UserLotteryRecordListActivity.class);
				    startActivity(intent);
				}
				
				@JavascriptInterface
				public void btnBackClick() {
					// Ends this screen from the page's own back control.
					ActivityManagerWebActivity.this.finish();
				}
				
				@JavascriptInterface
				public void refresh() {
					
				}
				
			};
			webView.setJavascriptObjectBridge(jsObjBridge);
		}
	}
}
