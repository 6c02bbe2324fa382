/*
 * Hosts a local HTML about page in a WebViewExt and lets its JavaScript open the feedback,
 * about-us and help screens or close this one. initViews builds a PageViewHolder that binds the
 * web view, attaches a bridge object and then loads the asset page. Any exception during that
 * setup is caught and shown as a toast.
 */
package com.pelvodex.mobile.activity;

import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.pelvodex.mobile.R;
import com.pelvodex.mobile.common.ActivityHelper;
import com.pelvodex.mobile.common.UIHelper;
import com.pelvodex.mobile.view.WebViewExt;

import java.util.Objects;

public class AboutWebActivity extends BaseActivity { 
	private PageViewHolder pageViewHolder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_activity_web);
	}

	@Override
	public void initViews() {
		// A failure here can leave pageViewHolder partly set up; the user only sees the error
		// toast.
		try{
			pageViewHolder = new PageViewHolder();
			pageViewHolder.init();
		}catch(Exception e)
		{
			UIHelper.ToastMessage(this, "数据加载错误，请重试！");
			e.printStackTrace();
		}
	}

	@Override
	public void addListeners() {
	}

	private class PageViewHolder
	{
		public WebViewExt webView;
		public void init()
		{
			webView = ((WebViewExt) AboutWebActivity.this.findViewById(R.id.webView)); 
			webView.setHolder(AboutWebActivity.this);
			// The bridge is registered before loadUrl, so it is already in place when the page
			// starts loading.
			createJavascriptObjectBridge();

			String url = "file:///android_asset/hybrid/pc_about.html";
			webView.loadUrl(url);
		}

		public void createJavascriptObjectBridge()
		{
			// requireNonNull throws if init has not bound webView yet, and initViews turns that
			// exception into the toast.
			WebViewExt.JavascriptObjectBridge jsObjBridge = Objects.requireNonNull(webView).new JavascriptObjectBridge(){
				@JavascriptInterface
				public void btnFeedbackClick(){
					ActivityHelper.switchActivityByReorder2Front(AboutWebActivity.this,FeedbackWebActivity.class,false);
				}
				@JavascriptInterface
				public void btnAboutUsClick(){
					ActivityHelper.switchActivityByReorder2Front(AboutWebActivity.this,AboutUsActivity.class,false);
				}
				@JavascriptInterface
				public void btnHelpClick(){
					ActivityHelper.switchActivityByReorder2Front(AboutWebActivity.this,AboutHelpActivity.class,false);
				}
				@JavascriptInterface			
				public void btnBackClick() {
					AboutWebActivity.this.finish();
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
