/*
 * Lists the profit records of one share, fetched five rows at a time from a GET endpoint filtered
 * by the share's id and cached under the "SHARE_PROFIT_" prefix. The share arrives as the
 * "activityShare" extra from the user detail screen; without it, every request is skipped and the
 * list stays empty. syncRequestList appends each page to shareProfitList and advances currentPage.
 * A header pull reloads from page 1 and clears the cache, and a footer pull loads the next page,
 * each after a one-second delay. Tapping a row does nothing.
 */
package com.pelvodex.mobile.activity.activitymanager.share;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.pelvodex.mobile.R;
import com.pelvodex.mobile.activity.BaseActivity;
import com.pelvodex.mobile.adapter.activitymanager.MyShareActivityProfitListViewAdapter;
import com.pelvodex.mobile.common.UIHelper;
import com.pelvodex.mobile.common.http.APPHttpRequest;
import com.pelvodex.mobile.common.http.APPHttpRequest.APPHttpRequestCallback;
import com.pelvodex.mobile.mgr.AppContext;
import com.pelvodex.mobile.model.QfenActivityShare;
import com.pelvodex.mobile.model.QfenActivityShareProfit;
import com.pelvodex.mobile.model.ResultDataModel;
import com.pelvodex.mobile.view.PullToRefreshView;
import com.pelvodex.mobile.view.PullToRefreshView.OnFooterRefreshListener;
import com.pelvodex.mobile.view.PullToRefreshView.OnHeaderRefreshListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyShareActivityProfitListActivity extends BaseActivity implements OnHeaderRefreshListener,OnFooterRefreshListener{
	private ProgressDialog processDialog;
	
	private ListView listView;
	private MyShareActivityProfitListViewAdapter listViewAdapter;
	
	/**
	 * Backing list shared with the adapter. Pages are appended to it, and it is cleared only when
	 * a refresh response succeeds.
	 */
	private ArrayList<QfenActivityShareProfit> shareProfitList = new ArrayList<QfenActivityShareProfit>();
	/**
	 * Page number for the next request, counted from 1; each success increments it.
	 */
	private int currentPage = 1;
	PullToRefreshView pullToRefreshView; 
	
	private QfenActivityShare activityShare;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manager_my_share_profit_list_activity);
		// The key must match the one used by the user detail screen's totalShareProfitClick.
		this.activityShare = (QfenActivityShare) getIntent().getSerializableExtra("activityShare");
		initData();
	}
	
	@Override
	public void initViews() {
		initPullToRefreshView();
		initListView();
	}

	@Override
	public void addListeners() {
		
	}
	
	private void initListView(){
		listView = (ListView)findViewById(R.id.listView1);
		listViewAdapter = new MyShareActivityProfitListViewAdapter(this, shareProfitList);
		listView.setAdapter(listViewAdapter);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
			}
		});	
	}
	private void initPullToRefreshView(){
        pullToRefreshView = (PullToRefreshView) findViewById(R.id.pullToRefreshView);
        pullToRefreshView.setOnHeaderRefreshListener(this);
        pullToRefreshView.setOnFooterRefreshListener(this);
        pullToRefreshView.setLastUpdated(new Date().toLocaleString());
	}
	
	public void btnBackClick(View v){
		this.finish();
	}
	
	
	private void initData(){
		processDialog = ProgressDialog.show(this, null, "正在加载，请稍候...", true, false);
		processDialog.show();
		
		// The first load passes isRefresh, so the list is cleared before the first page is added.
		// The cache is kept because deleteAllCache is false.
		syncRequestList(true, false, false);
	}
	
	public void syncRequestList(boolean isRefresh,boolean deletePageCache,boolean deleteAllCache){
		// The share id is part of the URL, so without a share no request is made.
		if(activityShare==null) return;
		
		if(isRefresh){
			currentPage = 1;
		}
		
		// With currentPage 3 and a share id of 42, the query becomes page=3&rows=5&shareId=42.
		String url = "http://www.shareapp.example/mobile/api/share/usershareProfitlist" + "?page="+currentPage+"&rows=5&shareId="+activityShare.id;
		APPHttpRequest.getInstance().syncGETRequest(url, true, "SHARE_PROFIT_", false, new APPHttpRequestCallback() {
			
			@Override
			public void success(ResultDataModel rdm) {
				UIHelper.cancleProcessDialog(processDialog);

				// Clearing happens only after a successful reply, so a failed refresh keeps the
				// rows already shown.
				if(isRefresh){
					shareProfitList.clear();
					currentPage = 1;
					
					if(AppContext.getInstance().isNetworkConnected() && deleteAllCache){
						APPHttpRequest.getInstance().deleteAllCache("SHARE_PROFIT_");
					}
				}
				
				TypeToken<List<QfenActivityShareProfit>> typeToken = new TypeToken<List<QfenActivityShareProfit>>() {};
				ArrayList<QfenActivityShareProfit> list = (ArrayList<QfenActivityShareProfit>)rdm.data2ModelList(typeToken.getType());
				
				shareProfitList.addAll(list);
				// Rows are appended, so after pages 1 and 2 the list holds up to ten records and
				// currentPage is 3.
				currentPage++;
				
				listViewAdapter.refreshData(shareProfitList);
				listViewAdapter.notifyDataSetChanged();
				
			}
			
			@Override
			public void failure(ResultDataModel rdm) {
				UIHelper.cancleProcessDialog(processDialog);

				String errorMsg = rdm.getErrorMsg();
				UIHelper.ToastMessage(MyShareActivityProfitListActivity.this, errorMsg);
			}
			
			@Override
			public void beforeRequest() {
				
			}

			@Override
			public void noData(ResultDataModel rdm) {
				UIHelper.cancleProcessDialog(processDialog);

				// Shown when the server returns no data, such as after paging past the last
				// record; the list is left as it was.
				UIHelper.ToastMessage(MyShareActivityProfitListActivity.this, "没有更多数据了!");
			}

			@Override
			public void networkNotConnected() {
				UIHelper.cancleProcessDialog(processDialog);

				UIHelper.ToastMessage(MyShareActivityProfitListActivity.this, R.string.network_not_connected);
			}
		});
		
	}
	
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		if(!AppContext.getInstance().isNetworkConnected()){
			UIHelper.ToastMessage(this, R.string.network_not_connected);
			pullToRefreshView.onFooterRefreshComplete();
		}

		// The request runs one second later through postDelayed. The footer is marked complete as
		// soon as the request is issued, not when its callback returns.
		pullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				syncRequestList(false,false,false);
				pullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);	
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		if(!AppContext.getInstance().isNetworkConnected()){
			UIHelper.ToastMessage(this, R.string.network_not_connected);
			pullToRefreshView.onHeaderRefreshComplete();
		}
		pullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {		
				// A header pull passes isRefresh and deleteAllCache as true, so page 1 replaces
				// the list and every "SHARE_PROFIT_" cache entry is cleared while the network is
				// connected.
				syncRequestList(true,true,true);
				pullToRefreshView.onHeaderRefreshComplete("更新于:"+new Date().toLocaleString());
			}
		}, 1000);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
