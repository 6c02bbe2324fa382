/*
 * Shows bonus activities as a row of category tabs above a swipeable pager with one
 * BonusActivityListFragment per category, plus a pop-up for filtering by city district. Tabs and
 * pages are built from the same cached category list in the same order, so a tab's child index
 * equals its page index and its index in fragments. A tab click moves the pager, and page changes
 * call selectTab, which scrolls the strip, marks the selected tab and records
 * currentSelectedCategoryIndex. District data is fetched from onCreate; only a successful response
 * creates the pop-up, whose choice is applied to the fragment at currentSelectedCategoryIndex and
 * reloads it.
 */
package com.pelvodex.mobile.activity.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.pelvodex.mobile.R;
import com.pelvodex.mobile.activity.MainActivity;
import com.pelvodex.mobile.activity.base.BaseSlidingFragment;
import com.pelvodex.mobile.adapter.ActivityListFragmentPagerAdapter;
import com.pelvodex.mobile.common.APPDICTTools;
import com.pelvodex.mobile.common.UIHelper;
import com.pelvodex.mobile.common.ViewTools;
import com.pelvodex.mobile.common.http.APPHttpRequest;
import com.pelvodex.mobile.model.QfenAreaVO;
import com.pelvodex.mobile.model.QfenDictVO;
import com.pelvodex.mobile.model.ResultDataModel;
import com.pelvodex.mobile.view.ColumnHorizontalScrollView;
import com.pelvodex.mobile.view.pop.PopUpBusinessDistrictWindow;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class BonusActivityFragment extends BaseSlidingFragment {

    private ViewPager              viewPagerContent;                 // 下方内容的ViewPager
    private LinearLayout           linearLayoutTabContent;           // tab列表内容

    /**
     * One list fragment per category, in the same order as the tabs; the district pop-up picks its
     * target from here by currentSelectedCategoryIndex.
     */
    private ArrayList<Fragment>    fragments                  = new ArrayList<Fragment>();
    private ArrayList<QfenDictVO>  activityCategoryDictList   = new ArrayList<QfenDictVO>(); // 活动分类信息
    /**
     * Written only by selectTab, so it follows the pager page; tab clicks reach it through
     * setCurrentItem triggering onPageSelected.
     */
    private int                    currentSelectedCategoryIndex = 0;

    private int                    mScreenWidth               = 0;
    private int                    mItemWidth                 = 0;

    private ColumnHorizontalScrollView columnHorizontalScrollView;

    /**
     * The first entry is always the synthetic "all" item with id "-1", followed by the districts
     * returned by the server.
     */
    private ArrayList<QfenAreaVO>       areaVOList                      = new ArrayList<QfenAreaVO>();            // 城区数据
    /**
     * Stays null until the district request succeeds; btnBusinessClick returns early while it is
     * null.
     */
    private PopUpBusinessDistrictWindow areaPopUpWindow;

    private LinearLayout           areaLinearLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mScreenWidth = ViewTools.getWindowsWidth(getActivity());
        // Integer division, so a 1080 px wide screen gives 154 px per item.
        mItemWidth = mScreenWidth / 7;// 一个Item宽度为手机屏幕的1/7
        setContentView(R.layout.fragment_bonus_activity);
        // The district request is started here, before the views exist, and its result touches
        // only areaVOList and the pop-up.
        syncRequestAreaData();
    }

    @Override
    public void initViews() {
        columnHorizontalScrollView = (ColumnHorizontalScrollView) findViewById(R.id.columnHorizontalScrollView);
        linearLayoutTabContent = (LinearLayout) findViewById(R.id.linearLayoutTabContent);
        viewPagerContent = (ViewPager) findViewById(R.id.viewPagerContent);
        // Must run after the three lookups above, because building tabs and pages writes into
        // those views.
        setChangelView();
        initHeaderButtons();

    }

    /**
     * 当栏目项发生变化时候调用
     */
    private void setChangelView() {
        // Category data must be loaded first; both the tab strip and the fragment list iterate
        // over it and must have the same length and order.
        initCategoryData();
        initTabColumn();
        initFragment();
    }

    @Override
    public void addListeners() {

    }

    /**
     * 获取分类信息
     */
    private void initCategoryData() {
        activityCategoryDictList = APPDICTTools.getCategoryDictVOListFromCache(APPDICTTools.DICT_CODE_ACTIVITY_CATEGORY);
    }

    /**
     * 初始化Column栏目项
     */
    private void initTabColumn() {
        // Clearing first keeps a rebuild from adding a second set of tabs after the old ones.
        linearLayoutTabContent.removeAllViews();
        int count = activityCategoryDictList.size();

        for (int i = 0; i < count; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 5;
            params.rightMargin = 5;
            TextView columnTextView = new TextView(getActivity());
            columnTextView.setTextAppearance(getActivity(),
                    R.style.top_category_scroll_view_item_text);
            columnTextView
                    .setBackgroundResource(R.drawable.radio_buttong_bg);
            columnTextView.setGravity(Gravity.CENTER);
            columnTextView.setPadding(10, 5, 10, 5);
            // The tag keeps the whole category object with its tab view.
            columnTextView.setTag(activityCategoryDictList.get(i));
            columnTextView.setText(activityCategoryDictList.get(i).name);
            columnTextView.setTextColor(getResources().getColorStateList(
                    R.color.top_category_scroll_text_color_day));
            // Only the tab at the remembered index starts selected; every other tab keeps the
            // default unselected state.
            if (currentSelectedCategoryIndex == i) {
                columnTextView.setSelected(true);
            }
            columnTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finds the clicked view by identity; its child index is also its page index,
                    // because tabs and fragments are built from the same list.
                    for (int i = 0; i < linearLayoutTabContent.getChildCount(); i++) {
                        View localView = linearLayoutTabContent.getChildAt(i);
                        if (localView != v)
                            localView.setSelected(false);
                        else {
                            localView.setSelected(true);
                            viewPagerContent.setCurrentItem(i);
                        }
                    }
                }
            });
            linearLayoutTabContent.addView(columnTextView, i, params);
        }
    }

    /**
     * 初始化Fragment
     */
    private void initFragment() {
        // Cleared so a rebuild replaces the pages instead of appending a second copy.
        fragments.clear();
        int count = activityCategoryDictList.size();
        // 给每个Fragment传递类别参数
        for (int i = 0; i < count; i++) {
            Bundle data = new Bundle();
            // BonusActivityListFragment.onCreate reads this "category" argument to pick its
            // filter.
            data.putSerializable("category", activityCategoryDictList.get(i));
            BonusActivityListFragment fragment = new BonusActivityListFragment();
            fragment.setArguments(data);
            fragments.add(fragment);
        }

        // The child fragment manager is used because the pages live inside this fragment rather
        // than directly in the activity.
        ActivityListFragmentPagerAdapter mAdapetr = new ActivityListFragmentPagerAdapter(getChildFragmentManager(), fragments);
        viewPagerContent.setAdapter(mAdapetr);
        viewPagerContent.setOnPageChangeListener(pageListener);
        viewPagerContent.setCurrentItem(1);
    }

    // 当栏目被选中时，改字体颜色或者背景色
    private void selectTab(int tabPosition) {
        currentSelectedCategoryIndex = tabPosition;
        for (int i = 0; i < linearLayoutTabContent.getChildCount(); i++) {
            View checkView = linearLayoutTabContent.getChildAt(tabPosition);
            int width = checkView.getMeasuredWidth();
            int left = checkView.getLeft();
            // Centers the chosen tab on screen: a tab at left 600 with width 120 on a 720 px
            // screen gives 600 + 60 - 360 = 300; a negative result happens for tabs near the
            // start.
            int scrollX = left + width / 2 - mScreenWidth / 2;
            columnHorizontalScrollView.smoothScrollTo(scrollX, 0);
        }

        // Marks only the tab at tabPosition selected and clears the rest, so exactly one tab shows
        // as selected.
        for (int j = 0; j < linearLayoutTabContent.getChildCount(); j++) {
            View checkView = linearLayoutTabContent.getChildAt(j);
            boolean ischeck;
            if (j == tabPosition) {
                ischeck = true;
            } else {
                ischeck = false;
            }
            checkView.setSelected(ischeck);
        }
    }

    /**
     * 初始化头部按钮
     */
    private void initHeaderButtons() {
        // 头部标题左边按钮
        LinearLayout linearLayoutBack = (LinearLayout) findViewById(R.id.linearLayoutBack);
        linearLayoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnBackClick(v);
            }
        });

        LinearLayout linearLayoutBusiness = (LinearLayout) findViewById(R.id.linearLayoutBusiness);
        linearLayoutBusiness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnBusinessClick(v);
            }
        });
    }

    /**
     * 请求获取城区数据
     */
    public void syncRequestAreaData() {
        String url = "http://api.example/mobile/api/public/data/areaList";

        APPHttpRequest.getInstance().syncGETRequest(url, true, "AREA_", false,
                new APPHttpRequest.APPHttpRequestCallback() {

                    @Override
                    public void beforeRequest() {
                    }

                    @Override
                    public void success(ResultDataModel rdm) {
                        Type parseResultType = new TypeToken<List<QfenAreaVO>>() {
                        }.getType();
                        ArrayList<QfenAreaVO> voList = (ArrayList<QfenAreaVO>) rdm.data2ModelList(parseResultType);
                        // The "all" entry uses id "-1", which the pop-up listener below turns back
                        // into an empty district filter.
                        QfenAreaVO all = new QfenAreaVO();
                        all.id = "-1";
                        all.name = "全部";
                        areaVOList.add(all);
                        if (voList != null) {
                            areaVOList.addAll(voList);
                        }
                        // The pop-up is created only here, so without a successful response the
                        // district button does nothing.
                        newAreaPopUpWindow();
                    }

                    @Override
                    public void noData(ResultDataModel rdm) {
                        UIHelper.ToastMessage(getActivity(), "没有区域数据!");
                    }

                    @Override
                    public void networkNotConnected() {
                        UIHelper.ToastMessage(getActivity(), R.string.network_not_connected);
                    }

                    @Override
                    public void failure(ResultDataModel rdm) {
                        UIHelper.ToastMessage(getActivity(), rdm.getErrorMsg());
                    }

                });
    }

    public void btnBusinessClick(View v) {
        // 城区数据未加载成功时没有选择框
        if (areaPopUpWindow == null) {
            return;
        }
        // The pop-up is anchored to the tab container view.
        areaPopUpWindow.showAreaPop(findViewById(R.id.linearLayoutTabContainer));
    }

    /**
     * 实例化城区选择框
     */
    private void newAreaPopUpWindow() {
        areaPopUpWindow = new PopUpBusinessDistrictWindow(getActivity(), areaVOList, 0);
        areaPopUpWindow.setOnPopUpQyxxChangedListner(new PopUpBusinessDistrictWindow.OnPopUpQyxxChangedListner() {
            @Override
            public void onPopUpQyxxChanged(PopUpBusinessDistrictWindow popUpWindow) {
                // The cast relies on every entry in fragments being a BonusActivityListFragment,
                // as initFragment creates them.
                BonusActivityListFragment currentFragment = (BonusActivityListFragment) fragments.get(currentSelectedCategoryIndex);
                // Choosing "all" clears the district filter, because the list request sends an
                // empty businessDistrictId.
                if ("-1".equals(popUpWindow.businessDistrictId)) {
                    currentFragment.currentBusinessDistrictId = "";
                } else {
                    currentFragment.currentBusinessDistrictId = popUpWindow.businessDistrictId;
                }
                // Reloads from page 1 and deletes the cached activity responses, so the new
                // district filter is not answered from the cache.
                currentFragment.syncRequestActivity(true, true, true);
            }
        });
    }

    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the tab strip in step with swipes, not just with tab clicks.
            selectTab(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    public void btnBackClick(View v) {
        // The cast assumes the host activity is a MainActivity; back navigation swaps the center
        // content to MainPageFragment1.
        FragmentActivity activity = getFragmentActivity(MainActivity.class);
        ((MainActivity) activity).switchCenterFragment(MainPageFragment1.class);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            // Each time this fragment becomes visible, the pager jumps to page index 2.
            viewPagerContent.setCurrentItem(2);
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
}
