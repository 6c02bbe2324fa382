/*
 * Lists the current user's shared-activity earning records, five per page, with pull-down to
 * reload from the first page and pull-up to append the next one. syncRequestActivityShare is the
 * single loader: it builds the paged URL from currentPageActivityShare, and on success appends the
 * returned items to activityShareVOList, the list the adapter was built with, then advances the
 * page. A pull-down refresh also empties that list and can purge cached responses stored under the
 * "EARNING_RECORD_" prefix. Tapping a row opens the profit list for the share held in that row.
 */
package com.pelvodex.mobile.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.pelvodex.mobile.R;
import com.pelvodex.mobile.activity.activitymanager.share.MyShareActivityProfitListActivity;
import com.pelvodex.mobile.adapter.ActivityShareListViewAdapter;
import com.pelvodex.mobile.adapter.ActivityShareListViewHolder;
import com.pelvodex.mobile.common.ActivityHelper;
import com.pelvodex.mobile.common.UIHelper;
import com.pelvodex.mobile.common.http.APPHttpRequest;
import com.pelvodex.mobile.mgr.AppContext;
import com.pelvodex.mobile.model.QfenActivityShareVO;
import com.pelvodex.mobile.model.QfenUser;
import com.pelvodex.mobile.model.ResultDataModel;
import com.pelvodex.mobile.service.PreferencesService;
import com.pelvodex.mobile.view.PullToRefreshView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 分享活动收益记录Activity
 * 
 */
