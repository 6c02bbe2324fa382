/*
 * Shows a paged, pull-to-refresh list of cash-withdrawal application records, fetched from a web
 * API five rows at a time. Each resume reloads page one through initData, a header pull reloads
 * page one and clears the cached responses, and a footer pull appends the next page. All three
 * paths go through syncRequestActivityShare, whose callback owns cashApplyVOList and
 * currentPageCashApply: it clears the list on refresh, appends the returned rows and advances the
 * page. The progress dialog created in initViews must exist before initData runs, because initData
 * shows it and every callback dismisses it.
 */
package com.pelvodex.mobile.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.pelvodex.mobile.R;
import com.pelvodex.mobile.adapter.ListViewAdapterCashApply;
import com.pelvodex.mobile.common.UIHelper;
import com.pelvodex.mobile.common.http.APPHttpRequest;
import com.pelvodex.mobile.mgr.AppContext;
import com.pelvodex.mobile.model.QfenCashApplyVO;
import com.pelvodex.mobile.model.QfenUser;
import com.pelvodex.mobile.model.ResultDataModel;
import com.pelvodex.mobile.service.PreferencesService;
import com.pelvodex.mobile.view.PullToRefreshView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CashApplyListActivity extends BaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	PullToRefreshView pullToRefreshViewCashApply;
	
	private ListView listViewCashApply;

	private ListViewAdapterCashApply listViewAdapterCashApply = null;

	/**
	 * Backing list shared with the adapter; only the request callback adds or clears entries, so
	 * it holds every page loaded since the last successful refresh.
	 */
	private ArrayList<QfenCashApplyVO> cashApplyVOList = new ArrayList<QfenCashApplyVO>();

	private ProgressDialog processDialog;
	
	private PreferencesService prefercesService;
	
	private QfenUser qfenUser;
	
	/**
	 * Next page to request, counting from 1. After a refresh succeeds it becomes 2, so the first
	 * footer pull asks for page=2; it only advances on success, so after noData or failure the
	 * same page is asked for again.
	 */
	private int currentPageCashApply = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.activity_cash_apply_list);
			prefercesService = new PreferencesService(this);
			// Errors while loading the layout or the stored user are caught and only logged, so
			// the activity stays open even if qfenUser is left null.
			qfenUser = prefercesService.getQfenUserPreferences();			
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning to this screen always reloads from page one.
		initData();
	}

	@Override
	public void initViews() {
		initPullToRefreshView();
		initCashApplyListView();
		// Indeterminate, non-cancelable dialog is shown at once; later loads reuse this same
		// instance.
		processDialog = ProgressDialog.show(this, null, "正在加载，请稍候...", true,
				false);
	}

	@Override
	public void addListeners() {

	}

	public void btnBackClick(View v) {
		this.finish();
	}
	
	private void initPullToRefreshView(){
		pullToRefreshViewCashApply = (PullToRefreshView) findViewById(R.id.pullToRefreshViewCashApply);
		pullToRefreshViewCashApply.setOnHeaderRefreshListener(this);
		pullToRefreshViewCashApply.setOnFooterRefreshListener(this);
		// Initial last-updated label uses the device-locale time text.
		pullToRefreshViewCashApply.setLastUpdated(new Date().toLocaleString());		
	}

	private void initCashApplyListView() {
		listViewCashApply = (ListView) findViewById(R.id.listViewCashApply);
		listViewAdapterCashApply = new ListViewAdapterCashApply(this,
				cashApplyVOList);

		listViewCashApply.setAdapter(listViewAdapterCashApply);
		listViewCashApply.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listViewCashApply.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
			}

		});

	}

	/**
	 * isRefresh restarts from page one and replaces the list on success; deleteAllCache also drops
	 * every cached response with the CASH_APPLY_ prefix, but only if the network is connected when
	 * the response arrives.
	 */
	public void syncRequestActivityShare(final boolean isRefresh, final boolean deletePageCache, final boolean deleteAllCache) {
		if(isRefresh){
			currentPageCashApply = 1;
		}		
		// Example: with currentPageCashApply 3 the query is page=3&rows=5, which at five per page
		// asks for rows 11 to 15.
		String url = "http://www.service.example/mobile/api/cashApply/applyList?page=" + currentPageCashApply + "&rows=5";
		APPHttpRequest.getInstance().syncGETRequest(url, false, "CASH_APPLY_", true, new APPHttpRequest.APPHttpRequestCallback() {						
			@Override
			public void success(ResultDataModel rdm) {
				UIHelper.cancleProcessDialog(processDialog);			
				if(isRefresh){
					// Old rows are cleared only once new data has arrived, so a failed refresh
					// leaves the previous list on screen.
					cashApplyVOList.clear();	
					currentPageCashApply = 1;
					if(AppContext.getInstance().isNetworkConnected()){
						if(deleteAllCache){
							APPHttpRequest.getInstance().deleteAllCache("CASH_APPLY_");
						}
					}
				}
				Type typeOfT = new TypeToken<List<QfenCashApplyVO>>() {}.getType();
				ArrayList<QfenCashApplyVO> voList = (ArrayList<QfenCashApplyVO>)rdm.data2ModelList(typeOfT);
				cashApplyVOList.addAll(voList);
				// Advances only after the rows are appended, keeping the counter one past the last
				// page loaded.
				currentPageCashApply++;
				listViewAdapterCashApply.refreshData(cashApplyVOList);
				listViewAdapterCashApply.notifyDataSetChanged();
			}

			@Override
			public void noData(ResultDataModel rdm) {
				UIHelper.cancleProcessDialog(processDialog);
				// The list and page counter are left untouched, so a later footer pull asks for
				// the same page again.
				UIHelper.ToastMessage(CashApplyListActivity.this, "没有更多提现记录数据了!");			
			}

			@Override
			public void networkNotConnected() {
				UIHelper.cancleProcessDialog(processDialog);
				UIHelper.ToastMessage(CashApplyListActivity.this, R.string.network_not_connected);					
			}

			@Override
			public void failure(ResultDataModel rdm) {
				UIHelper.cancleProcessDialog(processDialog);
				String errorMsg = rdm.getErrorMsg();
				UIHelper.ToastMessage(CashApplyListActivity.this, errorMsg);				
			}
			
			@Override
			public void beforeRequest() {				
				
			}			
		});			
	}

	private void initData() {
		processDialog.show();
		syncRequestActivityShare(true, false, false);			
	}

	@Override
	public void onFooterRefresh(final PullToRefreshView view) {
		// Without network no request is made, but the footer is still completed so its indicator
		// does not stay open.
		if (!AppContext.getInstance().isNetworkConnected()) {
			UIHelper.ToastMessage(this, R.string.network_not_connected);
			pullToRefreshViewCashApply.onFooterRefreshComplete();
			return;
		}
		
		pullToRefreshViewCashApply.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Appends the next page without touching caches; the footer indicator is completed
				// right after this call.
				syncRequestActivityShare(false, false, false);
				pullToRefreshViewCashApply.onFooterRefreshComplete();
			}
		}, 1000);		
	}

	@Override
	public void onHeaderRefresh(final PullToRefreshView view) {
		if (!AppContext.getInstance().isNetworkConnected()) {
			UIHelper.ToastMessage(this, R.string.network_not_connected);
			pullToRefreshViewCashApply.onHeaderRefreshComplete();
			return;
		}
		
		pullToRefreshViewCashApply.postDelayed(new Runnable() {
			@Override
			public void run() {				
				// The header pull is the only caller that clears all cached list responses while
				// re-filling page one.
				syncRequestActivityShare(true, true, true);
				pullToRefreshViewCashApply.onHeaderRefreshComplete("更新于:"
						+ new Date().toLocaleString());	
			}
		}, 1000);		
	}

}
