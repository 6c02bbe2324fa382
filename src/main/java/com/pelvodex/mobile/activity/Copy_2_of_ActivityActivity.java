/*
 * Shows two swipeable tab pages with a cursor bar that slides under the selected label, and fills
 * the first page's list with the user's shared activities, fetched from the server five rows at a
 * time. onCreate loads the saved user and calls initData, which shows processDialog and requests
 * the first page; processDialog is only assigned in initViews, so that has to run first.
 * Pull-to-refresh headers reload page 1 and footers request the next page, both through
 * syncRequestActivityShare, which appends results to activityShareVOList and advances
 * currentPageActivityShare. The pager listener reads offset and bmpW when it is built, so
 * initTabCursorBar must run before initTabViewPager.
 */
package com.pelvodex.mobile.activity;

import android.app.ProgressDialog;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.pelvodex.mobile.R;
import com.pelvodex.mobile.adapter.ActivityCollectListViewAdapter;
import com.pelvodex.mobile.adapter.ActivityShareListViewAdapter;
import com.pelvodex.mobile.adapter.ActivityShareListViewHolder;
import com.pelvodex.mobile.common.ActivityHelper;
import com.pelvodex.mobile.common.UIHelper;
import com.pelvodex.mobile.common.http.APPHttpRequest;
import com.pelvodex.mobile.mgr.AppContext;
import com.pelvodex.mobile.model.QfenActivityShareVO;
import com.pelvodex.mobile.model.QfenActivityVO;
import com.pelvodex.mobile.model.QfenUser;
import com.pelvodex.mobile.model.ResultDataModel;
import com.pelvodex.mobile.service.PreferencesService;
import com.pelvodex.mobile.view.PullToRefreshView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 多页面导航Activity
 */
public class Copy_2_of_ActivityActivity extends BaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {

	/** Tab移动CusroBar **/
	private ImageView imageView;
	/** Bar的偏移量和动画 **/
	private int bmpW, offset = 0, tabIndex = 0;

	/** Tab里的Page **/
	private List<View> tabViews;
	/** Tab里的Page的ViewPager **/
	private ViewPager viewPager;

	/** Tab的标签TextView **/
	private List<TextView> tabTextViews;
	/** Tab0的标签TextView **/
	private TextView tabTextViewActivityShare;
	/** Tab1的标签TextView **/
	private TextView tabTextViewActivityCollect;

	/** Tab0的Page **/
	private View tabViewActivityShare;
	/** Tab1的Page **/
	private View tabViewActivityCollect;

	/** 偏好设置 **/
	private PreferencesService prefercesService;

	/** 载入的ProgressDialog **/
	private ProgressDialog processDialog;

	/** 用户Model **/
	private QfenUser qfenUser;

	private ActivityShareListViewAdapter activityShareListViewAdapter = null;

	/**
	 * Backing list handed to the share adapter; each successful load appends one page to it, and a
	 * successful refresh clears it first.
	 */
	private ArrayList<QfenActivityShareVO> activityShareVOList = new ArrayList<QfenActivityShareVO>();

	private ListView activityShareListView;

	/**
	 * Next page number to request; it starts at 1 and rises by one after each successful load, so
	 * after the first load it is 2 and a footer pull asks for page 2.
	 */
	private int currentPageActivityShare = 1;
	private ListView activityCollectListView;
	private ActivityCollectListViewAdapter activityCollectListViewAdapter = null;
	private ArrayList<QfenActivityVO> activityCollectVOList = new ArrayList<QfenActivityVO>();