public class ActivityShareEarningRecordActivity extends BaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	/**
	 * Loading dialog created in initViews and shown again by initData; each outcome callback of
	 * the loader dismisses it.
	 */
	private ProgressDialog processDialog;
	private PreferencesService prefercesService;
	private QfenUser qfenUser;

	// Activity分享列表相关变量
	private ListView activityShareListView;
	PullToRefreshView pullToRefreshViewActivityShare;
	private ActivityShareListViewAdapter activityShareListViewAdapter = null;
	/**
	 * Shared backing list: it is passed to the adapter and, on a refresh, cleared before the new
	 * page is appended.
	 */
	private ArrayList<QfenActivityShareVO> activityShareVOList = new ArrayList<QfenActivityShareVO>();
	/**
	 * Next page number to request, not the last one loaded: reset to 1 on refresh and incremented
	 * after each successful page.
	 */
	private int currentPageActivityShare = 1;//默认页数为1

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.activity_share_earning_record);
			prefercesService = new PreferencesService(this);
			qfenUser = prefercesService.getQfenUserPreferences();
			initData();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void initViews() {
		// Sets up the back button, pull-to-refresh view and list, then shows the loading dialog
		// that the first load dismisses.
		initBackBtn();
		//初始化下拉刷新视图
		initPullToRefreshView();
		//初始化活动分享列表
		initActivityShareListView();
		//进度条
		this.processDialog = ProgressDialog.show(this, null, "正在加载，请稍候...",
				true, false);
	}

	@Override
	public void addListeners() {
		
	}
	
	private void initBackBtn(){
		 Button btnBack = (Button)this.findViewById(R.id.asea_btn_back);
		 btnBack.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				ActivityShareEarningRecordActivity.this.finish();
			}
		});
	}

	/**
	 * 初始化下拉刷新视图
	 */
	private void initPullToRefreshView() {
		this.pullToRefreshViewActivityShare = 
				(PullToRefreshView) findViewById(R.id.activity_share_record_pull_refresh_view);
		this.pullToRefreshViewActivityShare.setOnHeaderRefreshListener(this);
		this.pullToRefreshViewActivityShare.setOnFooterRefreshListener(this);
		this.pullToRefreshViewActivityShare
				.setLastUpdated(new Date().toLocaleString());
	}
	
	/**
	 * 初始化活动分享列表
	 */
	private void initActivityShareListView(){
		this.activityShareListView =(ListView) this.findViewById(R.id.listView1);
		this.activityShareListViewAdapter= new ActivityShareListViewAdapter(this,activityShareVOList);
		// Marks the shared adapter with the earning-record mode string before it is attached to
		// the list.
		this.activityShareListViewAdapter.ADAPTER_FLAG="ADAPTER_TYPE_EARNING_RECORD";
		this.activityShareListView.setAdapter(activityShareListViewAdapter);
		this.activityShareListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		
		this.activityShareListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each row view carries its holder as the tag, and the holder's share object is
				// passed on under the key "activityShare".
				ActivityShareListViewHolder holder = (ActivityShareListViewHolder) view.getTag();
				Bundle bundle = new Bundle();
				bundle.putSerializable("activityShare", holder.activityShare);
				ActivityHelper.switchActivity(ActivityShareEarningRecordActivity.this, MyShareActivityProfitListActivity.class, bundle, false);
			}
			
		});

	}

	/**
	 * 同步请求活动分享收益数据
	 * 
	 * @param isRefresh
	 * @param deletePageCache
	 * @param deleteAllCache
	 */
	public void syncRequestActivityShare(final boolean isRefresh,
			final boolean deletePageCache, final boolean deleteAllCache) {
		// Resetting here, before the URL is built, makes a refresh always fetch page 1.
		if (isRefresh) {
			// 当下拉刷新的时候
			this.currentPageActivityShare = 1;// 设置当前页为1
		}
		// 请求地址
		String url = "http://www.server.example/mobile/api/activity/usersharelist?page="+currentPageActivityShare+"&rows=5";
		// Responses are tagged with the "EARNING_RECORD_" prefix, the same prefix that
		// deleteAllCache purges on a refresh.
		APPHttpRequest.getInstance().syncGETRequest(
				url, 
				true, 
				"EARNING_RECORD_", false,
				new APPHttpRequest.APPHttpRequestCallback() {

					@Override
					public void success(ResultDataModel rdm) {
						UIHelper.cancleProcessDialog(processDialog);
						// On a refresh the old pages are dropped before appending, so the list
						// holds only the fresh first page.
						if(isRefresh){
							//刷新数据
							activityShareVOList.clear();
							currentPageActivityShare = 1;//重置当前页
							// Cached pages are purged only when the device is online and the
							// caller asked for it; offline, the cache is kept.
							if (AppContext.getInstance().isNetworkConnected()
									&& deleteAllCache){
								//删除以收益记录为前缀的缓存
								APPHttpRequest.getInstance().deleteAllCache("EARNING_RECORD_");
							}
						}
						// TypeToken captures the generic List type so the response data can be
						// converted into share objects.
						Type listType = new TypeToken<List<QfenActivityShareVO>>() {}.getType();
						ArrayList<QfenActivityShareVO> voList = (ArrayList<QfenActivityShareVO>) rdm.data2ModelList(listType);
						activityShareVOList.addAll(voList);
						// Trace: starting at 1, the first load fetches page 1 and leaves 2; a
						// pull-up fetches page 2 and leaves 3; a pull-down resets to 1, fetches
						// page 1 and leaves 2.
						currentPageActivityShare++;//页码+1
						// The adapter is handed the updated list and then told to redraw the rows.
						activityShareListViewAdapter.refreshData(activityShareVOList);
						activityShareListViewAdapter.notifyDataSetChanged();
					}
					
					@Override
					public void noData(ResultDataModel rdm) {
						// An empty page leaves the list and page number unchanged, so the next
						// pull-up asks for the same page again.
						UIHelper.cancleProcessDialog(processDialog);
						UIHelper.ToastMessage(ActivityShareEarningRecordActivity.this,
								"没有更多收益记录了!");
					}

					@Override
					public void networkNotConnected() {
						UIHelper.cancleProcessDialog(processDialog);
						UIHelper.ToastMessage(ActivityShareEarningRecordActivity.this,
								R.string.network_not_connected);
					}

					@Override
					public void failure(ResultDataModel rdm) {
						UIHelper.cancleProcessDialog(processDialog);
						String errorMsg = rdm.getErrorMsg();
						UIHelper.ToastMessage(ActivityShareEarningRecordActivity.this, errorMsg);
					}

					@Override
					public void beforeRequest() {
					}
				});

	}
	
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		// The first load neither resets the page nor clears the list or cache.
		processDialog.show();
		this.syncRequestActivityShare(false, false, false);
	}

	/*
	 * 上拉刷新
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		if (AppContext.getInstance().isNetworkConnected() == false) {
			UIHelper.ToastMessage(this, R.string.network_not_connected);
			this.pullToRefreshViewActivityShare.onFooterRefreshComplete();
		}
		// The next page is requested after a 1000 ms delay, and the footer spinner is closed right
		// after the request is issued rather than when its response arrives.
		this.pullToRefreshViewActivityShare.postDelayed(
				new Runnable() {
					@Override
					public void run() {
						syncRequestActivityShare(false, false, false);
						pullToRefreshViewActivityShare.onFooterRefreshComplete();
					}
				}, 1000);
	}

	/*
	 * 下拉刷新
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		if (AppContext.getInstance().isNetworkConnected() == false) {
			UIHelper.ToastMessage(this, R.string.network_not_connected);
			this.pullToRefreshViewActivityShare.onHeaderRefreshComplete();
		}
		this.pullToRefreshViewActivityShare.postDelayed(
				new Runnable() {
					@Override
					public void run() {
						// All three flags set: the page is reset to 1, the list is cleared on
						// success, and cached pages are purged when online.
						syncRequestActivityShare(true, true, true);
						pullToRefreshViewActivityShare
								.onHeaderRefreshComplete("更新于:"
										+ new Date().toLocaleString());
					}
				}, 1000);
	}

}
