/*
 * Hosts a local HTML form for submitting a cash-withdrawal application inside a WebViewExt and
 * bridges it to native code. After login, initData passes the session id and user id into the page
 * by calling its JavaScript function ajaxRequestUserInfo. The page calls back through the bridge
 * object: a successful submit shows a confirmation and then brings CashApplyListActivity to the
 * front, and the back action finishes this activity.
 */
package com.pelvodex.mobile.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.pelvodex.mobile.R;
import com.pelvodex.mobile.common.ActivityHelper;
import com.pelvodex.mobile.common.ApiClient;
import com.pelvodex.mobile.common.UIHelper;
import com.pelvodex.mobile.mgr.AppContext;
import com.pelvodex.mobile.model.QfenUser;
import com.pelvodex.mobile.service.PreferencesService;
import com.pelvodex.mobile.view.WebViewExt;

public class CashApplyWebActivity extends BaseActivity {
	
	private PreferencesService prefercesService;
	
	private QfenUser qfenUser;
	
	private PageViewHolder pageViewHolder;
	
	private ProgressDialog processDialog;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cash_apply_web_activity);
		
		// initData is skipped when userLoginPrompt returns false; it also needs initViews to have
		// already created pageViewHolder.
		if(userLoginPrompt()){
			initData();
		}
	}

	@Override
	public void initViews() {
		try{
			pageViewHolder=new PageViewHolder();
		    pageViewHolder.init();
		}catch(Exception e){
			UIHelper.cancleProcessDialog(processDialog);
			// Setup errors are reported with a toast and logged instead of crashing the activity.
			UIHelper.ToastMessage(this, "数据加载错误，请重试！");
			e.printStackTrace();
		}				
	}

	@Override
	public void addListeners() {		
	}
	
	public void initData(){
		prefercesService = new PreferencesService(this);
		qfenUser = prefercesService.getQfenUserPreferences();	
		String jsessionId = ApiClient.getJSessionId(AppContext.getInstance());
		// The session id and user id are embedded as single-quoted string arguments in the script
		// text.
		pageViewHolder.webView.execJavascript("javascript:window.ajaxRequestUserInfo('" + jsessionId + "','" + qfenUser.id + "');");	
	}
	
	private void webSubmitCashApplySuccess(){
		UIHelper.cancleProcessDialog(processDialog);
		pageViewHolder.webView.cancleProcessDialog();
		UIHelper.alertOk(CashApplyWebActivity.this, "提示",
				"已提交管理员审批，请等待回复!",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,	int which) {
						// The switch happens from the dialog button, so the list opens only after
						// the user acknowledges the message.
						ActivityHelper.switchActivityByReorder2Front(CashApplyWebActivity.this, CashApplyListActivity.class, true);
						dialog.dismiss();						
					}
		});		
	}
	
	private class PageViewHolder {

		public WebViewExt webView;	
	
		public void init(){			
			webView=(WebViewExt)CashApplyWebActivity.this.findViewById(R.id.webView);		
			webView.setHolder(CashApplyWebActivity.this);		
			
			createJavascriptObjectBridge();
					
			String url="file:///android_asset/hybrid/pc_bonus_manager_cash_apply.html";			
			webView.loadUrl(url);			
		}
		
		public void createJavascriptObjectBridge(){
			// Only the methods marked @JavascriptInterface can be called by the page's script;
			// refresh has no effect here.
			WebViewExt.JavascriptObjectBridge jsObjBridge = ((WebViewExt)webView).new JavascriptObjectBridge(){
				@JavascriptInterface
				public void submitCashApplySuccess(){
					webSubmitCashApplySuccess();
				}
				
				@JavascriptInterface
				public void btnBackClick(){
					CashApplyWebActivity.this.finish();
				}
				
				@JavascriptInterface
				public void refresh(){					
				}
			};
			
			webView.setJavascriptObjectBridge(jsObjBridge);
		}
	}
}
