/*
 * Lists the goods returned by the mySaleGoodsList endpoint, five rows per page, with pull-down to
 * reload from page one and pull-up to fetch the next page. initData shows a blocking progress
 * dialog and requests the first page, and every callback except beforeRequest dismisses it.
 * goodsList is shared between the request callback and the adapter, and currentPage records which
 * page the next plain load asks for. Tapping a row passes that row's goods to
 * MySaleGoodsOrderActivity.
 */
package com.pelvodex.mobile.activity.activitymanager.order;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.pelvodex.mobile.R;
import com.pelvodex.mobile.activity.BaseActivity;
import com.pelvodex.mobile.adapter.activitymanager.MySaleGoodsListViewAdapter;
import com.pelvodex.mobile.common.UIHelper;
import com.pelvodex.mobile.common.http.APPHttpRequest;
import com.pelvodex.mobile.mgr.AppContext;
import com.pelvodex.mobile.model.QfenGoods;
import com.pelvodex.mobile.model.ResultDataModel;
import com.pelvodex.mobile.view.PullToRefreshView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MySaleGoodsListActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener{
	PullToRefreshView pullToRefreshView;
	private ProgressDialog processDialog;
	private MySaleGoodsListViewAdapter listViewAdapter;
	private ListView listView;
	private ArrayList<QfenGoods> goodsList = new ArrayList<QfenGoods>();
	/**
	 * Next page to request. It starts at 1 and goes up by one after each successful load, so the
	 * first load fetches page 1 and leaves it at 2.
	 */
	private int currentPage = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manager_my_sale_goods_list_activity);
		
		// The success callback refreshes listViewAdapter, so initViews must already have created
		// it before any response arrives.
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
		listViewAdapter = new MySaleGoodsListViewAdapter(this,goodsList);
		listView.setAdapter(listViewAdapter);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// The row view's tag holds the adapter's ListViewHolder. Its goods field is sent
				// serialized under the QfenGoods class name, the same key that
				// MySaleGoodsOrderActivity reads back.
				MySaleGoodsListViewAdapter.ListViewHolder holder = (MySaleGoodsListViewAdapter.ListViewHolder) v.getTag();
				Intent intent = new Intent(MySaleGoodsListActivity.this,MySaleGoodsOrderActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable(QfenGoods.class.getName(), holder.goods);
				intent.putExtras(bundle);
				MySaleGoodsListActivity.this.startActivity(intent);
			}
		});
	}
	
	
	
	private void initPullToRefreshView(){
		pullToRefreshView = (PullToRefreshView)findViewById(R.id.pullToRefreshView);
		// 设置监听器
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
		pullToRefreshView.setLastUpdated(new Date().toLocaleString());
	}
	
	
	public void btnBackClick(View v){
		finish();
	}
	
	
	
	private void initData(){
		// The true,false arguments make the dialog indeterminate and not cancelable, so the screen
		// stays blocked until a callback cancels it.
		processDialog = ProgressDialog.show(this, null, "正在加载，请稍候...",
			true,false);
		processDialog.show();
		syncRequestList(false,false,false);
	}
	
	
	
	

	public void syncRequestList(final boolean isRefresh,final boolean deletePageCache,final boolean deleteAllCache){
		// A refresh always asks for page 1, whatever currentPage holds.
		final int page = isRefresh ? 1 : currentPage;
		String url = "https://www.market.example/mobile/api/goods/mySaleGoodsList?page="
				+ page + "&rows=5" ;
		APPHttpRequest.getInstance().syncGETRequest(url, true,
				"MY_SALE_GOODS_", false,
				new APPHttpRequest.APPHttpRequestCallback() {

					@Override
					public void success(ResultDataModel rdm) {
						UIHelper.cancleProcessDialog(processDialog);
						// Old rows are dropped and the counter is reset only after the new page
						// arrives, so a refresh that fails keeps the current list. Entries under
						// the MY_SALE_GOODS_ prefix passed to the request are cleared only when
						// online and deleteAllCache is set.
						if(isRefresh){
							goodsList.clear();
							currentPage = 1;
							if(AppContext.getInstance().isNetworkConnected() 
									&& deleteAllCache){
								APPHttpRequest.getInstance().deleteAllCache("MY_SALE_GOODS_");
							}
						}
						Type typeOfT = new TypeToken<List<QfenGoods>>() {}.getType();
						
						// The Gson TypeToken supplies the generic List<QfenGoods> type needed to
						// parse the response data. The result is then cast to ArrayList.
						ArrayList<QfenGoods> list = (ArrayList) rdm.data2ModelList(typeOfT);
	
						goodsList.addAll(list);
						// For example, after pages 1 and 2 load, currentPage is 3. A header
						// refresh then loads page 1, resets the counter to 1 and increments it to
						// 2, so the next pull-up asks for page 2.
						currentPage++;
						listViewAdapter.refreshData(goodsList);
						listViewAdapter.notifyDataSetChanged();
					}

					@Override
					public void beforeRequest() {
						
					}

					@Override
					public void noData(ResultDataModel rdm) {
						// An empty page does not advance currentPage, so the next pull-up asks for
						// the same page again.
						UIHelper.cancleProcessDialog(processDialog);
						UIHelper.ToastMessage(MySaleGoodsListActivity.this, "没有更多产品数据了!");
					}

					@Override
					public void networkNotConnected() {
						UIHelper.cancleProcessDialog(processDialog);
						UIHelper.ToastMessage(MySaleGoodsListActivity.this, R.string.network_not_connected);
					}

					@Override
					public void failure(ResultDataModel rdm) {
						UIHelper.cancleProcessDialog(processDialog);
						String errorMsg = rdm.getErrorMsg();
						UIHelper.ToastMessage(MySaleGoodsListActivity.this, errorMsg);
					}
		});
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The offline toast is shown and the footer closed, and execution still continues to the
		// delayed request below.
		if(!AppContext.getInstance().isNetworkConnected()){
			UIHelper.ToastMessage(this, R.string.network_not_connected);
			pullToRefreshView.onFooterRefreshComplete();
		}
		
		// After one second the next page is requested. The footer closes right away without
		// waiting for the response.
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
				// Passing true for isRefresh and deleteAllCache restarts from page 1. The header
				// label is stamped with the local time at which the request is sent.
				syncRequestList(true,true,true);
				pullToRefreshView.onHeaderRefreshComplete("更新于:"+ new Date().toLocaleString());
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
