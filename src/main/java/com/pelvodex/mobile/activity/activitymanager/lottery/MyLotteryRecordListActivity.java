/*
 * Lists the current user's lottery records page by page, five per request, inside a
 * pull-to-refresh view. onCreate shows a progress dialog and loads the first page; pulling the
 * footer appends the next page, and pulling the header reloads from page 1 and clears cached
 * pages. syncRequestList is the single loader: it uses currentPage for the request and advances it
 * after each successful page, and the adapter is refreshed from lotteryRecordList, which grows
 * across requests. Tapping a row opens the detail screen for that record's id.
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
import com.pelvodex.mobile.adapter.activitymanager.MyLotteryRecordListViewAdapter;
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
 * 我的抽奖记录列表
 */
public class MyLotteryRecordListActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    private ListView listView;
    private MyLotteryRecordListViewAdapter listViewAdapter;
    private ProgressDialog processDialog;

    /**
     * Shared with the adapter from initListView; it is only appended to or cleared, never
     * reassigned.
     */
    private ArrayList<QfenActivityLotteryRecord> lotteryRecordList = new ArrayList<QfenActivityLotteryRecord>();
    PullToRefreshView pullToRefreshView;
    /**
     * 1-based number of the next page to request.
     */
    private int currentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager_my_lottery_record_list_activity);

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

    private void initListView() {
        listView = (ListView) findViewById(R.id.listView1);
        listViewAdapter = new MyLotteryRecordListViewAdapter(this, lotteryRecordList);
        listView.setAdapter(listViewAdapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's tag is expected to hold the adapter's ListViewHolder with its
                // lotteryRecord; the record id is passed under the "recordId" key that the detail
                // screen reads.
                MyLotteryRecordListViewAdapter.ListViewHolder holder = (MyLotteryRecordListViewAdapter.ListViewHolder) view.getTag();

                Intent intent = new Intent(MyLotteryRecordListActivity.this,MyLotteryRecordDetailActivity.class);
                intent.putExtra("recordId",holder.lotteryRecord.id);
                MyLotteryRecordListActivity.this.startActivity(intent);
            }
        });

    }

    private void initPullToRefreshView() {
        pullToRefreshView = (PullToRefreshView) findViewById(R.id.pullToRefreshView);
        pullToRefreshView.setOnHeaderRefreshListener(this);
        pullToRefreshView.setOnFooterRefreshListener(this);
        pullToRefreshView.setLastUpdated(new Date().toLocaleString());

    }

    public void btnBackClick(View v){
        this.finish();
    }


    private void initData() {
        processDialog = ProgressDialog.show(this, null, "正在加载，请稍候...", true, false);
        processDialog.show();
        syncRequestList(false, false, false);
    }

    /**
     * @param isRefresh       是否刷新
     * @param deletePageCache 删除列表数据的缓存
     * @param deleteAllCache  删除所有缓存,图片缓存
     */
    public void syncRequestList(final boolean isRefresh, final boolean deletePageCache, final boolean deleteAllCache) {
        // A refresh restarts at page 1 before the URL is built, but the list itself is only
        // cleared when the reply succeeds, so a failed refresh keeps the old rows.
        if (isRefresh) {
            currentPage = 1;
        }
        // rows=5 sets the page size, so with currentPage 3 the request asks for page 3 of five-row
        // pages.
        String url = "http://www.app.example/mobile/api/my/lottery/myLotteryRecordList" + "?page=" + currentPage +"&rows=5";

        // "MY_LOTTERY_RECORD_" is the same prefix that deleteAllCache is given on a header
        // refresh.
        APPHttpRequest.getInstance().syncGETRequest(url, true, "MY_LOTTERY_RECORD_", false, new APPHttpRequest.APPHttpRequestCallback() {
            @Override
            public void success(ResultDataModel rdm) {
                UIHelper.cancleProcessDialog(processDialog);
                if (isRefresh) {
                    lotteryRecordList.clear();
                    currentPage = 1;
                    // Cache clearing happens only when deleteAllCache is true and the network is
                    // connected, so offline refreshes keep cached pages.
                    if (AppContext.getInstance().isNetworkConnected() && deleteAllCache) {
                        APPHttpRequest.getInstance().deleteAllCache("MY_LOTTERY_RECORD_");
                    }
                }

                Type typeOfT = new TypeToken<List<QfenActivityLotteryRecord>>() {
                }.getType();
                ArrayList<QfenActivityLotteryRecord> list = (ArrayList<QfenActivityLotteryRecord>) rdm.data2ModelList(typeOfT);

                lotteryRecordList.addAll(list);
                // Worked example: the first load requests page 1 and moves to 2; a footer pull
                // requests 2 and moves to 3; a header pull requests 1, clears the list on success
                // and moves back to 2.
                currentPage++;
                listViewAdapter.refreshData(lotteryRecordList);
                listViewAdapter.notifyDataSetChanged();

            }

            @Override
            public void failure(ResultDataModel rdm) {
                UIHelper.cancleProcessDialog(processDialog);
                String errorMsg = rdm.getErrorMsg();
                UIHelper.ToastMessage(MyLotteryRecordListActivity.this, errorMsg);
            }

            @Override
            public void noData(ResultDataModel rdm) {
                UIHelper.cancleProcessDialog(processDialog);
                // An empty page leaves currentPage and the list unchanged, so the next footer pull
                // asks for the same page again.
                UIHelper.ToastMessage(MyLotteryRecordListActivity.this, "没有更多抽奖记录数据了!");
            }

            @Override
            public void beforeRequest() {
            }

            @Override
            public void networkNotConnected() {
                UIHelper.cancleProcessDialog(processDialog);
                UIHelper.ToastMessage(MyLotteryRecordListActivity.this, R.string.network_not_connected);

            }
        });

    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {

        if (!AppContext.getInstance().isNetworkConnected()) {
            UIHelper.ToastMessage(this, R.string.network_not_connected);
            pullToRefreshView.onFooterRefreshComplete();
        }
        // After a one-second delay the next page is requested with no refresh or cache deletion,
        // and the footer indicator is ended right after syncRequestList returns.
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

        if (!AppContext.getInstance().isNetworkConnected()) {
            UIHelper.ToastMessage(this, R.string.network_not_connected);
            pullToRefreshView.onHeaderRefreshComplete();
        }
        // The header pull does the same after one second but with all three flags set, restarting
        // at page 1 and clearing cached pages, and it stamps the indicator with the current time.
        pullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {

                syncRequestList(true, true, true);

                pullToRefreshView.onHeaderRefreshComplete("更新于:" + new Date().toLocaleString());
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
