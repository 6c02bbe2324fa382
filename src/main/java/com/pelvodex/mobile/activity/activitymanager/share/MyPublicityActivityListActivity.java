/*
 * Shows a paged list of the user's publicity activities, fetched five rows at a time from a GET
 * endpoint whose responses are cached under the "MY_PUBLICITY_ACTIVITY_" key prefix. onCreate
 * shows a blocking progress dialog and fires the first request. syncRequestList builds the URL
 * from currentPage, and its success callback appends the parsed items to activityList, advances
 * currentPage and hands the list to the adapter. Pulling the header reloads from page 1 and clears
 * the cache; pulling the footer fetches the next page; each runs after a one-second delay. Tapping
 * a row opens the detail screen with that row's activity.
 */
package com.pelvodex.mobile.activity.activitymanager.share;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.pelvodex.mobile.R;
import com.pelvodex.mobile.activity.BaseActivity;
import com.pelvodex.mobile.adapter.activitymanager.MyPubActivityListViewAdapter;
import com.pelvodex.mobile.adapter.activitymanager.MyPubActivityListViewAdapter.ListViewHolder;
import com.pelvodex.mobile.common.UIHelper;
import com.pelvodex.mobile.common.http.APPHttpRequest;
import com.pelvodex.mobile.common.http.APPHttpRequest.APPHttpRequestCallback;
import com.pelvodex.mobile.mgr.AppContext;
import com.pelvodex.mobile.model.QfenActivityVO;
import com.pelvodex.mobile.model.ResultDataModel;
import com.pelvodex.mobile.view.PullToRefreshView;
import com.pelvodex.mobile.view.PullToRefreshView.OnFooterRefreshListener;
import com.pelvodex.mobile.view.PullToRefreshView.OnHeaderRefreshListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyPublicityActivityListActivity extends BaseActivity implements OnHeaderRefreshListener,OnFooterRefreshListener{
	private ProgressDialog processDialog;
	
	private ListView listView;
	private MyPubActivityListViewAdapter listViewAdapter;
	
	/**
	 * Backing list shared with the adapter. It grows by one appended page per successful response
	 * and is cleared only when a refresh response arrives.
	 */
	private ArrayList<QfenActivityVO> activityList = new ArrayList<QfenActivityVO>();
	/**
	 * Page number for the next request, counted from 1. Each success increments it, so after the
	 * first page it holds 2 and the next footer pull asks for page=2.
	 */
	private int currentPage =1;
	PullToRefreshView pullToRefreshView; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manager_my_publicity_list_activity);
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
		listViewAdapter = new MyPubActivityListViewAdapter(this, activityList);
		listView.setAdapter(listViewAdapter);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// The adapter stores its holder as the row view's tag, and the holder's activity
				// field is the model passed on to the detail screen.
				ListViewHolder holder = (ListViewHolder)itemView.getTag();			
				
				Intent intent = new Intent(MyPublicityActivityListActivity.this,MyPublicityActivityDetailActivity.class);
				
				Bundle bundle = new Bundle();
				// The detail activity must read this extra under the same class-name key.
				bundle.putSerializable(QfenActivityVO.class.getName(), holder.activity);
				intent.putExtras(bundle);
				startActivity(intent);
			}

		});
		
	}
	private void initPullToRefreshView(){
        pullToRefreshView = (PullToRefreshView) findViewById(R.id.pullToRefreshView);
        pullToRefreshView.setOnHeaderRefreshListener(this);
        pullToRefreshView.setOnFooterRefreshListener(this);
        // Seeds the header's "last updated" label with the current local time.
        pullToRefreshView.setLastUpdated(new Date().toLocaleString());
	}
	
	public void btnBackClick(View v){
		this.finish();
	}
	
	
	private void initData(){
		// Indeterminate, non-cancelable dialog. The success, failure, noData and
		// networkNotConnected callbacks each dismiss it; beforeRequest does not.
		processDialog = ProgressDialog.show(this, null, "正在加载，请稍候...", true, false);
		processDialog.show();
		
		// The first load relies on currentPage starting at 1, so no refresh reset or cache
		// deletion is requested.
		syncRequestList(false, false, false);
	}
	
	/**
	 * Requests page currentPage with five rows per page. When isRefresh is true, the page is reset
	 * to 1 before the URL is built. On success the old rows are then dropped so that the reply
	 * replaces them. deleteAllCache additionally clears every cache entry under the prefix, but
	 * only while the network is connected.
	 */
	public void syncRequestList(boolean isRefresh,boolean deletePageCache,boolean deleteAllCache){
		if(isRefresh){
			currentPage = 1;
		}
		
		String url = "http://www.shareapp.example/mobile/api/my/publicity/activityList"+"?page="+currentPage+"&rows=5";
		APPHttpRequest.getInstance().syncGETRequest(url, false, "MY_PUBLICITY_ACTIVITY_", false, new APPHttpRequestCallback() {
			
			@Override
			public void success(ResultDataModel rdm) {
				UIHelper.cancleProcessDialog(processDialog);

				// The list is cleared only once a successful response is in hand, so a failed or
				// empty refresh leaves the old rows on screen.
				if(isRefresh){
					activityList.clear();
					// Resetting to 1 here, just before the increment below, leaves currentPage at
					// 2 after a refresh, ready for the footer's next page.
					currentPage = 1;
					
					if(AppContext.getInstance().isNetworkConnected() && deleteAllCache){
						APPHttpRequest.getInstance().deleteAllCache("MY_PUBLICITY_ACTIVITY_");
					}
				}
				
				TypeToken<List<QfenActivityVO>> typeToken = new TypeToken<List<QfenActivityVO>>() {};
				// data2ModelList converts the response payload into the element type carried by
				// the TypeToken. The cast requires that it returns an ArrayList.
				ArrayList<QfenActivityVO> list = (ArrayList<QfenActivityVO>)rdm.data2ModelList(typeToken.getType());
				
				activityList.addAll(list);
				// For example, after pages 1 and 2 have loaded with five rows each, activityList
				// holds 10 items and currentPage is 3.
				currentPage++;
				
				listViewAdapter.refreshData(activityList);
				listViewAdapter.notifyDataSetChanged();
				
			}
			
			@Override
			public void failure(ResultDataModel rdm) {
				UIHelper.cancleProcessDialog(processDialog);

				String errorMsg = rdm.getErrorMsg();
				UIHelper.ToastMessage(MyPublicityActivityListActivity.this, errorMsg);
			}
			
			@Override
			public void beforeRequest() {
				
			}

			@Override
			public void noData(ResultDataModel rdm) {
				UIHelper.cancleProcessDialog(processDialog);

				// Shown when the server reports no data, such as after paging past the last row;
				// the list and currentPage stay unchanged.
				UIHelper.ToastMessage(MyPublicityActivityListActivity.this, "没有更多产品数据了!");
			}

			@Override
			public void networkNotConnected() {
				UIHelper.cancleProcessDialog(processDialog);

				UIHelper.ToastMessage(MyPublicityActivityListActivity.this, R.string.network_not_connected);
			}
		});
		
	}
	
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		if(!AppContext.getInstance().isNetworkConnected()){
			UIHelper.ToastMessage(this, R.string.network_not_connected);
			pullToRefreshView.onFooterRefreshComplete();
		}

		// postDelayed runs the request one second later on the view's thread. The footer is marked
		// complete right after the request is issued, not from the request's callback.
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
				// the list and the prefixed cache is cleared.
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
