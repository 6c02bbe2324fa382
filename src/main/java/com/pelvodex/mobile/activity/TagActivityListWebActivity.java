/*
 * Shows a tag's activities in a bundled HTML page hosted in a pull-to-refresh WebView, with a
 * JavaScript bridge between the page and this screen. initViews sets up the refresh wrapper first,
 * because the holder takes its WebView from it. The holder then installs the bridge and loads the
 * page. Through the bridge the page reads the tag id and title, and asks the app to open an
 * activity's details, close the screen or open a Weibo profile. Pull gestures call back into the
 * page's JavaScript.
 */
package com.pelvodex.mobile.activity;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.pelvodex.mobile.R;
import com.pelvodex.mobile.common.GSONTool;
import com.pelvodex.mobile.common.UIHelper;
import com.pelvodex.mobile.mgr.AppContext;
import com.pelvodex.mobile.model.QfenActivityVO;
import com.pelvodex.mobile.view.PullToRefreshWebViewExt;
import com.pelvodex.mobile.view.WebViewExt;

import java.util.Date;
import java.util.Objects;

public class TagActivityListWebActivity extends BaseActivity {
	
	public Context context = null;
	private PullToRefreshWebViewExt pullToRefreshWebViewExt;
	private PageViewHolder pageViewHolder; 
	// 参数
	public static String keyword = "";
	public static String TITLE = "活动";
	private String tagId = "";
	private ProgressDialog processDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		context = this;
		// This is null when the intent lacks a "tagId" extra, and the page then gets null from
		// getTagId.
		tagId = getIntent().getStringExtra("tagId");
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.tag_activity_list_web_activity);
		initData();
	}
	@Override
	public void initViews() {
		try {
			initPullToRefreshView();
			pageViewHolder = new PageViewHolder();
			pageViewHolder.init();
		} catch (Exception e) {
			// Any setup error ends in a retry toast, and the screen stays open without a working
			// page.
			UIHelper.cancleProcessDialog(processDialog);
			UIHelper.ToastMessage(this, "数据加载错误，请重试！");
			e.printStackTrace();
		}
	}
	@Override
	public void addListeners() {
		
	}
	
	/** 
	 * 初始化刷新控件
	 */
	private void initPullToRefreshView() {
		
		pullToRefreshWebViewExt = (PullToRefreshWebViewExt) findViewById(R.id.pullToRefreshWebViewExt);
		// BOTH enables pulling from either end, handled by the two callbacks below.
		pullToRefreshWebViewExt.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshWebViewExt.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<WebViewExt>() {

			@Override
			public void onPullDownToRefresh(final PullToRefreshBase<WebViewExt> refreshView) {
				
				refreshView.postDelayed(new Runnable() {

					@Override
					public void run() {
						// After a one second delay, the label is stamped and the page's pull-down
						// JavaScript runs. The indicator then closes right away rather than when
						// the page finishes.
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("更新于:"+ new Date().toLocaleString());
						pageViewHolder.webView.execJavascriptPullDownAction();
						refreshView.onRefreshComplete();
					}
				}, 1000);
			}

			@Override
			public void onPullUpToRefresh(final PullToRefreshBase<WebViewExt> refreshView) {
				
				refreshView.postDelayed(new Runnable() {

					@Override
					public void run() {
						pageViewHolder.webView.execJavascriptPullUpAction();
						refreshView.onRefreshComplete();
					}
				}, 1000);
			}
		});
	}
	
	/** 
	 * 初始化数据
	 */
	private void initData() {
	}
	
	@Override
	protected void onRestart() {
		
		super.onRestart();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	class PageViewHolder {
		
		public WebViewExt webView;
		
		public void init() {
			
			// The WebView lives inside the refresh wrapper, so pullToRefreshWebViewExt must be set
			// first.
			webView = (WebViewExt) pullToRefreshWebViewExt.getRefreshableView();
			webView.setHolder(TagActivityListWebActivity.this);
			// The bridge is set before loadUrl, so it is in place when the page starts loading.
			createJavascriptObjectBridge();
			String url = "file:///android_asset/hybrid/found_tag_activity_page.html";
			webView.loadUrl(url);
		}
		
		//创建JavascriptObjectBridge-js对象
		public void createJavascriptObjectBridge(){
			
			// requireNonNull fails fast if the WebView lookup gave null. The bridge is an inner
			// class bound to this WebView.
			WebViewExt.JavascriptObjectBridge jsObjBridge = 
					Objects.requireNonNull(webView).new JavascriptObjectBridge(){
						
				@JavascriptInterface
				public void listItemClick(String activityId,String activityVOJsonStr){
					
					// The page passes the activity as JSON, which is rebuilt here. It is sent with
					// the id under the same keys the list screen uses.
					QfenActivityVO vo = GSONTool.jsonStr2Model(activityVOJsonStr,QfenActivityVO.class);
					Bundle bundle = new Bundle();
					bundle.putString("exhibition_id", activityId);
					bundle.putSerializable("activityVO",vo);
					Intent intent = new Intent(TagActivityListWebActivity.this,FjjDetailWebActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
				

				@Override
				@JavascriptInterface
				public void leftMenuClick() {
					TagActivityListWebActivity.this.finish();
				}
				
				@JavascriptInterface
				public void refresh(){
				}
				
				@JavascriptInterface
				public String getTagId(){
					return tagId;
				}
				
				@JavascriptInterface
				public String getActivityTitle(){
					return TITLE;
				}
				
				@JavascriptInterface
				public void weixinClick(String weixin){
				}
				
				@JavascriptInterface
				public void weiboClick(String weibo,String weiboUid){
					
					// Either Weibo package counts as installed, but the intent always targets a
					// component in the com.sina.weibo package.
					if( AppContext.getInstance().isInstalled("com.sina.weibo")
							||AppContext.getInstance().isInstalled("com.sina.weibog3")){
						Intent intent = new Intent();
						ComponentName cmp = new ComponentName("com.sina.weibo", "com.sina.weibo.page.ProfileInfoActivity");
						// NEW_TASK lets the other app's activity start in its own task.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setComponent(cmp);
						// Without a uid, the profile screen opens with no uid extra.
						if("".equals(weiboUid) || weiboUid == null){						
						}else{
							intent.putExtra("uid", weiboUid);// 查询用户 uid
						}		
						startActivity(intent);
					}else{
						UIHelper.alert(TagActivityListWebActivity.this, "提示", "请先安装新浪微博客户端！");
					}
				}
				
				@JavascriptInterface
				public void qqClick(String qq){
				}
			};
			webView.setJavascriptObjectBridge(jsObjBridge);
		}
		
	}
	
	
}
