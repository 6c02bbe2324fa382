/*
 * Shows activity categories as a horizontal tab strip above a ViewPager, with one web-list child
 * fragment per category from the cached category dictionary. Tab clicks move the pager, and page
 * changes come back through pageListener to recolor the tabs, scroll the strip and move the cursor
 * bar, so currentSelectedCategoryIndex follows both. selectCategory copies the shared filters
 * (category, business district, keyword, buy-now flag) into the matching child fragment. An area
 * list fetched over HTTP fills a business-district popup whose choice either refreshes the current
 * child or resets the filters. Arguments given through setBundle are read once in onCreate and
 * then dropped.
 */
package com.pelvodex.mobile.activity.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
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

public class AllActivityFragment extends BaseSlidingFragment {
	
	private ColumnHorizontalScrollView columnHorizontalScrollView;
	
	private LinearLayout linearLayoutTabContent;
	private View viewTabCursorBar;
	private ViewPager viewPagerContent;
	
	/**
	 * Kept parallel to activityCategoryDictList: the fragment at index i shows the category at
	 * index i, which is why tab, page and category indexes are used interchangeably.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	
	private ArrayList<QfenDictVO> activityCategoryDictList = new ArrayList<QfenDictVO>();
	
	/**
	 * Index of the highlighted tab and page; both selectTab and selectCategory write it, and the
	 * district popup uses it to find the visible child.
	 */
	private int currentSelectedCategoryIndex = 0;
	
	private int mScreenWidth = 0;
	/**
	 * Horizontal scroll step per tab, one seventh of the screen width.
	 */
	private int mItemWidth = 0;
	
	private LinearLayout areaLinearLayout;
	private PopUpBusinessDistrictWindow areaPopUpWindow;
    private ArrayList<QfenAreaVO> areaVOList = new ArrayList<QfenAreaVO>();
    /**
     * An empty string means no district filter; choosing the "-1" popup entry sets it back to
     * empty.
     */
    private String currentBusinessDistrictId = "";   //商圈编号
	
	public String currentCategory = ""; //所选栏目
	
	private static final String BUNDLE_PARAM_ACTIVITY_CATEGORY = "BUNDLE_PARAM_ACTIVITY_CATEGORY";
	private static final String BUNDLE_PARAM_ACTIVITY_KEYWORD = "BUNDLE_PARAM_ACTIVITY_KEYWORD";
	
	private String keyword = "";
	
	private Bundle mBundle;
	
	/**
	 * Static, so every instance sees the same value; the string "true" switches to buy-now mode,
	 * which changes the title, the first page shown and the refresh in onHiddenChanged.
	 */
	public static String hasGoods = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mScreenWidth = ViewTools.getWindowsWidth(getActivity());
		// Integer division, so a 1080 px wide screen gives 154 px; selecting tab 3 then scrolls
		// the strip to x = 462.
		mItemWidth = mScreenWidth / 7;
		
		setContentView(R.layout.fragment_all_activity);
		
		// The bundle from setBundle is read once and cleared below, so a later onCreate without a
		// new setBundle keeps the current category and keyword.
		if(mBundle!=null){
			String activityCategoryDictCode = mBundle.getString(BUNDLE_PARAM_ACTIVITY_CATEGORY);
			if(activityCategoryDictCode!=null && !"".equals(activityCategoryDictCode)) {
				currentCategory = activityCategoryDictCode;
			}
			
			String keyword = mBundle.getString(BUNDLE_PARAM_ACTIVITY_KEYWORD);
			if(keyword!=null && !"".equals(keyword)) {
				this.keyword = keyword;
			}
			
			mBundle = null;
		}
		
		// With no category requested, the first dictionary entry's code is used, but only if the
		// list is already loaded; otherwise currentCategory stays empty and selectCategory falls
		// back to the last page.
		if("".equals(currentCategory) && activityCategoryDictList!=null && activityCategoryDictList.size()>0) {
			currentCategory = activityCategoryDictList.get(0).code;
		}
		
		// 初始化地址数据
		syncRequestAreaData(); 
		
