/*
 * Shows a paged, filterable list of lottery activities fetched over HTTP, and opens a detail
 * screen when a row is tapped. Pull-down, sort toggles, area choice and category choice all go
 * through syncRequestActivity with the current filter fields (page, category, district, time
 * order), and its success callback rebuilds activityVOList, which the adapter displays. Area data
 * is fetched separately, and the area popup is only built once that data arrives. Failed activity
 * requests are posted to a local Handler, which cancels the shared progress dialog and shows a
 * toast.
 */
package com.pelvodex.mobile.activity.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.pelvodex.mobile.R;
import com.pelvodex.mobile.activity.FjjDetailWebActivity;
import com.pelvodex.mobile.activity.MainActivity;
import com.pelvodex.mobile.activity.base.BaseSlidingFragment;
import com.pelvodex.mobile.common.APPAPITools;
import com.pelvodex.mobile.common.APPCommonMethod;
import com.pelvodex.mobile.common.APPDICTTools;
import com.pelvodex.mobile.common.UIHelper;
import com.pelvodex.mobile.common.URLBuilder;
import com.pelvodex.mobile.common.http.APPHttpRequest;
import com.pelvodex.mobile.mgr.AppContext;
import com.pelvodex.mobile.model.QfenActivityVO;
import com.pelvodex.mobile.model.QfenAreaVO;
import com.pelvodex.mobile.model.QfenDictVO;
import com.pelvodex.mobile.model.ResultDataModel;
import com.pelvodex.mobile.view.PullToRefreshView;
import com.pelvodex.mobile.view.adapter.LotteryActivityListViewAdapter;
import com.pelvodex.mobile.view.pop.PopUpBusinessDistrictWindow;
import com.pelvodex.mobile.view.pop.PopUpListWindow;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Description:抽奖活动
 */
