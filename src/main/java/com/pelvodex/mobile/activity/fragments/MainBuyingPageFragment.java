/*
 * Shows a pull-to-refresh WebView loading a bundled HTML page. Pull gestures are forwarded as
 * JavaScript actions to that page, and a JavaScript bridge lets the page open the activity detail
 * screen or switch the main fragment. initViews must set up the pull container before
 * PageViewHolder.init, because the WebView is taken from that container.
 */
package com.pelvodex.mobile.activity.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Button;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.pelvodex.mobile.R;
import com.pelvodex.mobile.activity.FjjDetailWebActivity;
import com.pelvodex.mobile.activity.MainActivity;
import com.pelvodex.mobile.activity.base.BaseSlidingFragment;
import com.pelvodex.mobile.common.GSONTool;
import com.pelvodex.mobile.common.UIHelper;
import com.pelvodex.mobile.model.QfenActivityVO;
import com.pelvodex.mobile.view.PullToRefreshWebViewExt;
import com.pelvodex.mobile.view.WebViewExt;

import java.util.Date;

/**
 * 我要买单页面
 */
public class MainBuyingPageFragment extends BaseSlidingFragment implements View.OnClickListener {

	private PageViewHolder pageViewHolder;
	private ProgressDialog processDialog;
	public Context context;
	private PullToRefreshWebViewExt pullToRefreshWebViewExt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		setContentView(R.layout.fragment_buying_page);
		initData();
	}

	@Override
	public void initViews(){
		try {
			initPullToRefreshView();
			pageViewHolder = new PageViewHolder();
			pageViewHolder.init();
			MainActivity ma = getFragmentActivity(MainActivity.class);
			// Marks tab1 as the selected tab on the hosting MainActivity.
			ma.selectedTabButton = (Button)findViewById(R.id.tab1);
		}catch(Exception e){
			// processDialog is never assigned in this class, so this cancel receives whatever the
			// field holds. The toast reports the failure.
			UIHelper.cancleProcessDialog(processDialog);
			UIHelper.ToastMessage(getActivity(), "数据加载错误，请重试！");
			e.printStackTrace();
		}
	}

	@Override
	public void addListeners(){
	}

	private void initPullToRefreshView() {
		pullToRefreshWebViewExt = (PullToRefreshWebViewExt)findViewById(R.id.pullToRefreshWebViewExt);
		pullToRefreshWebViewExt.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshWebViewExt.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<WebViewExt>() {
			@Override
			public void onPullDownToRefresh(final PullToRefreshBase<WebViewExt> refreshView) {
				// After a 1000 ms delay, stamps the update time, runs the page's pull-down script,
				// and closes the refresh header.
				refreshView.postDelayed(new Runnable() {
					@Override
					public void run() {
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("更新于:" + new Date().toLocaleString());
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
						// Runs the page's pull-up script and closes the footer after the same 1000
						// ms delay.
						pageViewHolder.webView.execJavascriptPullUpAction();
						refreshView.onRefreshComplete();
					}
				}, 1000);
			}
		});
	}

	private void initData(){
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	//fragment跳转隐藏时，执行该方法
	@Override
	public void onHiddenChanged(boolean hidden) {
	}

	@Override
	public void onClick(View v) {
	}

	private class PageViewHolder {
		public WebViewExt webView;
		public void init(){
			webView = (WebViewExt)findViewById(R.id.webView);
			// Replaces the view found by id with the container's refreshable WebView, so
			// pullToRefreshWebViewExt must already be initialised.
			webView = pullToRefreshWebViewExt.getRefreshableView();
			webView.setHolder(MainBuyingPageFragment.this);//关键设置
			// The bridge is attached before loadUrl, so it is already in place when the page
			// loads.
			createJavascriptObjectBridge();
			String url = "file:///android_asset/hybrid/main_buying_page.html";
			webView.loadUrl(url);
		}


		/**
		 * 创建Javascript回调对象的桥梁
		 */
		public void createJavascriptObjectBridge() {
			WebViewExt.JavascriptObjectBridge jsObjBridge = webView.new JavascriptObjectBridge() {
				@JavascriptInterface
				public void refresh() {
				}

				@JavascriptInterface
				public void listItemClick(String activityId, String activityVOJsonStr) {
					// The page supplies the activity as JSON, which is parsed into the same VO
					// type the native list passes, under the same bundle keys.
					QfenActivityVO vo = GSONTool.jsonStr2Model(activityVOJsonStr, QfenActivityVO.class);
					Bundle bundle = new Bundle();
					bundle.putString("exhibition_id", activityId);
					bundle.putSerializable("activityVO", vo);
					Intent intent = new Intent(getActivity(), FjjDetailWebActivity.class);
					intent.putExtras(bundle);
					getActivity().startActivity(intent);
				}
				@Override
				@JavascriptInterface
				public void leftMenuClick() {
					// Replaces the centre content of MainActivity with MainPageFragment1.
					getFragmentActivity(MainActivity.class).switchCenterFragment(MainPageFragment1.class);
				}
			};
			webView.setJavascriptObjectBridge(jsObjBridge);
		}
	}

}
