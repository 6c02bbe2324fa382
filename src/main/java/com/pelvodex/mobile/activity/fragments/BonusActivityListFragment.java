/*
 * Loads and shows one category's bonus activities five at a time, with pull-down refresh and
 * pull-up paging. onCreate turns the "category" argument into a category filter, where code "-1"
 * means all categories, then builds its view and fires the first request at once, before
 * onCreateView. Each request builds a URL from currentPage, currentCategory and
 * currentBusinessDistrictId. A refresh starts again from page 1 and clears the list, while a
 * non-empty response appends rows and advances the page. The parent fragment sets
 * currentBusinessDistrictId and calls syncRequestActivity directly, and request failures are
 * passed to the Handler so the error toast is shown there.
 */
package com.pelvodex.mobile.activity.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.pelvodex.mobile.R;
import com.pelvodex.mobile.activity.FjjDetailWebActivity;
import com.pelvodex.mobile.common.APPAPITools;
import com.pelvodex.mobile.common.APPCommonMethod;
import com.pelvodex.mobile.common.UIHelper;
import com.pelvodex.mobile.common.URLBuilder;
import com.pelvodex.mobile.common.http.APPHttpRequest;
import com.pelvodex.mobile.mgr.AppContext;
import com.pelvodex.mobile.model.QfenActivityVO;
import com.pelvodex.mobile.model.QfenDictVO;
import com.pelvodex.mobile.model.ResultDataModel;
import com.pelvodex.mobile.view.PullToRefreshView;
import com.pelvodex.mobile.view.adapter.ActivityListViewAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BonusActivityListFragment extends Fragment implements
        PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    private static final String TAG = "ActivityListFragment";
    private View mRootView;
    private Activity activity;
    private ListView activityListView;
    private ProgressDialog mProcessDialog;
    /**
     * Shared with the adapter: emptied when a refresh response arrives and extended on every
     * non-empty page.
     */
    private ArrayList<QfenActivityVO> activityVOList = new ArrayList<QfenActivityVO>();// 活动数据
    PullToRefreshView mPullToRefreshView;
    /**
     * The next page to request; reset to 1 on refresh and advanced only when a page returns at
     * least one item.
     */
    private int currentPage = 1;//当前请求页
    private ActivityListViewAdapter activityListViewAdapter = null;
    private Handler                 mHandler;
    /**
     * Set by the parent's district pop-up; an empty string sends no district filter.
     */
    public String currentBusinessDistrictId = "";
    public String currentCategory = "";
    /**
     * The category as taken from the arguments, which a pull-down restores.
     */
    private String initialCategory = "";

    /**
     * Inflates the root with no parent and then wires the views; findViewById returns null until
     * this has run, and onCreateView hands back this same root.
     */
    public void setContentView(int layoutResID) {
        mRootView = LayoutInflater.from(getActivity()).inflate(layoutResID, null);
        initViews();
        addListeners();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            if (args.getSerializable("category") != null) {
                QfenDictVO categoryDictVO = (QfenDictVO) args.getSerializable("category");
                if (!APPCommonMethod.isEmptyOrNull(categoryDictVO.code)) {
                    // Code "-1" stands for all categories and becomes an empty filter; an empty or
                    // null code also leaves the filter empty.
                    if ("-1".equals(categoryDictVO.code)) {
                        // 全部
                        currentCategory = "";
                        currentBusinessDistrictId = "";
                    } else {
                        currentCategory = categoryDictVO.code;
                    }
                }
            }
        }
        initialCategory = currentCategory;
        // The handler must exist before the first request, because the failure callback sends its
        // message to it.
        mHandler = createLocalHandler();
        // Must come before initData, because syncRequestActivity shows mProcessDialog, which
        // initViews creates.
        setContentView(R.layout.fragment_activity_list);
        initData();
    }



    public void initViews() {
        // 加载提示框
        mProcessDialog = ProgressDialog.show(getActivity(), null, "正在加载数据，请稍候...", true, false);
        // Lets the user dismiss the loading dialog, which the request callbacks also dismiss when
        // they finish.
        mProcessDialog.setCancelable(true);
        initPullToRefreshView();
        activityListViewAdapter = new ActivityListViewAdapter(getParentFragment().getActivity(), activityVOList);
        activityListView = (ListView) findViewById(R.id.listViewActivityList);
        activityListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        activityListView.setAdapter(activityListViewAdapter);
        activityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {

                Bundle bundle = new Bundle();
                // The clicked position indexes activityVOList directly, and its id is passed to
                // the detail screen as "exhibition_id".
                bundle.putString("exhibition_id", activityVOList.get(position).id);

                Intent intent = new Intent(getParentFragment().getActivity(), FjjDetailWebActivity.class);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            }
        });
    }

    public void addListeners() {
    }

    private void initData() {
        syncRequestActivity(true, false, false);
        APPAPITools.syncRequestCommonData();
    }

    /**
     * 异步处理
     *
     */
    public Handler createLocalHandler() {
        Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // Every message first dismisses the loading dialog, whatever its code.
                UIHelper.cancleProcessDialog(mProcessDialog);
                switch (msg.what) {
                    // Sent by the failure callback with the error text as obj; if obj is "E1", the
                    // toast ends with "[E1]".
                    case -102:
                        Object msgObj = msg.obj;
                        String tipMsg = "发生了错误,请稍候重试!";
                        if (!APPCommonMethod.isEmptyOrNull(msgObj)) {
                            tipMsg += "[" + msgObj.toString() + "]";
                        }
                        UIHelper.ToastMessage(getParentFragment().getActivity(), tipMsg);
                        break;
                    case 103:
                        UIHelper.cancleProcessDialog(mProcessDialog);
                        break;
                }

                // Code -101 is checked outside the switch and shows a "no data" toast.
                if (msg.what == -101) { // 没有数据
                    UIHelper.ToastMessage(getParentFragment().getActivity(), "没有数据");
                }
            }
        };
        return handler;
    }

    /**
     * 初始化下拉 和上拉 控件
     */
    private void initPullToRefreshView() {
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pullToRefreshView);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        // Sets an initial "last updated" label before any refresh has happened.
        mPullToRefreshView.setLastUpdated(new Date().toLocaleString());
    }

    /**
     * 请求获取活动信息
     *
     * @param isRefresh
     *            是否刷新数据 true：刷新 false:不刷新
     * @param deletePageCache
     *            是否删除分页缓存(当前未使用)
     * @param deleteAllCache
     *            刷新时是否删除全部活动缓存
     */
    public void syncRequestActivity(final boolean isRefresh, final boolean deletePageCache, final boolean deleteAllCache) {
        // Shown for every request, refresh or paging, and dismissed by whichever callback runs.
        mProcessDialog.show();
        // Resetting before the URL is built makes every refresh ask for page 1.
        if (isRefresh) {
            currentPage = 1;
        }

        // For currentPage 3 the query asks for page=3 and rows=5, with the current category and
        // district, either of which may be empty.
        String url = URLBuilder
                .newBuilder("http://api.example/mobile/api/public/activity/bounsList")
                .addParam("page", currentPage + "")
                .addParam("rows", "5")
                .addParam("category", currentCategory)
                .addParam("businessDistrictId", currentBusinessDistrictId)
                .newURL();

        // "ACTIVITY_" is the same prefix that a refresh later passes to deleteAllCache.
        APPHttpRequest.getInstance().syncGETRequest(url, true, "ACTIVITY_", false,
                new APPHttpRequest.APPHttpRequestCallback() {
                    @Override
                    public void beforeRequest() {
                    }

                    @Override
                    public void success(ResultDataModel rdm) {
                        UIHelper.cancleProcessDialog(mProcessDialog);
                        // The old rows are cleared only once a response arrives, so they stay
                        // visible while it loads.
                        if (isRefresh) { // 刷新
                            activityVOList.clear();
                            currentPage = 1;

                            // 网络可用且需要时,清除持久化数据缓存
                            if (AppContext.getInstance().isNetworkConnected() && deleteAllCache) {
                                APPHttpRequest.getInstance().deleteAllCache("ACTIVITY_");
                            }
                        }
                        Type parseResultType = new TypeToken<List<QfenActivityVO>>() {
                        }.getType();
                        ArrayList<QfenActivityVO> voList = (ArrayList<QfenActivityVO>) rdm.data2ModelList(
                                parseResultType);
                        // Page 1 with 5 rows moves currentPage to 2; an empty page leaves it
                        // unchanged, so the next pull-up asks for the same page again.
                        if (voList != null && voList.size() >= 1) {
                            activityVOList.addAll(voList);
                            currentPage = currentPage + 1;
                            activityListViewAdapter.refreshData(activityVOList);
                            activityListViewAdapter.notifyDataSetChanged();
                        } else {
                            // Stops before the toast once this fragment no longer has a parent
                            // fragment, whose activity the toast needs.
                            if (getParentFragment() == null) {
                                return;
                            }
                            UIHelper.ToastMessage(getParentFragment().getActivity(), "没有活动数据了!");
                            // The adapter is still refreshed, so a refresh that returns nothing
                            // shows the now-empty list.
                            activityListViewAdapter.refreshData(activityVOList);
                            activityListViewAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void noData(ResultDataModel rdm) {
                        UIHelper.cancleProcessDialog(mProcessDialog);
                        if (getParentFragment() == null) {
                            return;
                        }
                        UIHelper.ToastMessage(getParentFragment().getActivity(), "没有更多活动数据了!");
                    }

                    @Override
                    public void networkNotConnected() {
                        UIHelper.cancleProcessDialog(mProcessDialog);
                        if (getParentFragment() == null) {
                            return;
                        }
                        UIHelper.ToastMessage(getParentFragment().getActivity(), R.string.network_not_connected);
                    }

                    @Override
                    public void failure(ResultDataModel rdm) {
                        UIHelper.cancleProcessDialog(mProcessDialog);
                        if (getParentFragment() == null) {
                            return;
                        }
                        // Errors are passed to mHandler, which shows the error toast.
                        Message message = new Message();
                        message.what = -102;
                        message.obj = rdm.errorMsg;
                        mHandler.sendMessage(message);
                    }

                });
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // When offline, a toast is shown and the header is reset, yet the delayed refresh below is
        // still posted.
        if (!AppContext.getInstance().isNetworkConnected()) {
            UIHelper.ToastMessage(getParentFragment().getActivity(), R.string.network_not_connected);
            mPullToRefreshView.onHeaderRefreshComplete();
        }
        // 延迟刷新
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A pull-down clears the district filter and restores the category from its
                // "category" argument.
                currentBusinessDistrictId = "";
                // A pull-down drops the district filter and restores the category from the
                // arguments.
                currentCategory = initialCategory;
                syncRequestActivity(true, true, true);  // 刷新数据并且删除缓存
                // The header is marked complete right after the request starts, not when its
                // response arrives.
                mPullToRefreshView.onHeaderRefreshComplete("更新于:" + new Date().toLocaleString());
            }
        }, 1000);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        if (!AppContext.getInstance().isNetworkConnected()) {
            UIHelper.ToastMessage(getParentFragment().getActivity(), R.string.network_not_connected);
            mPullToRefreshView.onFooterRefreshComplete();
        }
        // 延迟刷新
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // isRefresh is false, so currentPage is kept and the new rows are appended.
                syncRequestActivity(false, false, false); // 加载下一页,不刷新数据
                mPullToRefreshView.onFooterRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
    }

    public <T extends FragmentActivity> T getFragmentActivity(Class<T> clazz) {
        @SuppressWarnings("unchecked")
        T activity = (T) getParentFragment().getActivity();
        return activity;
    }

    public View findViewById(int id) {
        // Searches the root built in setContentView, and returns null before that has run.
        return mRootView == null ? null : mRootView.findViewById(id);
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root is built once in onCreate and reused, so it is first detached from any previous
        // container; adding a view that already has a parent throws IllegalStateException.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Dismisses the loading dialog so it does not outlive the fragment.
        UIHelper.cancleProcessDialog(mProcessDialog);
        super.onDestroy();
    }

}