		// selectCategory writes to viewPagerContent and fragments, so the views and child
		// fragments built by initViews must exist by this point.
		selectCategory();
	}
	
	@Override
	public void initViews() {
		// 活动表头滚动栏
		 columnHorizontalScrollView = (ColumnHorizontalScrollView)findViewById(R.id.columnHorizontalScrollView);
		 linearLayoutTabContent = (LinearLayout) findViewById(R.id.linearLayoutTabContent);
		 viewTabCursorBar = (View) findViewById(R.id.viewTabCursorBar);
		 viewPagerContent = (ViewPager) findViewById(R.id.viewPagerContent);
		 
		// Order matters: the category list must be loaded before the tabs and fragments are built
		// from it.
		setChangelView();
		initHeaderButtons();//头部切换按钮
	}
	
	private void setChangelView() {
		initCategoryData();
		initTabColumn();
		initFragment();
	}
	
	@Override
	public void addListeners() {
	}
	
	/*
	 * 从立即购买进入*/
	@Override
	public void onHiddenChanged(boolean hidden) {
		// When the fragment is shown again in buy-now mode, the category is cleared so
		// selectCategory goes to the last page and fills in its filters, and that page is then
		// refreshed; fragments must not be empty here.
		if (!hidden&&hasGoods.equals("true")) {
			currentCategory = "";
			selectCategory();
			AllActivityWebViewFragment f = (AllActivityWebViewFragment)fragments.get(fragments.size()-1);
			f.refreshWebActivityList();
		} 
	}
	
	/**
	 * 初始化栏目数据
	 * 
	 */
	private void initCategoryData() {
		activityCategoryDictList = APPDICTTools.getDictVOListFromCache(APPDICTTools.DICT_CODE_ACTIVITY_CATEGORY);
	}

	/**
	 * 初始化Column栏目项
	 * 
	 */
	private void initTabColumn() {
		linearLayoutTabContent.removeAllViews(); //清空所有子控件
		int count = activityCategoryDictList.size(); 
		
		for (int i = 0; i < count; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = 20;
			params.rightMargin = 20;
			TextView columnTextView = new TextView(getActivity());
			columnTextView.setTextAppearance(getActivity(), R.style.top_category_scroll_view_item_text);
			columnTextView.setGravity(Gravity.CENTER);
			columnTextView.setPadding(10, 5, 10, 5);
			// The tag carries the category object, and the text shows its name; only the tab at
			// currentSelectedCategoryIndex starts out highlighted.
			columnTextView.setTag(activityCategoryDictList.get(i));
			columnTextView.setText(activityCategoryDictList.get(i).name);
			columnTextView.setTextColor(Color.BLACK);
			if (currentSelectedCategoryIndex == i) {
				columnTextView.setSelected(true);
				columnTextView.setTextColor(Color.parseColor("#ff8926"));
			}
			columnTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					for (int i = 0; i < linearLayoutTabContent.getChildCount(); i++) {
						View localView = linearLayoutTabContent.getChildAt(i);
						if (localView != v)
							// 其他的
							{
							localView.setSelected(false);
							((TextView) localView).setTextColor(Color.BLACK);
						} else {
							// 选中的
							localView.setSelected(true);
							((TextView) localView).setTextColor(Color.parseColor("#ff8926"));
							// Here i is the inner loop index, i.e. the clicked tab's position
							// among the children; the pager change then fires onPageSelected,
							// which runs selectTab.
							viewPagerContent.setCurrentItem(i);
						}
					}
				}
			});
			linearLayoutTabContent.addView(columnTextView, i, params);
		}
	}
	
	/**
	 * 初始化viewPage
	 * 
	 */
	private void initFragment() {
		// 将每个栏目的fragment加入fragment集合，并传入参数
		fragments.clear();
		int count = activityCategoryDictList.size(); 
		for (int i = 0; i < count; i++) {
			Bundle data = new Bundle();
			// Each child receives its category as a serializable "category" argument; hasGoods is
			// also copied onto the child directly.
			data.putSerializable("category", activityCategoryDictList.get(i));
			AllActivityWebViewFragment fragment = new AllActivityWebViewFragment();
			fragment.hasGoods = hasGoods;
			fragment.setArguments(data);
			fragments.add(fragment);
		}
		
		// Child fragment manager, so the pages belong to this fragment rather than to the hosting
		// activity.
		ActivityListFragmentPagerAdapter mAdapetr = new ActivityListFragmentPagerAdapter(getChildFragmentManager(),fragments);
		viewPagerContent.setAdapter(mAdapetr);
		viewPagerContent.setOnPageChangeListener(pageListener);
		
		//如果有搜索框搜索点进来，一进来显示全部活动
		if((keyword!=null && !"".equals(keyword)) || (hasGoods!=null && "true".equals(hasGoods))) {
			viewPagerContent.setCurrentItem(0);
		} else  {
			viewPagerContent.setCurrentItem(1); //默认选中第二个分类
		}
		
		TextView textViewTitle = (TextView)findViewById(R.id.activity_title_tv);
		if("true".equals(hasGoods)){
			textViewTitle.setText("立即购买");
		}
		
	}
	/**
	 * 选中栏目
	 */
	public void selectCategory() {
		
		// Linear search by code, e.g. codes [A, B, C] with currentCategory "B" selects index 1; a
		// code with no match leaves the pager and fragments untouched.
		if(!"".equals(currentCategory)) {
			for(int i = 0; i < activityCategoryDictList.size(); i ++) {
				QfenDictVO dict = activityCategoryDictList.get(i);
				
				if(dict!=null && dict.code!=null && dict.code.equals(currentCategory)) {
					currentSelectedCategoryIndex = i;
					// The filters are copied only into the matched fragment, and no refresh is
					// triggered here; the child uses them when it next loads.
					viewPagerContent.setCurrentItem(i);

					AllActivityWebViewFragment f = (AllActivityWebViewFragment)fragments.get(i);
					f.currentCategory = this.currentCategory;
					f.currentBusinessDistrictId = this.currentBusinessDistrictId;
					f.keyword = this.keyword;
					f.hasGoods = hasGoods;
					
					return;
				}
			}
		} else {
			// An empty category selects the last page and gives it the same filter values; this is
			// also the reset path used by the district popup.
			viewPagerContent.setCurrentItem(fragments.size()-1);
			AllActivityWebViewFragment f = (AllActivityWebViewFragment)fragments.get(fragments.size()-1);
			f.currentCategory = this.currentCategory;
			f.currentBusinessDistrictId = this.currentBusinessDistrictId;
			f.keyword = this.keyword;
			f.hasGoods = hasGoods;
			return;
		}
	}
	
	
	/**
	 * Static copy of the pager's latest scroll state, updated by onPageScrollStateChanged and
	 * readable from other classes.
	 */
	public static int pageScrollState = 0;
	/** 
     * fragment切换监听 
     */  
    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {  
    	
        @Override
        public void onPageSelected(int position) {  
        	selectTab(position);
        }
        
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {  
        }  
        
        @Override
        public void onPageScrollStateChanged(int state) {  
        	pageScrollState = state;
        }
        
    };  
    
    /** 
     * 头部栏目切换 
     * @param tabPosition 
     */  
    private void selectTab(int tabPosition) {  
        currentSelectedCategoryIndex = tabPosition;  
        // Scrolls the strip by a fixed step per tab rather than to the tab's real position, e.g.
        // tab 2 with a 154 px step goes to x = 308.
        columnHorizontalScrollView.smoothScrollTo(mItemWidth * tabPosition, 0);  //scroll滚动
        for (int j = 0; j < linearLayoutTabContent.getChildCount(); j++) {  
            View checkView = linearLayoutTabContent.getChildAt(j);  
            boolean ischeck;  
            if (j == tabPosition) {  
                ischeck = true;  
                ((TextView) checkView).setTextColor(Color.parseColor("#ff8926")); 
                // Only the selected tab moves the cursor bar, and it does so after that tab's
                // color has been set.
                moveTabCursorBar(tabPosition);
                
            
            } else {  
                ischeck = false;  
                ((TextView) checkView).setTextColor(Color.BLACK);  
            }  
            checkView.setSelected(ischeck);  
        }  
    }  
    
    private void moveTabCursorBar(int tabPosition){
    	View tabView = linearLayoutTabContent.getChildAt(tabPosition);
    	float start = tabView.getLeft();
    	int width = tabView.getWidth();

    	// The bar is 4 px tall and as wide as the tab; its left margin equals the tab's left edge,
    	// e.g. a tab at left 300 with width 120 gives a bar spanning 300 to 420.
    	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, 4);  
    	lp.setMargins((int)start, 0, 0, 0);
    	
    	viewTabCursorBar.setLayoutParams(lp);
    	
    }
	
    /**
     * 设置头部切换栏目按钮
     */
	private void initHeaderButtons() {
		// 中间二级条
		Button btnPc = (Button)findViewById(R.id.btnPc);
		btnPc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getFragmentActivity(MainActivity.class).getSlidingMenu().showSecondaryMenu();
			}
		});
		// 商圈下拉
		LinearLayout linearLayoutBusiness = (LinearLayout)findViewById(R.id.linearLayoutBusiness);
		linearLayoutBusiness.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnBusinessClick(v);
			}
		});
	}
	
	/**
	 * 同步请求区域数据
	 */
	public void syncRequestAreaData() {
		// The result is handled in the callback: success builds the district popup, and every
		// other outcome only shows a toast.
		String url = "http://www.shop.example/mobile/api/public/data/areaList";

		APPHttpRequest.getInstance().syncGETRequest(url, true, "AREA_", false,
				new APPHttpRequest.APPHttpRequestCallback() {
					
					@Override
					public void success(ResultDataModel rdm) {
						Type typeOfT = new TypeToken<List<QfenAreaVO>>(){}.getType();
						ArrayList<QfenAreaVO> voList = (ArrayList<QfenAreaVO>) rdm.data2ModelList(typeOfT);
						// A synthetic "全部" entry with id "-1" is put first; the popup listener
						// treats that id as "reset all filters".
						QfenAreaVO all =  new QfenAreaVO();
						all.id = "-1";
						all.name = "全部";
						areaVOList.clear();
						areaVOList.add(all);
						// Each successful call replaces the contents of areaVOList.
						areaVOList.addAll(voList);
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
					
					@Override
					public void beforeRequest() {
						
					}
				});
	}
	public void btnBusinessClick(View v) {
		// The area popup exists only after a successful area request.
		if (areaPopUpWindow == null) {
			return;
		}
		// The popup is anchored to the tab container view.
		areaPopUpWindow.showAreaPop(findViewById(R.id.linearLayoutTabContainer));
	}
	/**
	 * 创建区域选择窗
	 */
	private void newAreaPopUpWindow() {
		areaPopUpWindow = new PopUpBusinessDistrictWindow(getActivity(), areaVOList, 0);
		// 监听商圈改变
		areaPopUpWindow.setOnPopUpQyxxChangedListner(new PopUpBusinessDistrictWindow.OnPopUpQyxxChangedListner(){
			@Override
			public void onPopUpQyxxChanged(PopUpBusinessDistrictWindow popUpWindow) {
				AllActivityWebViewFragment currentFragment = (AllActivityWebViewFragment)fragments.get(currentSelectedCategoryIndex);
				// Choosing "-1" clears the district, category and keyword, then selectCategory
				// sends the empty filters to the last page.
				if ("-1".equals(popUpWindow.businessDistrictId)) {
					currentBusinessDistrictId = "";
					currentCategory = "";
					keyword = "";
					selectCategory();
				} else {
					// Only the fragment at currentSelectedCategoryIndex gets the district, and
					// only it is refreshed; this class's currentBusinessDistrictId is not changed
					// in this branch.
					currentFragment.currentBusinessDistrictId = popUpWindow.businessDistrictId;
					// 刷新活动列表
					currentFragment.refreshWebActivityList();
				}
				
			}
			
		});
	}
	
	public void btnBackClick(View v) {
		// The main page is switched in first, and this fragment is then removed from the host
		// activity.
		getFragmentActivity(MainActivity.class).switchCenterFragment(MainPageFragment1.class);
		getFragmentActivity(MainActivity.class).removeFragment(AllActivityFragment.class);
	}

	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	/** 
     * 显示或者隐藏 
     */  
    @Override  
    public void setUserVisibleHint(boolean isVisibleToUser) {  
        if (isVisibleToUser) {  
        	// Becoming visible always moves the pager to its third page (index 2); this needs
        	// viewPagerContent to be set already.
        	viewPagerContent.setCurrentItem(2);
        }  
        super.setUserVisibleHint(isVisibleToUser);  
    } 
    
    public void setBundle(Bundle bundle){
    	// Takes effect only if called before onCreate, which reads the category and keyword from
    	// the bundle and then discards it.
    	mBundle = bundle;
    }
    
	@Override
	public void onResume() {
		super.onResume();
		// 滚动
		columnHorizontalScrollView.post(new Runnable() {
			@Override
			public void run() {
				columnHorizontalScrollView.smoothScrollTo(currentSelectedCategoryIndex * mItemWidth, 0);
				moveTabCursorBar(currentSelectedCategoryIndex);
			}
		});

	}
	
	/**
	 * 按关键字搜索活动
	 * @param keyword
	 */
	public void searchActivity(String keyword) {
		this.keyword = keyword;
		// The new keyword reaches a child only through selectCategory's copy into the matching or
		// last fragment; nothing is reloaded here.
		selectCategory();
	}
	

}
