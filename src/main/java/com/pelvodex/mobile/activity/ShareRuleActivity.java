/*
 * Shows a remote page of sharing rules in a WebView, with a progress bar and a back button.
 * initViews must create the holder before initData runs; onCreate then sets the layout and calls
 * initData, which finds the views and configures and loads the WebView.
 */
package com.pelvodex.mobile.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.pelvodex.mobile.R;

@SuppressLint("NewApi")
public class ShareRuleActivity extends BaseActivity {

	private PageViewHolder pageViewHolder;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before initData because the holder finds its views by id in this
		// layout.
		this.setContentView(R.layout.share_rule_activity);
		initData();
	}
	private void initData(){
		pageViewHolder.init(this);
	}
	@Override
	public void initViews() {
		pageViewHolder  = new PageViewHolder();
	}

	@Override
	public void addListeners() {
	}

	public void btnBackClick(View view) {
		finish();
	}

	private class PageViewHolder{
		
		public ProgressBar progressBar;
		public WebView webView;
		
		/**
		 * 初始化视图
		 */
		public void init(Activity activity) {
			// With a null activity both views stay unset and nothing is loaded.
			if( activity != null ){
				
				webView = (WebView) activity.findViewById(R.id.webView);
				progressBar = (ProgressBar)activity.findViewById(R.id.progressBar);
				progressBar.setMax(100);
				initWebView();				
			}
		}
		
		/**
		 * 初始化WebView
		 */
		public void initWebView(){
	    	
	    	WebSettings ws = webView.getSettings();
	    	ws.setDefaultTextEncodingName("UTF-8");
	    	ws.setDisplayZoomControls(true);
			ws.setJavaScriptEnabled(true);
			ws.setSupportZoom(false);
	    	ws.setBuiltInZoomControls(false);
			ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
	    	ws.setUseWideViewPort(true);
	    	ws.setLoadWithOverviewMode(true);//根据内容调整大小,自适应屏幕大小	
	    		    	
	    	webView.setHorizontalScrollBarEnabled(false);//水平不显示
	    	webView.setVerticalScrollBarEnabled(false);//垂直不显示
	        // Returning true consumes each long press, so the page shows no selection or context
	        // menu.
	        webView.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View view) {
					return true;
				}
			});
	        // A plain WebViewClient keeps link navigation inside this WebView.
	        webView.setWebViewClient(new WebViewClient());
	        String  url = "http://www.company.example/web/hybrid/share_rule.html";
	        webView.loadUrl(url);
		}
		
	}
	
	
}
