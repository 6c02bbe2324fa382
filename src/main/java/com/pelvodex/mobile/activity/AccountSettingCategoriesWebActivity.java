/*
 * Shows the account category settings as a bundled hybrid HTML page in a WebViewExt and links its
 * JavaScript to native navigation. onCreate sets the layout and, only when userLoginPrompt returns
 * true, runs initData and registers this activity with AccountSettingActivityContext. initViews
 * builds a PageViewHolder that finds the web view, attaches the bridge and then loads the page.
 */
package com.pelvodex.mobile.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.pelvodex.mobile.R;
import com.pelvodex.mobile.common.ActivityHelper;
import com.pelvodex.mobile.common.UIHelper;
import com.pelvodex.mobile.view.WebViewExt;

/**
 * 
 * @ClassName: AccountSettingCategoriesWebActivity 
 * @Description: 设置分类
 */
public class AccountSettingCategoriesWebActivity extends BaseActivity {
	private ProgressDialog processDialog;
	
	private PageViewHolder pageViewHolder;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_setting_web_activity);
		if (userLoginPrompt()) {
			initData();
			AccountSettingActivityContext.getInstance().addActivity(this);
    	}
	}

	@Override
	public void initViews() {
		try {
			pageViewHolder = new PageViewHolder();
			pageViewHolder.init();
		} catch (Exception e) {
			UIHelper.cancleProcessDialog(processDialog);
			UIHelper.ToastMessage(this, "数据加载错误，请重试！");
			e.printStackTrace();
		}
	}

	public void initData() {
		
	}

	@Override
	public void addListeners() {
		
	}
	
	private class PageViewHolder {
		
	    public WebViewExt webView;
	    
	    public void init() {
	    	webView = (WebViewExt) findViewById(R.id.webView);
			webView.setHolder(AccountSettingCategoriesWebActivity.this);
			// This runs before loadUrl, so the bridge is already set when the page starts loading.
			createJavascriptObjectBridge();
			String url = "file:///android_asset/hybrid/pc_account_setting_categories.html";
			webView.loadUrl(url);
	    }
	    
	    public void createJavascriptObjectBridge() {
    		@SuppressWarnings("ConstantConditions")
			WebViewExt.JavascriptObjectBridge jsObjBridge = webView.new JavascriptObjectBridge() {
        		@JavascriptInterface
        		public void refresh() {
        			
        		}
        		
        		@JavascriptInterface
        		public void btnBackClick() {
        			// The page's back button hands navigation to AccountSettingWebActivity through
        			// ActivityHelper.
        			ActivityHelper.switchActivityByReorder2Front(AccountSettingCategoriesWebActivity.this, AccountSettingWebActivity.class, false);
        		}
        	};
        	webView.setJavascriptObjectBridge(jsObjBridge);
    	}
	}
	
}