	private int currentPageActivityCollect = 1;
	/**
	 * Both pull views report to this activity, and both listener methods request the share list,
	 * so a pull on either tab reloads that list.
	 */
	PullToRefreshView pullToRefreshViewActivityShare;
	PullToRefreshView mPullToRefreshViewActivityCollect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Any exception during setup, including one from initData, is caught and printed, so the
		// activity stays open.
		try {

			setContentView(R.layout.activity_activity);

			prefercesService = new PreferencesService(
					Copy_2_of_ActivityActivity.this);

			qfenUser = prefercesService.getQfenUserPreferences();

			// 初始化数据数据
			initData();

		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	/** 分页标签常量-初始化活动分页 **/
	public static final int INIT_LIST_HD = 1;
	/** 分页标签常量-初始化参与分页 **/
	public static final int INIT_LIST_CY = 2;
	/** 分页标签常量-初始化收藏分页 **/
	public static final int INIT_LIST_SC = 3;
	/** 分页标签常量-加载更多活动分页 **/
	public static final int PAGE_LIST_HD = 4;
	/** 分页标签常量-加载更多参与分页 **/
	public static final int PAGE_LIST_CY = 5;
	/** 分页标签常量-加载更多收藏分页 **/
	public static final int PAGE_LIST_SC = 6;

	/** 重新登录 **/
	public static final int RELOGIN = 7;

	@Override
	public void initViews() {
		initBackBtn();

		initPubActivity();

		initTab();

		// initListViews looks up the list inside tabViewActivityShare, which initTab inflates, so
		// this order is required.
		initListViews();

		// 显示载入中进度条
		processDialog = ProgressDialog.show(this, null, "正在加载，请稍候...",
				true, false);
	}

	@Override
	public void addListeners() {

	}

	/**
	 * 发布活动按钮
	 */
	private void initPubActivity() {
		Button btnPubActivity = (Button) this.findViewById(R.id.btn_pub_activity);
		btnPubActivity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityHelper
						.switchActivity(Copy_2_of_ActivityActivity.this, CooperationActivity.class, null, false);
				
			}
		});
	}

	/**
	 * 返回按钮
	 */
	private void initBackBtn() {
		Button btnBack = (Button) this.findViewById(R.id.aa_btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityHelper.switchActivityByReorder2Front(
						Copy_2_of_ActivityActivity.this, MainActivity.class, true);
			}
		});
	}

	/**
	 * 初始化TAB标签
	 */
	private void initTab() {
		initTabCursorBar();
		initTabTextView();
		initTabViewPager();
	}

	/**
	 * tab底部cursor bar
	 */
	private void initTabCursorBar() {
		// 初始化动画
		imageView = (ImageView) findViewById(R.id.cursor);
		// 获取位图的宽度
		bmpW = BitmapFactory.decodeResource(getResources(),
				R.drawable.cursor_bar).getWidth();

		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// Centres the cursor within half the screen: with a 720 px screen and a 60 px bitmap,
		// offset = (360 - 60) / 2 = 150.
		offset = (screenW / 2 - bmpW) / 2;// 计算偏移量

		Matrix matrix = new Matrix();
		// The offset is applied through the image matrix, while page changes move the whole view
		// with TranslateAnimation, so the two add up.
		matrix.postTranslate(offset, 0);// 将动画图片平移到居中位置
		imageView.setImageMatrix(matrix);// 设置动画初始位置
	}

	/**
	 * tab标签及标签点击切换
	 */
	private void initTabTextView() {

		tabTextViews = new ArrayList<TextView>();

		// 设置标题栏标签显示
		tabTextViewActivityShare = (TextView) this.findViewById(R.id.aa_text2);
		tabTextViewActivityShare.setTag(2);
		tabTextViews.add(tabTextViewActivityShare);
		tabTextViewActivityCollect = (TextView) this.findViewById(R.id.aa_text3);
		tabTextViewActivityCollect.setTag(3);
		tabTextViews.add(tabTextViewActivityCollect);

		// Indices 0 and 1 match the order of tabTextViews and of the pages added to the pager,
		// which onPageSelected relies on.
		tabTextViewActivityShare
				.setOnClickListener(new TabTextViewOnClickListener(0));
		tabTextViewActivityCollect
				.setOnClickListener(new TabTextViewOnClickListener(1));
	}

	/**
	 * 添加Tab选项ViewPager，及滑动事件
	 */
	private void initTabViewPager() {

		// 实例化TAB中的ViewPager
		viewPager = (ViewPager) findViewById(R.id.vPager);
		// 获取布局实例化
		tabViews = new ArrayList<View>();

		LayoutInflater inflater = this.getLayoutInflater();

		// Each page is inflated once and kept in tabViews; the adapter re-adds these same
		// instances instead of inflating new ones.
		tabViewActivityShare = inflater.inflate(R.layout.activity_lay2, null);
		tabViewActivityCollect = inflater.inflate(R.layout.activity_lay3, null);

		pullToRefreshViewActivityShare = (PullToRefreshView) tabViewActivityShare
				.findViewById(R.id.activityLay2_pull_refresh_view);
		pullToRefreshViewActivityShare.setOnHeaderRefreshListener(this);
		pullToRefreshViewActivityShare.setOnFooterRefreshListener(this);
		// Both headers start with the current time, in the device's locale format, as their
		// last-updated label.
		pullToRefreshViewActivityShare.setLastUpdated(new Date().toLocaleString());

		mPullToRefreshViewActivityCollect = (PullToRefreshView) tabViewActivityCollect
				.findViewById(R.id.activityLay3_pull_refresh_view);
		mPullToRefreshViewActivityCollect.setOnHeaderRefreshListener(this);
		mPullToRefreshViewActivityCollect.setOnFooterRefreshListener(this);
		mPullToRefreshViewActivityCollect.setLastUpdated(new Date().toLocaleString());

		tabViews.add(tabViewActivityShare);
		tabViews.add(tabViewActivityCollect);

		// 填充ViewPager Data adapter
		viewPager.setAdapter(new TabViewPagerAdapter(tabViews));
		viewPager.setCurrentItem(0); // default
		viewPager
				.setOnPageChangeListener(new TabViewPagerOnPageChangeListener());
	}

	/**
	 * 初始化ListViews
	 */
	private void initListViews() {
		initActivityShareListView();
		initActivityCollectListView();
	}

	/**
	 * 初始化活动ListView
	 */
	private void initActivityShareListView() {

		// The list lives inside the inflated share page, so it is looked up there rather than in
		// the activity layout.
		activityShareListView = (ListView) tabViewActivityShare.findViewById(R.id.listView1);
		activityShareListViewAdapter = new ActivityShareListViewAdapter(
				this, activityShareVOList);
		activityShareListView.setAdapter(activityShareListViewAdapter);
		activityShareListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		activityShareListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Relies on each row view's tag being the ActivityShareListViewHolder for
						// that row; the detail screen receives the activity's id as
						// "exhibition_id" together with the whole VO.
						ActivityShareListViewHolder listItemHolder = (ActivityShareListViewHolder) view
								.getTag();

						Bundle bundle = new Bundle();
						bundle.putString("exhibition_id",
								listItemHolder.activityVO.id);
						bundle.putSerializable("activityVO",
								listItemHolder.activityVO);
						ActivityHelper.switchActivity(
								Copy_2_of_ActivityActivity.this,
								FjjDetailWebActivity.class, bundle, false);

					}
				});
	}

	/**
	 * 初始化参与ListView
	 */
	private void initActivityCollectListView() {

	}

	/**
	 * 请求用户分享的活动列表
	 * 
	 * @param isRefresh
	 *            是否从第一页重新加载
	 */
	public void syncRequestActivityShare(final boolean isRefresh,
			final boolean deletePageCache, final boolean deleteAllCache) {

		// A refresh always requests page 1, and the stored page is reset only once it succeeds.
		// Each request asks for 5 rows.
		int requestPage = currentPageActivityShare;
		if (isRefresh) {
			requestPage = 1;
		}

		String url = "http://www.appserver.example/mobile/api/activity/usersharelist"
				+ "?page=" + requestPage + "&" + "rows=" + 5;

		// Responses are cached under the "ACTIVITY_SHARE_" key prefix, the same prefix success
		// uses to drop all cached pages on a networked refresh.
		APPHttpRequest.getInstance().syncGETRequest(url, true,
				"ACTIVITY_SHARE_", false,
				new APPHttpRequest.APPHttpRequestCallback() {
					@Override
					public void beforeRequest() {

					}

					@Override
					public void success(ResultDataModel rdm) {
						// Four of the five callbacks close the loading dialog; beforeRequest does
						// nothing.
						UIHelper.cancleProcessDialog(processDialog);
						// 如果当前第一页
						if (isRefresh) {
							activityShareVOList.clear();
							currentPageActivityShare = 1;
							// Only a header refresh passes deleteAllCache as true, and the cache
							// is cleared only when the network is up, so cached pages are kept
							// while the device is offline.
							if (AppContext.getInstance().isNetworkConnected()
									&& deleteAllCache) { // 网络请求成功时删除AppCache
								APPHttpRequest.getInstance().deleteAllCache(
										"ACTIVITY_SHARE_");
							}
						}

						// 泛型
						Type returnType = new TypeToken<List<QfenActivityShareVO>>() {
						}.getType();
						ArrayList<QfenActivityShareVO> voList = (ArrayList) rdm
								.data2ModelList(returnType);

						activityShareVOList.addAll(voList);
						// Trace: a refresh sets the page to 1, appends page 1, then this line
						// makes it 2, so the next footer pull asks for page 2.
						currentPageActivityShare++;

						activityShareListViewAdapter.refreshData(activityShareVOList);
						activityShareListViewAdapter.notifyDataSetChanged();
					}

					@Override
					public void networkNotConnected() {
						UIHelper.cancleProcessDialog(processDialog);
						UIHelper.ToastMessage(Copy_2_of_ActivityActivity.this,
								R.string.network_not_connected);
					}

					@Override
					public void failure(ResultDataModel rdm) {
						UIHelper.cancleProcessDialog(processDialog);
						String errorMsg = rdm.getErrorMsg();
						UIHelper.ToastMessage(Copy_2_of_ActivityActivity.this,
								errorMsg);
					}

					@Override
					public void noData(ResultDataModel rdm) {
						UIHelper.cancleProcessDialog(processDialog);
						// No data leaves both the list and the page counter untouched, so the next
						// footer pull asks for the same page again.
						UIHelper.ToastMessage(Copy_2_of_ActivityActivity.this,
								"没有更多活动数据了!");
					}
				});
	}

	/**
	 * 初始化数据
	 */
	private void initData() {

		// Uses processDialog from initViews; passing false still starts at page 1, because
		// currentPageActivityShare begins at 1.
		processDialog.show();
		this.syncRequestActivityShare(false, false, false);

	}

	@Override
	public void onHeaderRefresh(final PullToRefreshView view) {
		// The toast and the header completion run when offline, but with no return the delayed
		// request below is still posted.
		if (!AppContext.getInstance().isNetworkConnected()) { // 如果判断当前网络没连接上，则直接从缓存读取
			UIHelper.ToastMessage(Copy_2_of_ActivityActivity.this,
					R.string.network_not_connected);
			view.onHeaderRefreshComplete();
		}
		// Posted on the share view whichever view was pulled, after one second; the header closes
		// right after the request call returns, labelled with the new time.
		pullToRefreshViewActivityShare.postDelayed(new Runnable() {
			@Override
			public void run() {
				syncRequestActivityShare(true, true, true);
				view
						.onHeaderRefreshComplete("更新于:" + new Date().toLocaleString());

			}
		}, 1000);
	}

	@Override
	public void onFooterRefresh(final PullToRefreshView view) {
		if (!AppContext.getInstance().isNetworkConnected()) { // 如果判断当前网络没连接上，则直接从缓存读取
			UIHelper.ToastMessage(Copy_2_of_ActivityActivity.this,
					R.string.network_not_connected);
			view.onFooterRefreshComplete();
		}
		// Footer loads pass false for every flag, so the next page is appended and no cache is
		// deleted.
		pullToRefreshViewActivityShare.postDelayed(new Runnable() {
			@Override
			public void run() {
				syncRequestActivityShare(false, false, false);
				view.onFooterRefreshComplete();

			}
		}, 1000);
	}

	/**
	 * tab标签切换点击事件
	 */
	private class TabTextViewOnClickListener implements View.OnClickListener {

		/**
		 * Page index this label selects when clicked.
		 */
		private int index = 0;

		public TabTextViewOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(index);
		}
	}

	/**
	 * TAB应用Page ViewPager 适配器
	 */
	public class TabViewPagerAdapter extends PagerAdapter {
		private List<View> tabViews;

		public TabViewPagerAdapter(List<View> tabViews) {
			this.tabViews = tabViews;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removing only detaches the view; it stays in tabViews to be added again later.
			container.removeView(tabViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The prebuilt page is added and returned as its own key, which is why
			// isViewFromObject can compare by identity.
			container.addView(tabViews.get(position), 0);
			return tabViews.get(position);
		}

		@Override
		public int getCount() {
			return tabViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

	/**
	 * TAB应用Page ViewPager 页面改变事件及滑动效果
	 */
	public class TabViewPagerOnPageChangeListener implements
			ViewPager.OnPageChangeListener {

		/**
		 * One tab width is offset on both sides plus the bitmap, e.g. 150 * 2 + 60 = 360 px, half
		 * of a 720 px screen; tab2 is two widths.
		 */
		int tab1 = (offset * 2) + bmpW;
		int tab2 = tab1 * 2;

		@Override
		public void onPageSelected(int position) {
			((TextView) tabTextViews.get(position))
					.setTextColor(getResources().getColor(
							R.color.aa_focus_text));
			// 还原前一个
			((TextView) tabTextViews.get(tabIndex))
					.setTextColor(getResources().getColor(
							R.color.aa_default_text));

			// Built from the old tabIndex before it is updated, so moving from tab 0 to tab 1
			// slides the cursor from 0 to 360 px.
			Animation animation = new TranslateAnimation(tabIndex * tab1,
					position * tab1, 0, 0);
			tabIndex = position;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			imageView.startAnimation(animation);

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}

}
