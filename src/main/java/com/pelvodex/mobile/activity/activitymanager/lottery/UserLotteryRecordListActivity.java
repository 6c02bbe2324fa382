/*
 * Lists the current user's winning lottery records five per page and opens the detail screen for a
 * tapped row. initData shows a loading dialog and requests page currentPage. Each successful
 * response appends its rows to lotteryRecordList, advances currentPage and hands the list to the
 * adapter. Pulling the header reloads from page 1, clearing the list and calling deleteAllCache
 * with the USER_LOTTERY_RECORD_ key. Pulling the footer fetches the next page, and both pulls send
 * their request after a one-second delay posted on the pull view.
 */
package com.pelvodex.mobile.activity.activitymanager.lottery;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.pelvodex.mobile.R;
import com.pelvodex.mobile.activity.BaseActivity;
import com.pelvodex.mobile.adapter.activitymanager.UserLotteryRecordListViewAdapter;
import com.pelvodex.mobile.common.UIHelper;
import com.pelvodex.mobile.common.http.APPHttpRequest;
import com.pelvodex.mobile.mgr.AppContext;
import com.pelvodex.mobile.model.QfenActivityLotteryRecord;
import com.pelvodex.mobile.model.ResultDataModel;
import com.pelvodex.mobile.view.PullToRefreshView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 用户中奖记录列表
 */
public class UserLotteryRecordListActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener{
	private ListView listView=null;
	private ProgressDialog processDialog;
	// 适配器
	private UserLotteryRecordListViewAdapter listViewAdapter;
	/**
	 * Handed to the adapter in initListView and then appended to. Only a successful header refresh
	 * clears it.
	 */
	private ArrayList<QfenActivityLotteryRecord> lotteryRecordList = new ArrayList<QfenActivityLotteryRecord>();//用户中奖记录集合
	//下拉刷新控件
	PullToRefreshView pullToRefreshView;
	/**
	 * Next page to request. It starts at 1 and grows by one after each success, so after the first
	 * load a footer pull asks for page 2.
	 */
	private int currentPage = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_manager_my_user_lottery_record_list_activity);
		//初始化数据
		this.initData();
	}

	/*
	 * 初始化控件
	 */
	@Override
	public void initViews(){
		initPullToRefreshView();
		initListView();
	}
	
	@Override
	public void addListeners(){
		
	}
	
	private void initListView(){
		listView = (ListView) findViewById(R.id.listView1);
		listViewAdapter=new UserLotteryRecordListViewAdapter(this, lotteryRecordList);
		listView.setAdapter(listViewAdapter);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The record is read from the holder the adapter stored as the row's tag, not
				// looked up in lotteryRecordList by position.
				UserLotteryRecordListViewAdapter.ListViewHolder holder = (UserLotteryRecordListViewAdapter.ListViewHolder) view.getTag();
				Intent intent = new Intent(UserLotteryRecordListActivity.this,UserLotteryRecordDetailActivity.class);
				// The detail screen closes behind an alert if this id is empty.
				intent.putExtra("recordId", holder.lotteryRecord.id);
				startActivity(intent);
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
	
	/**
	 * 初始化数据
	 */
	private void initData(){
		// The same dialog is cancelled by the success, noData, networkNotConnected and failure
		// callbacks, including those of later pull requests.
		processDialog = ProgressDialog.show(this, null,"正在加载，请稍候...", true, false);
		processDialog.show();
		syncRequestList(false, false, false);
	}
	
	/**
	 * 请求中奖记录列表
	 */
	public void syncRequestList(final boolean isRefresh,final boolean deletePageCache,final boolean deleteAllCache) {
		// A refresh asks for page 1 but leaves currentPage unchanged until the response arrives.
		// For example, with currentPage 3 a header pull requests page 1, and success resets
		// currentPage to 1 and then increments it to 2.
		final int page = isRefresh ? 1 : currentPage;
		String url = "https://www.lottery-host.example/mobile/api/my/lottery/userLotteryRecordList?page=" + page + "&rows=5";
		APPHttpRequest.getInstance().syncGETRequest(
				url,
				true, 
				"USER_LOTTERY_RECORD_",
				false,
				new APPHttpRequest.APPHttpRequestCallback() {
					@Override
					public void success(ResultDataModel rdm) {
						UIHelper.cancleProcessDialog(processDialog);
						// 如果是刷新，或清除缓存
						if (isRefresh) {
							lotteryRecordList.clear();// 先清除原有数据
							currentPage = 1;
							// 删除所有缓存
							if (AppContext.getInstance().isNetworkConnected()&& deleteAllCache) {
								// 删除中奖记录有关的缓存数据
								APPHttpRequest.getInstance().deleteAllCache("USER_LOTTERY_RECORD_");
							}
						}
						Type typeOfT = new TypeToken<List<QfenActivityLotteryRecord>>() {}.getType();
					    ArrayList<QfenActivityLotteryRecord> list = (ArrayList<QfenActivityLotteryRecord>) rdm.data2ModelList(typeOfT);
						lotteryRecordList.addAll(list);
						// currentPage advances on every success, whatever number of rows came
						// back.
						currentPage++;
						// The adapter receives the same list object it already holds and is then
						// told to redraw.
						listViewAdapter.refreshData(lotteryRecordList);
						listViewAdapter.notifyDataSetChanged();
					}
					@Override
					public void noData(ResultDataModel rdm) {
						UIHelper.cancleProcessDialog(processDialog);
						// noData leaves both the list and currentPage unchanged, so the next
						// footer pull asks for the same page again.
						UIHelper.ToastMessage(UserLotteryRecordListActivity.this, "没有更多抽奖记录数据了!");
					}
					@Override
					public void networkNotConnected() {
						UIHelper.cancleProcessDialog(processDialog);
						UIHelper.ToastMessage(UserLotteryRecordListActivity.this, R.string.network_not_connected);
					}
					@Override
					public void failure(ResultDataModel rdm) {
						UIHelper.cancleProcessDialog(processDialog);
						String errorMsg = rdm.getErrorMsg();
						UIHelper.ToastMessage(UserLotteryRecordListActivity.this, errorMsg);
					}
					@Override
					public void beforeRequest() {
					}
				});
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// When offline, the toast is shown and the footer is reset here, but the delayed request
		// below is posted either way.
		if(!AppContext.getInstance().isNetworkConnected()){
			UIHelper.ToastMessage(this, R.string.network_not_connected);
			pullToRefreshView.onFooterRefreshComplete();
		}
		pullToRefreshView.postDelayed(new Runnable(){
			@Override
			public void run() {
				syncRequestList(false, false, false);
				// The footer is reset right after the request is issued, so it does not wait for
				// the page to arrive.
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
				//下拉刷新
				syncRequestList(true, true, true);
				//设置刷新时间
				pullToRefreshView.onHeaderRefreshComplete("更新于:"+ new Date().toLocaleString());
			}
		}, 1000);
	}
	
	/**
	 * Nothing reloads when the user returns from the detail screen, so the list shows the pages
	 * already loaded.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

}
