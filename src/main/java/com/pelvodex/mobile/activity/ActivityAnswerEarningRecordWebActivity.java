/*
 * Shows the answer activity earnings record as a bundled hybrid page inside a pull-to-refresh
 * wrapper and connects it to native screens. initViews must set up the pull-to-refresh view first,
 * because PageViewHolder takes its WebViewExt from that view and the refresh callbacks call into
 * that holder's webView. Pulling down or up waits one second, runs the page's matching JavaScript
 * action and ends the refresh animation. A list item click in the page opens FjjDetailWebActivity
 * for that activity.
 */
package com.pelvodex.mobile.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.pelvodex.mobile.R;
import com.pelvodex.mobile.common.GSONTool;
import com.pelvodex.mobile.common.UIHelper;
import com.pelvodex.mobile.model.QfenActivityVO;
import com.pelvodex.mobile.view.PullToRefreshWebViewExt;
import com.pelvodex.mobile.view.WebViewExt;

import java.util.Date;

public class ActivityAnswerEarningRecordWebActivity extends BaseActivity {
 
	private ProgressDialog processDialog;
	public Context context;
	private PageViewHolder pageViewHolder;
	private PullToRefreshWebViewExt pullToRefreshWebViewExt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		setContentView(R.layout.activity_answer_earning_record);
	}
	@Override
	protected void onResume() {// 每次回到前台时重新初始化数据
		super.onResume();
		initData();
	}
	
	@Override
	public void initViews() {
		try {
			initPullToRefreshView();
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
	private void initPullToRefreshView() {
		pullToRefreshWebViewExt = (PullToRefreshWebViewExt) findViewById(R.id.pullToRefreshWebViewExt);
		// BOTH enables both the pull-down and the pull-up gesture, which feed the two callbacks
		// below.
		pullToRefreshWebViewExt.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshWebViewExt.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<WebViewExt>() {
			@Override
			public void onPullDownToRefresh(final PullToRefreshBase<WebViewExt> refreshView) {
				refreshView.postDelayed(new Runnable() {
						@Override
						public void run() {
							// Before the pull-down action runs, the header label is stamped with
							// the current time in the device locale.
							refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("更新于:" + new Date().toLocaleString());
							pageViewHolder.webView.execJavascriptPullDownAction();
							// onRefreshComplete ends the indicator as soon as the JavaScript call
							// returns.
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
	
	@Override
	public void addListeners() {
	}
	
	private class PageViewHolder {
			
		public WebViewExt webView;

		public void init() {
			webView = (WebViewExt) pullToRefreshWebViewExt.getRefreshableView();
			webView.setHolder(ActivityAnswerEarningRecordWebActivity.this);
			createJavascriptObjectBridge();
			String url = "file:///android_asset/hybrid/pc_activity_answer.html";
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
					// Back in the page finishes this screen, returning to whatever activity is
					// below it in the task.
					ActivityAnswerEarningRecordWebActivity.this.finish();
				}
				
				@JavascriptInterface
				public void listItemClick(String activityId, String activityVOJsonStr) {
					// The page passes the item as a JSON string. It is parsed into a
					// QfenActivityVO and sent, together with the id, under the keys exhibition_id
					// and activityVO.
					QfenActivityVO vo = GSONTool.jsonStr2Model(activityVOJsonStr, QfenActivityVO.class);
					Bundle bundle = new Bundle();
					bundle.putString("exhibition_id", activityId);
					bundle.putSerializable("activityVO", vo);
					Intent intent = new Intent(ActivityAnswerEarningRecordWebActivity.this, FjjDetailWebActivity.class);
					intent.putExtras(bundle);
					ActivityAnswerEarningRecordWebActivity.this.startActivity(intent);
				}
			};
			webView.setJavascriptObjectBridge(jsObjBridge);
		}
		
	}

}
