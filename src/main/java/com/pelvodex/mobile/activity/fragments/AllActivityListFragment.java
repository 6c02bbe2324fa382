/*
 * Shows a paged list of activities fetched over HTTP, with pull-down to refresh and pull-up to
 * load more. onCreate reads an optional "category" argument into the filter fields, creates the
 * Handler, inflates the layout and wires the list and PullToRefreshView, then requests page 1.
 * syncRequestActivity builds the query from the public filter fields and currentPage. Its success
 * callback appends to activityVOList, the list shared with the adapter and the click handler, and
 * advances currentPage. The root view is built in onCreate, and onCreateView only detaches and
 * returns it, so onCreate must run before the view is requested.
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

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AllActivityListFragment extends Fragment implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    private static final String TAG = "ActivityListFragment";
    PullToRefreshView mPullToRefreshView;
    private View mRootView;
    private ProgressDialog mProcessDialog;
    private Handler mHandler;
    private ListView activityListView;
    /**
     * Backing list for the adapter; item positions from the ListView are used as direct indexes
     * into it, so the adapter rows must keep this order.
     */
    private ArrayList<QfenActivityVO> activityVOList = new ArrayList<QfenActivityVO>();
    /**
     * Next page for load-more; it goes up by one after each non-empty success and is reset to 1
     * when a refresh succeeds, so after the first load returns items a footer pull asks for page
     * 2.
     */
    private int currentPage = 1;
    private Activity activity;
    private ActivityListViewAdapter activityListViewAdapter = null;
    /**
     * The filter fields are read when each request is built, so a change takes effect on the next
     * refresh or load-more.
     */
    public String currentBusinessDistrictId = "";
    public String currentCategory = "";
    public String keyword = "";
    public String hasGoods = "";

    /**
     * Inflates with no parent so onCreateView can attach the same view later; initViews depends on
     * mRootView being set first, because findViewById goes through it.
     */
    public void setContentView(int layoutResID) {
        mRootView = LayoutInflater.from(getActivity()).inflate(layoutResID, null);
        initViews();
        addListeners();
    }

    public AllActivityListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A category code of "-1" clears both category and district (all activities), any other
        // non-empty code sets the category only, and a missing or empty code keeps the defaults.
        final Bundle args = getArguments();
        if (null != args) {
            Serializable serializable = args.getSerializable("category");
            if (null != serializable) {
                QfenDictVO categoryDictVO = (QfenDictVO) serializable;
                if (!APPCommonMethod.isEmptyOrNull(categoryDictVO.code)) {
                    if ("-1".equals(categoryDictVO.code)) {
                        this.currentCategory = "";
                        this.currentBusinessDistrictId = "";
                    } else {
                        this.currentCategory = categoryDictVO.code;
                    }
                }
            }
        }
        // Created before the first request because the failure callback posts to this handler.
        mHandler = createLocalHandler();
        setContentView(R.layout.fragment_activity_list);
        initData();
    }

    public void initViews() {
        // Shown once here; syncRequestActivity shows it again for each request, and every callback
        // and handled message cancels it.
        this.mProcessDialog = ProgressDialog.show(getActivity(), null, "正在加载数据，请稍候...", true, false);
        this.mProcessDialog.setCancelable(true);
        initPullToRefreshView();
        // Uses the parent fragment's activity, so this fragment must be hosted inside another
        // fragment or getParentFragment() returns null here.
        activityListViewAdapter = new ActivityListViewAdapter(getParentFragment().getActivity(), activityVOList);
        activityListView = (ListView) findViewById(R.id.listViewActivityList);
        activityListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        activityListView.setAdapter(activityListViewAdapter);
        activityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                Bundle bundle = new Bundle();
                // Passes the id and the whole VO under the same keys the web view fragment uses,
                // so the detail screen receives the same extras from both lists.
                bundle.putString("exhibition_id", activityVOList.get(pos).id);
                bundle.putSerializable("activityVO", activityVOList.get(pos));
                Intent intent = new Intent(getParentFragment().getActivity(), FjjDetailWebActivity.class);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            }
        });
    }

    public void addListeners() {
    }

    private void initData() {
        // The first load is treated as a refresh so it asks for page 1, but it clears no cache.
        syncRequestActivity(true,false, false);
        APPAPITools.syncRequestCommonData();
    }

    public Handler createLocalHandler() {
        // Every message cancels the dialog first; -102 toasts the error, with msg.obj appended in
        // brackets when present (errorMsg "timeout" gives the base text followed by "[timeout]"),
        // 103 only dismisses, and -101 toasts that there is no data.
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                UIHelper.cancleProcessDialog(mProcessDialog);
                switch (msg.what) {
                    case -102:
                        Object msgObj = msg.obj;
                        String tipMsg = "发生了错误,请稍候重试!";
                        if (!APPCommonMethod.isEmptyOrNull(msgObj)) {
                            tipMsg = tipMsg + "[" + msgObj.toString() + "]";
                        }
                        UIHelper.ToastMessage(getParentFragment().getActivity(), tipMsg);
                        break;
                    case 103:
                        UIHelper.cancleProcessDialog(mProcessDialog);
                        break;
                }
                if (msg.what == -101) {
                    UIHelper.ToastMessage(getParentFragment().getActivity(), "没有数据");
                }
            }
        };
    }
    private void initPullToRefreshView() {
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pullToRefreshView);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        mPullToRefreshView.setLastUpdated(new Date().toLocaleString());
    }

    /**
     * isRefresh forces page 1 and clears the list on success; deleteAllCache additionally drops
     * every cached "ACTIVITY_" response, but only when the network is connected.
     */
    public void syncRequestActivity(boolean isRefresh,boolean deletePageCache, boolean deleteAllCache){
        mProcessDialog.show();
        // With currentPage 3, a load-more requests page 3 while a refresh requests page 1.
        int requestPage = currentPage;
        if (isRefresh) {
            requestPage = 1;
        }

        // Five rows per page; the paging arithmetic in success assumes the server honours this
        // page size.
        String url = URLBuilder.newBuilder("http://www.shop.example/mobile/api/public/activity/interestingList")
                .addParam("page", requestPage + "")
                .addParam("rows", "5")
                .addParam("category", this.currentCategory)
                .addParam("keyword", this.keyword)
                .addParam("hasGoods", this.hasGoods)
                .addParam("businessDistrictId", this.currentBusinessDistrictId)
                .newURL();
        // "ACTIVITY_" is the same prefix that a refresh clears, so cache deletion targets only
        // responses from this list.
        APPHttpRequest.getInstance().syncGETRequest(url, true, "ACTIVITY_",false, new APPHttpRequest.APPHttpRequestCallback() {
            @Override
            public void beforeRequest() {
            }

            @Override
            public void success(ResultDataModel rdm) {
                UIHelper.cancleProcessDialog(mProcessDialog);
                // The list is cleared only after a successful response, so a failed refresh keeps
                // the old items on screen.
                if (isRefresh) {
                    activityVOList.clear();
                    currentPage = 1;
                    if (AppContext.getInstance().isNetworkConnected() && deleteAllCache) {
                        APPHttpRequest.getInstance().deleteAllCache("ACTIVITY_");
                    }
                }
                Type type = new TypeToken<List<QfenActivityVO>>() {
                }.getType();
                // The TypeToken carries the element type that Gson needs for a generic list, and
                // the result is cast to ArrayList.
                ArrayList<QfenActivityVO> voList = (ArrayList<QfenActivityVO>)rdm.data2ModelList(type);
                // An empty page leaves currentPage unchanged, so the next pull-up asks for the
                // same page again; on a refresh the list was already cleared, so the adapter shows
                // an empty list.
                if (null != voList && voList.size() >= 1) {
                    activityVOList.addAll(voList);
                    currentPage++;
                    activityListViewAdapter.refreshData(activityVOList);
                    activityListViewAdapter.notifyDataSetChanged();
                } else {
                    UIHelper.ToastMessage(getParentFragment().getActivity(), "没有活动数据了!");
                    activityListViewAdapter.refreshData(activityVOList);
                    activityListViewAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void noData(ResultDataModel rdm) {
                UIHelper.cancleProcessDialog(mProcessDialog);
                UIHelper.ToastMessage(getParentFragment().getActivity(), "没有更多活动数据了!");
            }

            @Override
            public void networkNotConnected() {
                UIHelper.cancleProcessDialog(mProcessDialog);
                UIHelper.ToastMessage(getParentFragment().getActivity(), R.string.network_not_connected);
            }

            @Override
            public void failure(ResultDataModel rdm) {
                UIHelper.cancleProcessDialog(mProcessDialog);
                Message msgObj = new Message();
                msgObj.what = -102;
                msgObj.obj = rdm.errorMsg;
                mHandler.sendMessage(msgObj);
            }
        });

    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // The toast and the completion here run at once, and the delayed request below is still
        // scheduled.
        if (!AppContext.getInstance().isNetworkConnected()) {
            UIHelper.ToastMessage(getParentFragment().getActivity(), R.string.network_not_connected);
            mPullToRefreshView.onHeaderRefreshComplete();
        }
        // After a one-second delay a refresh runs with cache clearing, and the header label is
        // updated right after the call returns.
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                syncRequestActivity(true,true, true);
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
        // Load-more passes isRefresh false, so it uses currentPage and appends to the existing
        // list.
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                syncRequestActivity(false, false, false);
                mPullToRefreshView.onFooterRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
    }

    /**
     * clazz only fixes the return type; the cast is unchecked, so a wrong class surfaces as a
     * ClassCastException where the caller assigns the result.
     */
    public <T extends FragmentActivity> T getFragmentActivity(Class<T> clazz) {
        return (T)getParentFragment().getActivity();
    }


    /**
     * Returns null until setContentView has inflated the root view.
     */
    public View findViewById(int id){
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
        // The same mRootView is reused each time the view is recreated, and a view that still has
        // a parent cannot be added again, so it is detached first.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if(parent!=null){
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
        super.onDestroy();
    }
}