public class LotteryFragment extends BaseSlidingFragment implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener{
    private ListView activityListView;
    private ArrayList<QfenActivityVO> activityVOList = new ArrayList<>();
    /**
     * Next page to request. It is set back to 1 on every refresh and goes up by one only after a
     * non-empty page is appended.
     */
    private int currentPage = 1;
    private LotteryActivityListViewAdapter activityListViewAdapter = null;
    private LinearLayout areaLinearLayout;//区域筛选
    private PopUpBusinessDistrictWindow areaPopUpWindow;//区域弹框
    private ArrayList<QfenAreaVO> areaVOList = new ArrayList<>();
    private LinearLayout activityCategoryLinearLayout;//活动分类
    private PopUpListWindow activityCategoryPopUpListWindow;//活动分类弹框
    /**
     * Sent as-is in the businessDistrictId parameter. It is cleared by header refresh and by
     * choosing the "-1" category.
     */
    private String currentBusinessDistrictId = "";
    private ArrayList<QfenDictVO> activityCategoryDictList = new ArrayList<>();
    private String currentCategory = "";//默认值为：全部分类
    private int currentTimeOrder = 1;//默认值为1升序;0降序;
    private ImageView timeImage;//排序图标
    private LinearLayout timeLinearLayout;//排序
    /**
     * Shared by every request callback. Each sort click replaces it with a new dialog, so
     * callbacks cancel whichever dialog the field holds at that moment.
     */
    private ProgressDialog mProcessDialog;
    private Handler mHandler;
    PullToRefreshView mPullToRefreshView;//下拉刷新组件

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before initData, so failure callbacks that post to mHandler always find it set.
        mHandler = this.createLocalHandler();
        setContentView(R.layout.fragment_lottery);
        // syncRequestActivity calls mProcessDialog.show(), so the dialog created in initViews must
        // already exist when this runs.
        initData();
    }

    @Override
    public void initViews() {
        timeLinearLayout = (LinearLayout) findViewById(R.id.fjj_ll_time);
        timeImage = (ImageView)findViewById(R.id.fjj_image_time);
        mProcessDialog = ProgressDialog.show(getActivity(), null, "正在加载数据，请稍候...", true, false);
        mProcessDialog.setCancelable(true);
        initPullToRefreshView();
        activityListViewAdapter = new LotteryActivityListViewAdapter(getActivity(), activityVOList);
        activityListView = (ListView) findViewById(R.id.listView1);
        activityListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        activityListView.setAdapter(activityListViewAdapter);
        activityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putString("exhibition_id", activityVOList.get(position).id);
                bundle.putSerializable("activityVO", activityVOList.get(position));
                Intent intent = new Intent(getActivity(), FjjDetailWebActivity.class);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            }
        });
    }

    @Override
    public void addListeners() {
        //排序
        timeLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips between 1 (ascending, up icon) and 0 (descending, down icon). For example,
                // the default 1 becomes 0 on the first click.
                if (currentTimeOrder == 0){
                    currentTimeOrder = 1;
                    timeImage.setImageResource(R.drawable.icon_up);
                }else{
                    currentTimeOrder = 0;
                    timeImage.setImageResource(R.drawable.icon_down);
                }
                mProcessDialog = ProgressDialog.show(getActivity(), null, "正在加载，请稍候...", true, false);
                mProcessDialog.setCancelable(true);
                // Reloads page 1 in the new order and clears cached "ACTIVITY_" responses when
                // online.
                syncRequestActivity(true, true, true);
            }
        });

        //菜单列表按钮
        Button btnMainPageList = (Button) findViewById(R.id.btnMainPageList);
        btnMainPageList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentActivity(MainActivity.class).getSlidingMenu().showMenu();
            }
        });

        //菜单推荐按钮
        Button btnPc = (Button) findViewById(R.id.btnPc);
        btnPc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentActivity(MainActivity.class).getSlidingMenu().showSecondaryMenu();
            }
        });
    }

    private void initData(){
        // First load: page 1 with default filters, and no cached responses are deleted.
        syncRequestActivity(true, false, false);
        syncRequestAreaData();
        // The popup built next reads this field each time it is clicked, not once here, so the
        // later reassignments are picked up.
        activityCategoryDictList = APPDICTTools.getCategoryDictVOListFromCache(APPDICTTools.DICT_CODE_ACTIVITY_CATEGORY);
        newActivityCategoryPopUpWindow();
        APPAPITools.syncRequestCommonData();
        // Read again after requesting common data, so a cache updated by that request can replace
        // the earlier list.
        activityCategoryDictList = APPDICTTools.getCategoryDictVOListFromCache(APPDICTTools.DICT_CODE_ACTIVITY_CATEGORY);
    }

    public Handler createLocalHandler()
    {
        Handler handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                // Runs for every message before the switch, so any message dismisses the loading
                // dialog.
                UIHelper.cancleProcessDialog(mProcessDialog);
                switch (msg.what)
                {
                    // Posted by the activity request's failure callback. The server error text, if
                    // present, is appended in brackets to the generic message.
                    case -102:
                        Object msgObj = msg.obj;
                        String faileMsg = "发生了错误,请稍候重试!";
                        if(!APPCommonMethod.isEmptyOrNull(msgObj)){
                            faileMsg += "["+msgObj.toString()+"]";
                        }
                        UIHelper.ToastMessage(getActivity(), faileMsg);
                        break;
                    case 103:
                        UIHelper.cancleProcessDialog(mProcessDialog);
                        break;
                    default:
                        break;
                }
                // Checked apart from the switch, so -101 falls to default there and is handled
                // only here.
                if (msg.what == -101)
                {
                    UIHelper.ToastMessage(getActivity(), "没有数据");
                }

            }
        };
        return handler;
    }


    private void initPullToRefreshView() {
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.fjj_pull_refresh_view);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        // Seeds the header's "last updated" text with the current local time.
        mPullToRefreshView.setLastUpdated(new Date().toLocaleString());
    }

    /**
     * 区域筛选
     */
    private void newAreaPopUpWindow(){
        // Called from the area request's success callback, so the area filter does nothing until
        // area data has loaded.
        areaLinearLayout = (LinearLayout)findViewById(R.id.fjj_ll_qyxx);
        areaPopUpWindow = new PopUpBusinessDistrictWindow(getActivity(),areaVOList, 0);
        areaPopUpWindow.setOnPopUpQyxxChangedListner(new PopUpBusinessDistrictWindow.OnPopUpQyxxChangedListner() {
            @Override
            public void onPopUpQyxxChanged(PopUpBusinessDistrictWindow popUpWindow) {
                // Keeps the current category and time order and reloads from page 1 in the chosen
                // district.
                currentBusinessDistrictId = popUpWindow.businessDistrictId;
                syncRequestActivity(true, true, true);
            }
        });
        areaLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is anchored below the category bar (fjj_ll_hdfl), not below the area
                // bar that was clicked.
                areaPopUpWindow.showAreaPop(findViewById(R.id.fjj_ll_hdfl));
            }
        });
    }

    private void newActivityCategoryPopUpWindow(){
        activityCategoryLinearLayout = (LinearLayout) findViewById(R.id.fjj_ll_hdfl);
        activityCategoryLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new window is built on every click from the current activityCategoryDictList,
                // 50 px wider than the bar.
                activityCategoryPopUpListWindow = new PopUpListWindow(getActivity(), activityCategoryDictList, activityCategoryLinearLayout.getWidth() + 50);
                //设置监听事件
                activityCategoryPopUpListWindow.setOnPopUpHdflChangedListner(new PopUpListWindow.OnPopUpListItemChangedListner() {
                    @Override
                    public void onPopUpListWindowListViewSelected(PopUpListWindow popUpWindow) {
                        // The chosen row's data is recovered from the view tag's holder model, not
                        // from a position index.
                        View v = activityCategoryPopUpListWindow.selectedListViewItem;
                        PopUpListWindow.PopUpListWindowViewHolder holder = (PopUpListWindow.PopUpListWindowViewHolder)v.getTag();
                        QfenDictVO dictVO = (QfenDictVO)holder.model;
                        // "-1" resets both category and district to empty. Any other code sets
                        // only the category, so the district filter is kept.
                        if("-1".equals(dictVO.code)){
                            currentCategory = "";
                            currentBusinessDistrictId = "";
                        }else{
                            currentCategory = dictVO.code;
                        }
                        syncRequestActivity(true, true, true);
                    }
                });
                activityCategoryPopUpListWindow.showPopUpWindow(activityCategoryLinearLayout);
            }
        });
    }
    /**
     * 加载活动列表
     */
    public void syncRequestActivity(final boolean isRefresh, boolean deletePageCache,final boolean deleteAllCache)
    {
        // Requires mProcessDialog to be non-null. Both initViews and the sort click create it
        // beforehand.
        mProcessDialog.show();
        // A refresh always restarts at page 1. Paging requests use the stored currentPage.
        if (isRefresh) {
            currentPage = 1;
        }
        //抽奖列表页
        String url = URLBuilder.newBuilder("http://www.sample-host.example/mobile/api/public/activity/lotteryList").addParam("page", currentPage + "").
                addParam("rows", "5")
                .addParam("category", currentCategory)
                .addParam("businessDistrictId", currentBusinessDistrictId)
                .addParam("timeOrder", currentTimeOrder + "").newURL();

        // "ACTIVITY_" is the same prefix later passed to deleteAllCache, so those cached responses
        // are the ones a forced refresh removes.
        APPHttpRequest.getInstance().syncGETRequest(url, true, "ACTIVITY_", false, new APPHttpRequest.APPHttpRequestCallback() {
            @Override
            public void beforeRequest() {

            }

            @Override
            public void success(ResultDataModel rdm) {
                UIHelper.cancleProcessDialog(mProcessDialog);
                // The list is cleared only when the response arrives, so the old rows stay visible
                // while a refresh is loading.
                if (isRefresh) {
                    activityVOList.clear();
                    currentPage = 1;
                    // Cache is removed only when online and deleteAllCache is true. The footer
                    // path passes false and keeps the cache.
                    if (AppContext.getInstance().isNetworkConnected() && deleteAllCache) {
                        APPHttpRequest.getInstance().deleteAllCache("ACTIVITY_");
                    }
                }
                Type typeOfT = new TypeToken<List<QfenActivityVO>>(){}.getType();
                ArrayList<QfenActivityVO> voList = (ArrayList<QfenActivityVO>)rdm.data2ModelList(typeOfT);
                // For example, a refresh returning 5 rows leaves 5 rows and page 2. A footer load
                // of 3 more gives 8 rows and page 3. An empty next page shows a toast and leaves
                // page at 3, so the same page is requested again.
                if(voList != null && voList.size() >= 1) {
                    activityVOList.addAll(voList);
                    currentPage++;
                    activityListViewAdapter.refreshData(activityVOList);
                    activityListViewAdapter.notifyDataSetChanged();
                }else{
                    UIHelper.ToastMessage(getActivity(), "没有活动数据了!");
                    activityListViewAdapter.refreshData(activityVOList);
                    activityListViewAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void failure(ResultDataModel rdm) {
                UIHelper.cancleProcessDialog(mProcessDialog);
                // The error is handed to mHandler, which shows the toast from handleMessage.
                Message message = new Message();
                message.what = -102;
                message.obj = rdm.errorMsg;
                mHandler.sendMessage(message);
            }

            @Override
            public void noData(ResultDataModel rdm) {
                UIHelper.cancleProcessDialog(mProcessDialog);
                UIHelper.ToastMessage(getActivity(), "没有更多活动数据了!");
            }

            @Override
            public void networkNotConnected() {
                UIHelper.cancleProcessDialog(mProcessDialog);
                UIHelper.ToastMessage(getActivity(), R.string.network_not_connected);
            }
        });
    }

    public void syncRequestAreaData()
    {
        // 区域数据列表
        String url = "http://www.sample-host.example/mobile/api/public/data/areaList";
        APPHttpRequest.getInstance().syncGETRequest(url, true, "AREA_", false, new APPHttpRequest.APPHttpRequestCallback() {
            @Override
            public void beforeRequest() {

            }

            @Override
            public void success(ResultDataModel rdm) {
                Type typeOfT = new TypeToken<List<QfenAreaVO>>(){}.getType();
                ArrayList<QfenAreaVO> voList = (ArrayList<QfenAreaVO>)rdm.data2ModelList(typeOfT);
                // Each success appends to areaVOList without clearing it, and then builds a new
                // popup over the list.
                areaVOList.addAll(voList);
                newAreaPopUpWindow();
            }

            @Override
            public void failure(ResultDataModel rdm) {
                UIHelper.cancleProcessDialog(mProcessDialog);
                UIHelper.ToastMessage(getActivity(), rdm.getErrorMsg());
            }

            @Override
            public void noData(ResultDataModel rdm) {
                UIHelper.ToastMessage(getActivity(), "没有区域数据!");
            }

            @Override
            public void networkNotConnected() {
                UIHelper.ToastMessage(getActivity(), R.string.network_not_connected);
            }
        });
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Offline, the header is closed and a toast shown, but the delayed reload below is still
        // scheduled.
        if(!AppContext.getInstance().isNetworkConnected()) {
            UIHelper.ToastMessage(getActivity(), R.string.network_not_connected);
            mPullToRefreshView.onHeaderRefreshComplete();
        }
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Pull-down drops the district and category filters but keeps the time order.
                currentBusinessDistrictId = "";//当前商业区选择ID
                currentCategory = "";//默认值为：全部分类
                syncRequestActivity(true, true, true);
                // Marks the header complete and stamps the current time right after the request
                // call returns.
                mPullToRefreshView.onHeaderRefreshComplete( "更新于:" + new Date().toLocaleString());
            }
        }, 1000);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Offline, the footer is closed and a toast shown, but the delayed load below is still
        // scheduled.
        if(!AppContext.getInstance().isNetworkConnected()) {
            UIHelper.ToastMessage(getActivity(), R.string.network_not_connected);
            mPullToRefreshView.onFooterRefreshComplete();
        }
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Loads currentPage with the current filters and appends it. No cache is deleted.
                syncRequestActivity(false, false ,false);
                mPullToRefreshView.onFooterRefreshComplete();
            }
        }, 1000);
    }

    /**
     * 刷新公共数据
     * 回到主界面调用
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // When the fragment is shown again, common data is requested and the category list is
        // reread from cache for the next category click.
        if (!hidden) {
            APPAPITools.syncRequestCommonData();
            activityCategoryDictList = APPDICTTools.getCategoryDictVOListFromCache(APPDICTTools.DICT_CODE_ACTIVITY_CATEGORY);
        }
    }
}
