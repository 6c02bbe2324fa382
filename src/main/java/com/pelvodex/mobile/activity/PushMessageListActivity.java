/*
 * Shows a paged list of push messages that reloads on every resume, with pull-down to start again
 * from page one and pull-up to fetch the next page. syncRequestPushMsg builds the request URL from
 * currentPageMessage. Its success callback appends the returned items to pushMsgList, which the
 * adapter shares, and then advances the page counter. The progress dialog created in initViews is
 * shown by initData and dismissed by each result callback, so initViews must have run before
 * onResume calls initData. Tapping a row opens MainActivity.
 */
package com.pelvodex.mobile.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.pelvodex.mobile.R;
import com.pelvodex.mobile.adapter.ListViewAdapterMessage;
import com.pelvodex.mobile.adapter.ListViewHolderMessage;
import com.pelvodex.mobile.common.UIHelper;
import com.pelvodex.mobile.common.http.APPHttpRequest;
import com.pelvodex.mobile.mgr.AppContext;
import com.pelvodex.mobile.model.QfenBPushMsg;
import com.pelvodex.mobile.model.ResultDataModel;
import com.pelvodex.mobile.view.PullToRefreshView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PushMessageListActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    private ProgressDialog processDialog;
    private ListView listViewMessage;
    /**
     * Pull-to-refresh container whose header and footer gestures are routed to onHeaderRefresh and
     * onFooterRefresh of this activity.
     */
    PullToRefreshView pullToRefreshViewMessage;
    private ListViewAdapterMessage listViewAdapterMessage = null;
    /**
     * The adapter is built on this same list, and refreshData is handed it again after each
     * append, so the list is the single source of rows.
     */
    private ArrayList<QfenBPushMsg> pushMsgList = new ArrayList<QfenBPushMsg>();
    /**
     * One-based number of the next page to request; it is incremented only after a successful
     * load, so an empty, failed or offline response leaves it unchanged and the next pull-up asks
     * for the same page.
     */
    private int currentPageMessage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_message_list);
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume requests the page in currentPageMessage without clearing the list: the
        // first resume loads page 1 and leaves the counter at 2, so a later resume appends page 2
        // rather than reloading page 1.
        initData();
    }

    public void initViews() {
        initPullToRefreshView();
        initMessageListView();
        // Indeterminate and not cancelable, so the user cannot dismiss it; only a request callback
        // closes it.
        processDialog = ProgressDialog.show(this, null, "正在加载，请稍候...", true, false);
    }

    public void addListeners() {
    }

    public void btnBackClick(View v) {
        this.finish();
    }

    private void initPullToRefreshView() {
        pullToRefreshViewMessage = (PullToRefreshView) findViewById(R.id.pullToRefreshViewMessage);
        pullToRefreshViewMessage.setOnHeaderRefreshListener(this);
        pullToRefreshViewMessage.setOnFooterRefreshListener(this);
        // Seeds the header's "last updated" text with the current local time before any refresh
        // has happened.
        pullToRefreshViewMessage.setLastUpdated(new Date().toLocaleString());
    }

    private void initMessageListView() {
        listViewMessage = (ListView) findViewById(R.id.listViewMessage);
        listViewAdapterMessage = new ListViewAdapterMessage(this, pushMsgList);
        listViewMessage.setAdapter(listViewAdapterMessage);
        listViewMessage.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listViewMessage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Relies on each row view carrying a ListViewHolderMessage as its tag; any other
                // tag would throw ClassCastException here.
                ListViewHolderMessage holder = (ListViewHolderMessage) view.getTag();
                QfenBPushMsg pushMsg = holder.pushMsg;

                // The intent carries no extras, so MainActivity opens the same way whichever row
                // is tapped.
                Intent intent = new Intent(PushMessageListActivity.this, MainActivity.class);
                startActivity(intent);

            }
        });

    }

    /**
     * isRefresh resets the counter to page 1 before the URL is built and clears the list once the
     * response succeeds; deleteAllCache purges responses cached under the "PUSH_MESSAGE_" prefix,
     * but only during a refresh while the network is connected.
     */
    public void syncRequestPushMsg(final boolean isRefresh, boolean deletePageCache, final boolean deleteAllCache) {
        if (isRefresh)
            currentPageMessage = 1;
        // Always asks for five rows of the current page; for example, after two successful loads
        // the counter is 3 and page=3 is requested.
        String url = "http://www.service.example/mobile/api/public/bpush/msgList?page=" + currentPageMessage + "&rows=5&deviceType=3";
        // "PUSH_MESSAGE_" is the cache prefix for these responses, the same one deleteAllCache
        // purges below.
        APPHttpRequest.getInstance().syncGETRequest(url, false, "PUSH_MESSAGE_", true, new APPHttpRequest.APPHttpRequestCallback() {
            public void success(ResultDataModel rdm) {
                UIHelper.cancleProcessDialog(processDialog);
                if (isRefresh) {
                    // The old rows are cleared only inside success, so a failed refresh leaves the
                    // previous list on screen.
                    pushMsgList.clear();
                    currentPageMessage = 1;
                    //如果网络可用，则清除缓存信息。
                    if (AppContext.getInstance().isNetworkConnected() && deleteAllCache)
                        APPHttpRequest.getInstance().deleteAllCache("PUSH_MESSAGE_");
                }
                // TypeToken captures the generic List<QfenBPushMsg> type, which a plain class
                // literal cannot express, so the response data can be mapped into typed items.
                Type typeOfT = new TypeToken<List<QfenBPushMsg>>() {
                }.getType();
                // The raw cast requires data2ModelList to return an ArrayList; any other List
                // implementation would throw ClassCastException.
                ArrayList<QfenBPushMsg> voList = (ArrayList) rdm.data2ModelList(typeOfT);
                pushMsgList.addAll(voList);
                currentPageMessage++;
                listViewAdapterMessage.refreshData(pushMsgList);
                listViewAdapterMessage.notifyDataSetChanged();
            }

            // No items came back, so the list and the page counter stay as they are.
            public void noData(ResultDataModel rdm) {
                UIHelper.cancleProcessDialog(processDialog);
                UIHelper.ToastMessage(PushMessageListActivity.this, "没有更多消息记录数据了!");
            }

            public void networkNotConnected() {
                UIHelper.cancleProcessDialog(processDialog);
                UIHelper.ToastMessage(PushMessageListActivity.this, R.string.network_not_connected);
            }

            public void failure(ResultDataModel rdm) {
                UIHelper.cancleProcessDialog(processDialog);
                String errorMsg = rdm.getErrorMsg();
                UIHelper.ToastMessage(PushMessageListActivity.this, errorMsg);
            }

            public void beforeRequest() {
            }
        });

    }

    private void initData() {
        processDialog.show();
        syncRequestPushMsg(false, false, false);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Offline, the footer spinner is reset at once, since no request will be made to finish
        // it.
        if (!AppContext.getInstance().isNetworkConnected()) {
            UIHelper.ToastMessage(this, R.string.network_not_connected);
            pullToRefreshViewMessage.onFooterRefreshComplete();
            return;
        }
        // Waits 1000 ms before requesting the next page, then marks the footer complete as soon as
        // the request call returns rather than from its callbacks.
        pullToRefreshViewMessage.postDelayed(new Runnable() {
            @Override
            public void run() {
                // vo下一页数据
                syncRequestPushMsg(false, false, false);
                pullToRefreshViewMessage.onFooterRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Same offline short-cut as onFooterRefresh, resetting the header instead.
        if (!AppContext.getInstance().isNetworkConnected()) {
            UIHelper.ToastMessage(this, R.string.network_not_connected);
            pullToRefreshViewMessage.onHeaderRefreshComplete();
            return;
        }
        // After 1000 ms, reloads from page 1 with the cache purge enabled and stamps the header
        // with the current time.
        pullToRefreshViewMessage.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 下拉刷新vo列表消息数据
                syncRequestPushMsg(true, true, true);
                pullToRefreshViewMessage.onHeaderRefreshComplete("更新于:" + new Date().toLocaleString());
            }
        }, 1000);

    }
}
