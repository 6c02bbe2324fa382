/*
 * Lists the activities the current user published, five per page, with pull-down refresh and
 * pull-up load-more. initData shows a blocking progress dialog and fetches page 1. syncRequestList
 * builds the page URL from currentPage, and its callbacks close the dialog and append parsed
 * QfenActivityVO rows to activityList, which the adapter displays. Tapping a row opens
 * MyPubActivityJoinUserListActivity for that activity.
 */
package com.pelvodex.mobile.activity.activitymanager.join;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.pelvodex.mobile.R;
import com.pelvodex.mobile.activity.BaseActivity;
import com.pelvodex.mobile.adapter.activitymanager.MyPubActivityListViewAdapter;
import com.pelvodex.mobile.common.UIHelper;
import com.pelvodex.mobile.common.http.APPHttpRequest;
import com.pelvodex.mobile.mgr.AppContext;
import com.pelvodex.mobile.model.QfenActivityVO;
import com.pelvodex.mobile.model.ResultDataModel;
import com.pelvodex.mobile.view.PullToRefreshView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyPubActivityListActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,
PullToRefreshView.OnFooterRefreshListener{

	private ListView listView;
	private MyPubActivityListViewAdapter listViewAdapter;
	private ProgressDialog processDialog;
	PullToRefreshView pullToRefreshView;
	
	/**
	 * Backing list shared with the adapter; it is cleared on a successful refresh and extended by
	 * each successful page.
	 */
	private ArrayList<QfenActivityVO>  activityList = new ArrayList<QfenActivityVO>();
	/**
	 * Next page to request. Only a success advances it, so after a noData or failure response,
	 * load-more asks for the same page again.
	 */
	private int currentPage = 1;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_join_my_pub_activity_list_activity);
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
		listView = (ListView) this.findViewById(R.id.listView1);

		listViewAdapter = new MyPubActivityListViewAdapter(
				this, activityList);

		listView.setAdapter(listViewAdapter);

		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row's tag holds the adapter's ListViewHolder. Its activity is sent under
				// QfenActivityVO's class name, which is the key the participant list reads in its
				// onCreate.
				MyPubActivityListViewAdapter.ListViewHolder holder =  (MyPubActivityListViewAdapter.ListViewHolder)view.getTag();
				Intent intent = new Intent(MyPubActivityListActivity.this,MyPubActivityJoinUserListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable(QfenActivityVO.class.getName(), holder.activity);
				intent.putExtras(bundle);
				MyPubActivityListActivity.this.startActivity(intent);

			}
		});
	}
	private void initPullToRefreshView() {
		pullToRefreshView = (PullToRefreshView) this
				.findViewById(R.id.pullToRefreshView);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
		pullToRefreshView.setLastUpdated(new Date().toLocaleString());
	}
	
	public void btnBackClick(View view) {
		this.finish();
	}
	
	private void initData() {
		// The dialog is indeterminate and not cancelable; every request callback except
		// beforeRequest dismisses it.
		processDialog = ProgressDialog.show(this, null, "正在加载，请稍候...",
				true, false);
		processDialog.show();
		syncRequestList(false, false, false);
	}
	
	/**
	 * Requests one page of the user's activities. With isRefresh, the page resets to 1 before the
	 * URL is built. On success the list is cleared, the page is set to 1 and then advanced to 2,
	 * and when online with deleteAllCache the cache group is emptied. Without isRefresh, the
	 * page's rows are appended and currentPage grows by one, for example from 2 to 3.
	 */
	public void syncRequestList(final boolean isRefresh, final boolean deletePageCache, final boolean deleteAllCache) {
		if (isRefresh) {
			currentPage = 1;
		}
		String url = "http://www.appserver.example/mobile/api/my/activityList"+"?page="+currentPage+"&rows=5";
		APPHttpRequest.getInstance().syncGETRequest(url, true, "MY_PUB_ACTIVITY_", false, new APPHttpRequest.APPHttpRequestCallback() {
			@Override
			public void beforeRequest() {
				
			}
			@Override
			public void success(ResultDataModel rdm) {
				UIHelper.cancleProcessDialog(processDialog);
				if (isRefresh) {
					activityList.clear();
					currentPage = 1;
					if (AppContext.getInstance().isNetworkConnected() ){
						if(deleteAllCache){
							APPHttpRequest.getInstance().deleteAllCache("MY_PUB_ACTIVITY_");
						}
					}
				}
				// The anonymous TypeToken subclass keeps the generic element type available at
				// runtime, which a plain List.class could not do.
				Type typeOfT = new TypeToken<List<QfenActivityVO>>() {
				}.getType();
				ArrayList<QfenActivityVO> list = (ArrayList<QfenActivityVO>)rdm.data2ModelList(typeOfT);
				activityList.addAll(list);
				currentPage = currentPage+1;
				listViewAdapter.refreshData(activityList);
				listViewAdapter.notifyDataSetChanged();
			}

			@Override
			public void noData(ResultDataModel rdm) {
				UIHelper.cancleProcessDialog(processDialog);
				UIHelper.ToastMessage(MyPubActivityListActivity.this, "没有更多产品数据了!");
			}

			@Override
			public void networkNotConnected() {
				UIHelper.cancleProcessDialog(processDialog);
				UIHelper.ToastMessage(MyPubActivityListActivity.this, R.string.network_not_connected);
			}

			@Override
			public void failure(ResultDataModel rdm) {
				UIHelper.cancleProcessDialog(processDialog);
				String errorMsg = rdm.getErrorMsg();
				UIHelper.ToastMessage(MyPubActivityListActivity.this,errorMsg);
			}
		});
	}	
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		if(!AppContext.getInstance().isNetworkConnected()){
			UIHelper.ToastMessage(this, R.string.network_not_connected);
			pullToRefreshView.onFooterRefreshComplete();
		}

		// Load-more waits 1000 ms, fetches the next page with no refresh or cache clearing, then
		// closes the footer indicator.
		pullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				syncRequestList(false, false, false);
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
		// Pull-down waits 1000 ms, then refetches page 1 with cache clearing requested and stamps
		// the header with the current time.
		pullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				syncRequestList(true, true, true);
				pullToRefreshView.onHeaderRefreshComplete("更新于:"
						+ new Date().toLocaleString());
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
