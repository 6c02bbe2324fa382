/*
 * Shows a paged list of activities from a remote API, filtered by category, business district,
 * keyword and the shared hasGoods flag, and sorted by time. All filter state lives in fields. Each
 * trigger (the time toggle, the area and category popups, pull-to-refresh, becoming visible,
 * searchActivity) first changes those fields and then calls syncRequestActivity, which builds the
 * query from all of them. A refresh restarts at page 1 and replaces the list on success, while a
 * footer pull appends the next page. Query parameters from outside arrive through setBundle and
 * are used once, then dropped. Activity request failures go through a Handler that shows a toast.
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
import android.widget.TextView;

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
import com.pelvodex.mobile.view.adapter.ActivityListViewAdapter;
import com.pelvodex.mobile.view.pop.PopUpBusinessDistrictWindow;
import com.pelvodex.mobile.view.pop.PopUpListWindow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Header pulls reload from page 1 with some filters cleared, and footer pulls append the next page
 * under the current filters.
 */
public class QhdFragment extends BaseSlidingFragment implements
        PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener {

    /**
     * 用于指定传递过来的数据,到底是属于活动还是属于立即购买 根据这个字段判断数据请求的接口是比较活动列表,还是比较立即购买列表
     */
    public static String hasGoods = "";

    private ProgressDialog mProcessDialog;// 加载数据...
    PullToRefreshView mPullToRefreshView;

    /**
     * Receives failure messages posted from the activity request callback; it is built in onCreate
     * by createLocalHandler.
     */
    private Handler mHandler;

    /**
     * Set by setBundle and read once, either in onCreate or when the fragment becomes visible,
     * then nulled so the same query is not applied again on a later visit.
     */
    private Bundle mBundle;

    private LinearLayout timeLinearLayout;// 按照时间
    private ImageView timeImage;

    private LinearLayout areaLinearLayout;// 区域信息
    private PopUpBusinessDistrictWindow areaPopUpWindow;// 区域信息

    private LinearLayout activityCategoryLinearLayout;// 活动分类
    private PopUpListWindow activityCategoryPopUpListWindow;

    /**
     * The adapter receives this same list instance and the item click indexes into it by position,
     * so it is only changed in place with clear and addAll.
     */
    private ArrayList<QfenActivityVO> activityVOList = new ArrayList<QfenActivityVO>();
    /**
     * Next page to request. A refresh resets it to 1 and each non-empty result adds one.
     */
    private int currentPage = 1;// 当前的页数
    private ActivityListViewAdapter activityListViewAdapter = null;
    private ListView activityListView;

    /**
     * 区域信息列表数据
     */
    private ArrayList<QfenAreaVO> areaVOList = new ArrayList<QfenAreaVO>();
    /**
     * 当前的商圈或者区域id 主要是查询的时候使用
     */
    private String currentBusinessDistrictId = "";

    // 活动分类
    private ArrayList<QfenDictVO> activityCategoryDictList = new ArrayList<QfenDictVO>();
    // 当前的分类
    private String currentCategory = "";

    /**
     * Flipped by the time header click and sent as the timeOrder parameter.
     */
    private int currentTimeOrder = 1;// 排序信息 排序0 = 降序 1 = 升序

    /**
     * 查询关键字 此处一般是跳转到列表页面才会用到
     */
    private String keyword = "";

    /**
     * 用于Activity通过intent传递过来的查询信息 注意 这个逻辑非常重要 主要用于区分是否有外界传递过来的查询信息
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any request starts, so failure callbacks always have a handler to post
        // to.
        mHandler = createLocalHandler();
        setContentView(R.layout.fragment_qhd);

        // A bundle here means setBundle was called before the fragment was created. Empty strings
        // are ignored so defaults stay as they are.
        if (null != mBundle) {
            // 从外界传递过来了分类信息
            String activityCategoryDictCode = mBundle.getString("BUNDLE_PARAM_ACTIVITY_CATEGORY");
            if (null != activityCategoryDictCode && !"".equals(activityCategoryDictCode)) {
                currentCategory = activityCategoryDictCode;
            }
            // 从外界传递过来了关键字
            String keyword = mBundle.getString("BUNDLE_PARAM_ACTIVITY_KEYWORD");
            if (null != keyword && !"".equals(keyword)) {
                this.keyword = keyword;
            }
            //切记:此处的mBundle还原为null,否则fragment切来切去,都不知道是在哪里传递的关键字.
            mBundle = null;
        }
        // initData starts requests, and syncRequestActivity calls mProcessDialog.show(), so the
        // dialog created in initViews must already exist at this point.
        initData();
    }

    @Override
    public void initViews() {
        // --------------------------------------------------------时间加载--------------------------------------
        timeLinearLayout = (LinearLayout) findViewById(R.id.qhd_ll_time);
        timeImage = (ImageView) findViewById(R.id.qhd_image_time);
        // Shown at once to cover the first load started by initData. It is made cancelable so the
        // user can dismiss it.
        mProcessDialog = ProgressDialog.show(getActivity(), null,
                "正在加载数据，请稍候...", true, false);
        mProcessDialog.setCancelable(true);// 可以取消

        initPullToRefreshView();
        // 不能忘记此listview的适配器
        activityListViewAdapter = new ActivityListViewAdapter(getActivity(),
                activityVOList);
        activityListView = (ListView) findViewById(R.id.listView1);
        activityListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        activityListView.setAdapter(activityListViewAdapter);
        // Opens the detail screen for the tapped row. The position matches activityVOList because
        // that list backs the adapter.
        activityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putString("exhibition_id",
                        activityVOList.get(position).id);
                // The whole value object is passed along with its id, so the detail screen has the
                // row data without fetching it again.
                bundle.putSerializable("activityVO",
                        (Serializable) activityVOList.get(position));
                Intent intent = new Intent(getActivity(),
                        FjjDetailWebActivity.class);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            }
        });
    }

    @Override
    public void addListeners() {
        // 按照时间排序
        timeLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Each click flips the order. For example, 1 (ascending, up icon) becomes 0
                // (descending, down icon), and a second click returns it to 1.
                if (currentTimeOrder == 0) {
                    currentTimeOrder = 1;
                    timeImage.setImageResource(R.drawable.icon_up);
                } else {
                    currentTimeOrder = 0;
                    timeImage.setImageResource(R.drawable.icon_down);
                }

                // 发起网络请求
                mProcessDialog = ProgressDialog.show(getActivity(), null,
                        "正在加载，请稍候...", true, false);
                mProcessDialog.setCancelable(true); // 可以取消
                // A full refresh: back to page 1, the list is replaced on success, and cached
                // activity responses are purged when online.
                syncRequestActivity(true, true, true);
            }
        });

        ((Button) findViewById(R.id.btnMainPageList))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // Opens the primary menu of the hosting MainActivity's sliding menu. The
                        // button below opens its secondary menu.
                        getFragmentActivity(MainActivity.class).getSlidingMenu().showMenu();
                    }
                });

        ((Button) findViewById(R.id.btnPc))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        getFragmentActivity(MainActivity.class).getSlidingMenu().showSecondaryMenu();
                    }
                });
    }

    /**
     * Starts the first activity load and the area download, and wires the category tab from the
     * cached dictionary.
     */
    private void initData() {
        // 活动列表
        syncRequestActivity(true, false, false);

        // 查询区域信息
        syncRequestAreaData();

        // 活动分类
        activityCategoryDictList = APPDICTTools.getCategoryDictVOListFromCache(APPDICTTools.DICT_CODE_ACTIVITY_CATEGORY);
        // The category popup is built inside the click listener from the current field, so the
        // list re-read from cache after the common data request is the one used on the next click.
        newActivityCategoryPopUpWindow();

        // 下载 公共数据(字典数据 不要放到子线程里面去)
        APPAPITools.syncRequestCommonData();
        // 不应该在放在上面,应该在刷新完毕后,再重绘,弹窗
        activityCategoryDictList = APPDICTTools.getCategoryDictVOListFromCache(APPDICTTools.DICT_CODE_ACTIVITY_CATEGORY);
    }

    /**
     * Dismisses the progress dialog for every message, then shows a toast for the error codes
     * below. Any other code only dismisses the dialog.
     */
    public Handler createLocalHandler() {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 取消进度条
                UIHelper.cancleProcessDialog(mProcessDialog);
                switch (msg.what) {
                    // Failure from syncRequestActivity. For example, obj "timeout" produces the
                    // toast "发生了错误,请稍候重试![timeout]", and an empty or null obj leaves the bracket
                    // part off.
                    case -102:
                        // 系统发生了错误
                        Object msgObj = msg.obj;
                        String tipMsg = "发生了错误,请稍候重试!";
                        if (!APPCommonMethod
                                .isEmptyOrNull(msgObj)) {
                            tipMsg += ("[" + msgObj.toString() + "]");
                        }
                        UIHelper.ToastMessage(getActivity(), tipMsg);
                        break;
                    case 103:
                        // 取消进度条
                        UIHelper.cancleProcessDialog(mProcessDialog);
                        break;
                    default:
                        break;
                }
                // Checked outside the switch. Code -101 shows a no-data toast.
                if (msg.what == -101) {
                    // 没有数据
                    UIHelper.ToastMessage(getActivity(), "没有数据");
                }
            }
        };
        return handler;
    }

    private void initPullToRefreshView() {
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.qhd_pull_refresh_view);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        mPullToRefreshView.setLastUpdated(new Date().toLocaleString());
    }

    /**
     * 区域信息弹窗处理
     */
    private void newAreaPopUpWindow() {
        // Any exception is only printed, which leaves the area tab without a click listener.
        try {
            areaLinearLayout = (LinearLayout) findViewById(R.id.qhd_ll_qyxx);
            areaPopUpWindow = new PopUpBusinessDistrictWindow(getActivity(), areaVOList, 0);
            areaPopUpWindow.setOnPopUpQyxxChangedListner(new PopUpBusinessDistrictWindow.OnPopUpQyxxChangedListner() {
                @Override
                public void onPopUpQyxxChanged(PopUpBusinessDistrictWindow popUpWindow) {
                    // Only the district filter changes. Category, keyword and time order stay as
                    // they are for the reload.
                    currentBusinessDistrictId = popUpWindow.businessDistrictId;
                    // 发起网络请求
                    syncRequestActivity(true, true, true);
                }
            });
            areaLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The area popup is anchored at the category tab view (qhd_ll_hdfl), not at
                    // the area tab itself.
                    areaPopUpWindow
                            .showAreaPop(findViewById(R.id.qhd_ll_hdfl));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化 活动分类弹窗
     */
    private void newActivityCategoryPopUpWindow() {
        activityCategoryLinearLayout = (LinearLayout) findViewById(R.id.qhd_ll_hdfl);
        activityCategoryLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // A new popup is made on every click, 50 px wider than the tab. For example, a 200
                // px tab gives a 250 px popup.
                activityCategoryPopUpListWindow = new PopUpListWindow(
                        getActivity(), activityCategoryDictList,
                        activityCategoryLinearLayout.getWidth() + 50);
                activityCategoryPopUpListWindow
                        .setOnPopUpHdflChangedListner(new PopUpListWindow.OnPopUpListItemChangedListner() {
                            @Override
                            public void onPopUpListWindowListViewSelected(
                                    PopUpListWindow popUpWindow) {
                                // The selected row's tag holds a view holder whose model is the
                                // chosen dictionary entry.
                                View v = activityCategoryPopUpListWindow.selectedListViewItem;
                                PopUpListWindow.PopUpListWindowViewHolder viewHolder = (PopUpListWindow.PopUpListWindowViewHolder) v
                                        .getTag();
                                // 查询全部活动 代码是特殊的不能给currentCategory赋值
                                if ("-1".equals(((QfenDictVO) viewHolder.model).code)) {
                                    // Code "-1" means "all". It clears the category and also the
                                    // district and keyword, so the reload is filtered only by
                                    // hasGoods and time order.
                                    currentCategory = "";
                                    // 清空查询条件
                                    currentBusinessDistrictId = "";
                                    keyword = "";
                                } else {
                                    currentCategory = ((QfenDictVO) viewHolder.model).code;
                                }
                                // 发起网络请求
                                syncRequestActivity(true, true, true);
                            }
                        });
                activityCategoryPopUpListWindow
                        .showPopUpWindow(activityCategoryLinearLayout);
            }
        });
    }

    public void syncRequestActivity(boolean isRefresh, boolean deletePageCache,
                                    boolean deleteAllCache) {
        // The dialog is shown on every call, including footer loads. Each callback below dismisses
        // it.
        mProcessDialog.show();
        // A refresh always starts at page 1. Otherwise currentPage is the next page after the last
        // non-empty result.
        if (isRefresh)
            currentPage = 1;

        // Every filter field goes into the query on every call, with five rows per page. For
        // example, after one refresh that returned rows, a footer pull sends page=2&rows=5.
        String url = URLBuilder.newBuilder("http://www.activity-portal.example/mobile/api/public/activity/interestingList")
                .addParam("page", currentPage + "").addParam("rows", "5").addParam("category", currentCategory)
                .addParam("keyword", keyword).addParam("hasGoods", hasGoods).addParam("businessDistrictId", currentBusinessDistrictId)
                .addParam("timeOrder", currentTimeOrder + "")
                .newURL();
        // Responses are cached under the "ACTIVITY_" prefix, the same prefix the refresh branch
        // below purges.
        APPHttpRequest.getInstance().syncGETRequest(url, true,
                "ACTIVITY_", false,
                new APPHttpRequest.APPHttpRequestCallback() {
                    @Override
                    public void beforeRequest() {
                    }

                    @Override
                    public void success(ResultDataModel rdm) {
                        UIHelper.cancleProcessDialog(mProcessDialog);
                        // The old rows are cleared only here, on success, so a failed refresh
                        // leaves the previous list on screen.
                        if (isRefresh) {
                            activityVOList.clear();
                            currentPage = 1;
                            // Cached activity responses are dropped only when the device is online
                            // and the caller asked for it. Offline, the cache is kept.
                            if (AppContext.getInstance().isNetworkConnected()
                                    && deleteAllCache) {
                                APPHttpRequest.getInstance().deleteAllCache("ACTIVITY_");
                            }
                        }
                        final TypeToken<List<QfenActivityVO>> typeOfT = new TypeToken<List<QfenActivityVO>>() {
                        };
                        // 活动信息
                        ArrayList<QfenActivityVO> voList = (ArrayList<QfenActivityVO>) rdm
                                .data2ModelList(typeOfT.getType());
                        // A non-empty page is appended and the page counter advances. For example,
                        // page 1 with 5 rows leaves currentPage at 2.
                        if (null != voList && voList.size() >= 1) {
                            activityVOList.addAll(voList);
                            currentPage = currentPage + 1;
                            // 刷新
                            activityListViewAdapter.refreshData(activityVOList);
                            activityListViewAdapter.notifyDataSetChanged();
                        } else {
                            // An empty result still notifies the adapter, so a refresh that
                            // cleared the list shows it empty.
                            UIHelper.ToastMessage(getActivity(), "没有活动数据了!");
                            activityListViewAdapter.refreshData(activityVOList);
                            activityListViewAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void noData(ResultDataModel rdm) {
                        UIHelper.cancleProcessDialog(mProcessDialog);
                        UIHelper.ToastMessage(getActivity(), "没有更多活动数据了!");
                    }

                    @Override
                    public void networkNotConnected() {
                        UIHelper.cancleProcessDialog(mProcessDialog);
                        UIHelper.ToastMessage(getActivity(),
                                R.string.network_not_connected);
                    }

                    @Override
                    public void failure(ResultDataModel rdm) {
                        UIHelper.cancleProcessDialog(mProcessDialog);
                        // Routed through mHandler so the error toast uses the -102 format with the
                        // server's message in brackets.
                        Message message = new Message();
                        message.what = -102;
                        message.obj = rdm.errorMsg;
                        mHandler.sendMessage(message);
                    }
                });
    }

    /**
     * 同步获取城市和区域的JSON数据
     */
    public void syncRequestAreaData() {
        // Loads the areas and business districts behind the area filter. Responses are cached
        // under the "AREA_" prefix.
        String url = "http://www.activity-portal.example/mobile/api/public/data/areaList";
        APPHttpRequest.getInstance().syncGETRequest(url, true,
                "AREA_", false,
                new APPHttpRequest.APPHttpRequestCallback() {
                    @Override
                    public void beforeRequest() {

                    }

                    @Override
                    public void success(ResultDataModel rdm) {
                        final TypeToken<List<QfenAreaVO>> typeOfT = new TypeToken<List<QfenAreaVO>>() {
                        };
                        // 区域信息
                        ArrayList<QfenAreaVO> voList = (ArrayList<QfenAreaVO>) rdm
                                .data2ModelList(typeOfT.getType());
                        // Each success appends to areaVOList and rebuilds the popup from the
                        // combined list.
                        areaVOList.addAll(voList);
                        // The area tab gets its click listener only here, so it does nothing until
                        // area data has arrived.
                        newAreaPopUpWindow();
                    }

                    @Override
                    public void noData(ResultDataModel rdm) {
                        UIHelper.ToastMessage(getActivity(), "没有区域数据!");
                    }

                    @Override
                    public void networkNotConnected() {
                        UIHelper.ToastMessage(getActivity(),
                                R.string.network_not_connected);
                    }

                    @Override
                    public void failure(ResultDataModel rdm) {
                        // Unlike the activity request, this failure shows the server message
                        // directly instead of going through the handler.
                        UIHelper.cancleProcessDialog(mProcessDialog);
                        UIHelper.ToastMessage(getActivity(),
                                rdm.getErrorMsg());
                    }
                });
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // The toast and completion call do not return early; the delayed reload below is posted in
        // both cases.
        if (!AppContext.getInstance().isNetworkConnected()) {
            // 网络错误
            UIHelper.ToastMessage(getActivity(), R.string.network_not_connected);
            mPullToRefreshView.onHeaderRefreshComplete();
        }
        // 刷新
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                //重置查询参数
                currentBusinessDistrictId = "";
                currentCategory = "";
                // 发起网络请求
                syncRequestActivity(true, true, true);
                // Ends the header animation and stamps the label with the local time of this
                // reload.
                mPullToRefreshView.onHeaderRefreshComplete("更新于:"
                        + new Date().toLocaleString());
            }
        }, 1000);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        if (!AppContext.getInstance().isNetworkConnected()) {
            // 网络错误
            UIHelper.ToastMessage(getActivity(), R.string.network_not_connected);
            mPullToRefreshView.onFooterRefreshComplete();
        }
        // 刷新
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 不需要删除缓存
                // 发起网络请求
                syncRequestActivity(false, false, false);
                mPullToRefreshView.onFooterRefreshComplete();
            }
        }, 1000);
    }

    /**
     * Must be called before onCreate or before the fragment is next shown; the bundle is read at
     * one of those two points and then cleared.
     */
    public void setBundle(Bundle bundle) {
        mBundle = bundle;
    }

    /**
     * 页面显示的时候调用此方法
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Runs only when the fragment becomes visible. Hiding it changes nothing.
        if (!hidden) {
            if (null != mBundle) {
                // 从外界传递过来了查询信息
                boolean requestActivity = false;
                // An outside category also clears the district, so the new category is not
                // combined with an earlier district choice.
                String activityCategoryDictCode = mBundle.getString("BUNDLE_PARAM_ACTIVITY_CATEGORY");
                if (null != activityCategoryDictCode && !"".equals(activityCategoryDictCode)) {
                    currentCategory = activityCategoryDictCode;
                    currentBusinessDistrictId = "";
                    requestActivity = true;
                }
                // 从外界传递过来了关键字
                String keyword = mBundle.getString("BUNDLE_PARAM_ACTIVITY_KEYWORD");
                if (null != keyword && !"".equals(keyword)) {
                    this.keyword = keyword;
                    requestActivity = true;
                }
                // A request is sent only if the bundle carried a non-empty category or keyword.
                if (requestActivity) {
                    syncRequestActivity(true, true, true);
                }
                //同样:bundle使用后,需要制空,防止再次切换页面时影响列表查询
                mBundle = null;
            }
            //根据从其他地方传递过来的不同参数来显示标题
            TextView textViewTitle = (TextView) findViewById(R.id.activity_title_tv);
            // In buy-now mode every visit clears category, district and keyword and reloads,
            // whatever the bundle set just above.
            if ("true".equals(hasGoods)) {
                textViewTitle.setText("立即购买");
                //重置查询参数
                currentBusinessDistrictId = "";
                currentCategory = "";
                keyword = "";
                syncRequestActivity(true, true, true);
            } else {
                textViewTitle.setText("活动分类");
            }

            // 下载 公共数据(字典数据 不要放到子线程里面去)
            APPAPITools.syncRequestCommonData();
            // 不应该在放在上面,应该在刷新完毕后,再重绘,弹窗
            activityCategoryDictList = APPDICTTools.getCategoryDictVOListFromCache(APPDICTTools.DICT_CODE_ACTIVITY_CATEGORY);
        }
    }

    /**
     * 根据给定的条件刷新页面
     */
    public void searchActivity(String key) {
        // Replaces only the keyword. Category, district and time order stay in force for this full
        // refresh.
        this.keyword = key;
        syncRequestActivity(true, true, true);
    }
}
