/*
 * Shows paged statistics for the record named by the "hdid" intent extra, in a three-page
 * ViewPager whose middle page holds a pull-to-refresh list. Loading runs on a pool of five
 * threads. loadListData (page 1) and onFooterRefresh (later pages) fetch through DatanMgr under a
 * per-page cache key, save the result and post a Message to mHandler. On the main thread, mHandler
 * either builds the list adapter, appends a page to the running total in datanTotalModel, or shows
 * a toast. currentPage is shared by the pull-up code and the handler, which steps it back when a
 * page fails, while a cursor image under the three tab titles slides to the selected page.
 */
package com.pelvodex.mobile.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvodex.mobile.R;
import com.pelvodex.mobile.common.ActivityHelper;
import com.pelvodex.mobile.common.AppException;
import com.pelvodex.mobile.common.UIHelper;
import com.pelvodex.mobile.mgr.DatanMgr;
import com.pelvodex.mobile.model.DatanModel;
import com.pelvodex.mobile.model.UserModel;
import com.pelvodex.mobile.service.PreferencesService;
import com.pelvodex.mobile.view.PullToRefreshView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// 统计数据
public class DatanActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	/**
	 * Message.what codes read by mHandler; besides these, -1 marks an empty or null result and -2
	 * a request that threw AppException.
	 */
	public static final int INIT_LIST_VIEW = 1;
	public static final int PAGE_LIST_VIEW = 3;
	public static final int RELOGIN = 5;

	private PreferencesService prefercesService;
	PullToRefreshView mPullToRefreshView;
	private UserModel preLoginModel;
	/**
	 * Latest page fetched, written on a worker thread; the handler reads the same page from
	 * msg.obj.
	 */
	private DatanModel datanModel;
	/**
	 * Every row loaded since the last page-1 load; after a pull-up the adapter is switched to show
	 * this list.
	 */
	private DatanModel datanTotalModel;
	private ProgressDialog processDialog;
	/**
	 * Five worker threads; onDestroy shuts it down, and the delayed refresh runnables check
	 * isShutdown before submitting work.
	 */
	private ExecutorService threadPool;
	private DatanMgr datanMgr;
	
	private Button btnBack;
	private Button btnPubYhq;

	// UI for ViewPager
	private ViewPager viewPager;// 页卡内容
	private List<View> views;// Tab页面列表
	private ImageView imageView;// 动画图片
	private TextView textView1, textView2, textView3;
	private List<TextView> textViews;// Tab页面标题
	private int offset = 0;// 动画图片偏移量
	private int currIndex = 0;// 当前页卡编号
	private int bmpW;// 动画图片宽度

	// Variable for different ViewPager's ListView
	private int currentPage = 1;// 当前分页
	private DatanStatisticsListViewAdapter fxmdListViewAdapter = null;
	private ListView fxmdListView;
	/**
	 * A null value makes loadListData close the dialog and toast without starting any request.
	 */
	private String hdid;

	/**
	 * The three pager pages, created in initViewPager; only the statistics page holds the list and
	 * the pull-to-refresh view, so it must exist before initPullToRefreshView or the handler look
	 * inside it.
	 */
	private View mShareListView;
	private View mDataStatisticsListView;
	private View mModifyActivityListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The pool and hdid must be set before initData, which reads both; any setup exception is
		// printed and the progress dialog closed.
		try {
			super.onCreate(savedInstanceState);
			this.setContentView(R.layout.datan_activity);
			prefercesService = new PreferencesService(this);
			datanMgr = new DatanMgr(getAppContext());
			threadPool = Executors.newFixedThreadPool(5);
			hdid = getIntent().getStringExtra("hdid");
			initData();
		} catch (Exception e) {
			e.printStackTrace();
			UIHelper.cancleProcessDialog(processDialog);
		}
	}

	@Override
	protected void onDestroy() {
		// The null check covers an onCreate that failed before the pool was made; shutdown refuses
		// new tasks but lets queued ones finish, so their messages can still reach mHandler.
		if (threadPool != null) {
			threadPool.shutdown();
		}
		super.onDestroy();
	}

	@Override
	public void initViews() {
		// Not cancelable by the user (last argument false); initData shows it again and mHandler
		// cancels it on every message.
		processDialog = ProgressDialog.show(this, null, "正在加载，请稍候...", true, false);
		// Must run before initViewPager, because DatanOnPageChangeListener reads offset and bmpW
		// once, when it is constructed there.
		initImageView();
		initTextView();
		initViewPager();
		initBackButton();
		initButtons();
		// Last, because it searches inside mDataStatisticsListView, which initViewPager inflates.
		initPullToRefreshView();
	}

	/**
	 * 初始化手机上拉下拉刷新
	 */
	private void initPullToRefreshView() {
		mPullToRefreshView = (PullToRefreshView) mDataStatisticsListView.findViewById(R.id.fxmd_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setLastUpdated(new Date().toLocaleString());
	}

	@Override
	public void addListeners() {
	}

	/**
	 * 初始化ViewPager
	 */
	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.datan_vPager);
		views = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		mShareListView = inflater.inflate(R.layout.datan_sharelist_layout, null);
		mDataStatisticsListView = inflater.inflate(R.layout.datan_statistics_list_layout, null);
		mModifyActivityListView = inflater.inflate(R.layout.datan_modifyactivity_layout, null);
		views.add(mShareListView);
		views.add(mDataStatisticsListView);
		views.add(mModifyActivityListView);
		// Page order is 0 share, 1 statistics, 2 modify; textViews and the header click indexes
		// follow the same order.
		viewPager.setAdapter(new DatanViewPagerAdapter(views));
		viewPager.setOnPageChangeListener(new DatanOnPageChangeListener());
		// Opens on the statistics page, the one that holds the list.
		viewPager.setCurrentItem(1);
		initShareListView();
		initModifyActivityListView();
	}

	/**
	 * 初始化Text资源
	 */
	private void initTextView() {
		textViews = new ArrayList<TextView>();
		textView1 = (TextView) findViewById(R.id.datan_text1);
		textView1.setTag(1);
		textViews.add(textView1);
		textView2 = (TextView) findViewById(R.id.datan_text2);
		textView2.setTag(2);
		textViews.add(textView2);
		textView3 = (TextView) findViewById(R.id.datan_text3);
		textView3.setTag(3);
		textViews.add(textView3);
		// The constructor index (0 to 2), not the view tag, is the page these titles select;
		// onPageSelected also indexes textViews by page number.
		textView1.setOnClickListener(new ViewPagerHeaderOnClickListener(0));
		textView2.setOnClickListener(new ViewPagerHeaderOnClickListener(1));
		textView3.setOnClickListener(new ViewPagerHeaderOnClickListener(2));
	}

	/**
	 * 初始化动画
	 */
	private void initImageView() {
		imageView = (ImageView) findViewById(R.id.datan_cursor);
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.cursor_bar).getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// Centres the cursor in the first third of the screen; for example a 1080-pixel screen and
		// a 60-pixel bar give (360 - 60) / 2 = 150.
		offset = (screenW / 3 - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		imageView.setImageMatrix(matrix);// 设置动画初始位置
	}

	private void initButtons() {

	}

	private void initBackButton() {
		btnBack = (Button) findViewById(R.id.datan_btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityHelper.switchActivityByReorder2Front(DatanActivity.this, MainActivity.class, true);
			}
		});
	}

	private void initShareListView() {

	}

	private void initModifyActivityListView() {

	}

	private void initData() {
		processDialog.show();
		loadListData(false);
	}

	// 下载查询数据
	private void loadListData(final Boolean isRefresh) {
		if (this.hdid == null) {
			UIHelper.cancleProcessDialog(processDialog);
			UIHelper.ToastMessage(this, "没有数据");
			return;
		}
		// Reset here on the main thread before the worker starts, so the handler's totals begin
		// empty.
		if (isRefresh) {
			currentPage = 1;
			datanTotalModel = new DatanModel();
		}
		threadPool.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					String key = "activity_datan_page_1";
					if (isRefresh) {
						// A pull-down deletes cached objects under the page key prefix before
						// reading page 1 again.
						getAppContext().deleteObject("activity_datan_page_", true);
					}
					datanModel = datanMgr.getFxmdListTryCache(hdid, 1, key);
					// For page 1 an empty list is reported as -1; a pull-up, by contrast, appends
					// any non-null page.
					if (datanModel != null && datanModel.list.size() > 0) {
						msg.what = INIT_LIST_VIEW;
						msg.obj = datanModel;
						// Only a page that was actually shown is written back to the cache under
						// its key.
						getAppContext().saveObject(datanModel, key);
					} else {
						msg.what = -1;
					}
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -2;
					msg.obj = e;
				}
				// mHandler was created with the activity on the main thread, so the reply is
				// handled there, where views may be touched.
				mHandler.sendMessage(msg);
			}
		});
	}

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				// Closed for every message code, including -2.
				processDialog.cancel();
				if (msg.what == INIT_LIST_VIEW) {
					// The adapter gets datanModel.list itself, while the same rows are copied into
					// datanTotalModel for later pages to append to.
					currentPage = 1;
					datanTotalModel = new DatanModel();
					datanModel = (DatanModel) msg.obj;
					datanTotalModel.list.addAll(datanModel.list);
					fxmdListViewAdapter = new DatanStatisticsListViewAdapter(DatanActivity.this, datanModel.list);/* 建立Adapter */
					fxmdListView = (ListView) mDataStatisticsListView.findViewById(R.id.datan_statistics_listView);
					fxmdListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
					fxmdListView.setAdapter(fxmdListViewAdapter);
					fxmdListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							Log.v("MyListViewBase", "你点击了ListView条目" + position);// 在LogCat中输出信息
						}
					});
				} else if (msg.what == PAGE_LIST_VIEW) {
					// Depends on an earlier INIT_LIST_VIEW having created fxmdListViewAdapter and
					// datanTotalModel; otherwise the exception is caught and printed below.
					datanModel = (DatanModel) msg.obj;
					datanTotalModel.list.addAll(datanModel.list);
					fxmdListViewAdapter.refreshData(datanTotalModel.list);
					fxmdListViewAdapter.notifyDataSetChanged();
				} else if (msg.what == -1) {
					UIHelper.ToastMessage(DatanActivity.this, "没有数据");
				} else if (msg.what == -2) {
					// A failed pull-up carries its page in arg1, so that page is asked for again.
					if (msg.arg1 > 0 && msg.arg1 == currentPage) {
						currentPage = msg.arg1 - 1;
					}
					UIHelper.ToastMessage(DatanActivity.this, "加载失败");
				} else if (msg.what == RELOGIN) {
					ActivityHelper.switchActivityByReorder2Front(DatanActivity.this, LoginActivity.class, false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	public class DatanOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Distance between cursor positions of neighbouring tabs: two margins plus the bar width,
		 * so offset 150 and bmpW 60 give 360, one third of a 1080-pixel screen.
		 */
		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
		int two = one * 2;// 页卡1 -> 页卡3 偏移量

		public void onPageSelected(int arg0) {
			TextView tv = textViews.get(arg0);
			tv.setTextColor(getResources().getColor(R.color.aa_focus_text));

			TextView tv2 = textViews.get(currIndex);
			tv2.setTextColor(getResources().getColor(R.color.aa_default_text));

			// Built from the old currIndex before it is overwritten, so the slide starts where the
			// cursor was; going from tab 0 to tab 2 with one = 360 moves it from 0 to 720.
			Animation animation = new TranslateAnimation(one * currIndex, one * arg0, 0, 0);
			currIndex = arg0;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			imageView.startAnimation(animation);
			// Pages 0 and 2 have no list content, so selecting either shows a no-data toast.
			if (viewPager.getCurrentItem() == 0 || viewPager.getCurrentItem() == 2) {
				UIHelper.ToastMessage(DatanActivity.this, "没有数据");
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Runs on the UI thread after one second; the isShutdown check skips the work once the
		// activity has been destroyed.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (threadPool.isShutdown()) return;
				loadListData(true);
				// Reported complete as soon as the load is queued, not when its data arrives.
				mPullToRefreshView.onHeaderRefreshComplete("更新于:" + new Date().toLocaleString());
			}
		}, 1000);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (threadPool.isShutdown()) return;
				// Captured in a final local, so the worker requests this number even if another
				// pull raises currentPage meanwhile.
				final int page = ++currentPage;
				threadPool.execute(new Runnable() {
					@Override
					public void run() {
						Message msg = new Message();
						try {
							// Incremented on the main thread before the request. A failed request
							// steps it back in mHandler, but a null result leaves it advanced, so
							// the next pull asks for the page after.
							String key = "activity_datan_page_" + page;
							datanModel = datanMgr.getFxmdListTryCache(hdid, page, key);
							if (datanModel != null) {
								msg.what = PAGE_LIST_VIEW;
								msg.obj = datanModel;
								getAppContext().saveObject(datanModel, key);
							} else {
								msg.what = -1;
							}
						} catch (AppException e) {
							e.printStackTrace();
							msg.what = -2;
							msg.obj = e;
							// Only failures carry the page number; the handler compares it with
							// currentPage before stepping back.
							msg.arg1 = page;
						}
						mHandler.sendMessage(msg);
					}
				});
				// The footer is released right after queuing, before the page arrives.
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}

	// 一个ViewPager有多个ListView
	public class DatanViewPagerAdapter extends PagerAdapter {

		/**
		 * The fixed list of page views; each view is its own key, which is why isViewFromObject
		 * compares identity.
		 */
		private List<View> mListViews;

		public DatanViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mListViews.get(position));// 删除页卡
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) { // 这个方法用来实例化页卡
			// Index 0 adds the page at the bottom of the container's child order; the returned key
			// is the view itself.
			container.addView(mListViews.get(position), 0);// 添加页卡
			return mListViews.get(position);
		}

		@Override
		public int getCount() {
			return mListViews.size();// 返回页卡的数量
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

	private class ViewPagerHeaderOnClickListener implements View.OnClickListener {
		/**
		 * Page that a click on this title selects.
		 */
		private int index = 0;

		public ViewPagerHeaderOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(index);
		}
	};

	// ViewPager -> ListView通用Adapter
	private class DatanStatisticsListViewAdapter extends BaseAdapter {
		/**
		 * Maps a displayed "MM-dd" date to the first position that showed it, so only that row's
		 * date is visible and acts as a group header. Entries stay across getView calls and
		 * refreshData. With rows 0 and 1 on one date and row 2 on the next, rows 0 and 2 show the
		 * date and row 1 keeps its space hidden.
		 */
		Map<String, Object> shareTimeMap = new HashMap<String, Object>();

		public final class ViewHolder {
			public TextView tvUserNickName;
			public TextView tvUserSex;
			public TextView tvUserAge;
			public TextView tvUserPhone;
			public TextView tvUserJob;
			public TextView tvUserShangQuan;
			public TextView tvShareTime;
			public TextView tvShareCount;
			public TextView tvShareMoney;
			public TextView tvSharePlatform;
		}

		private LayoutInflater mInflater;// 得到一个LayoutInflater对象
		private List<DatanModel> datanModels;

		public DatanStatisticsListViewAdapter(Context context, List<DatanModel> dms) {
			this.mInflater = LayoutInflater.from(context);
			this.datanModels = dms;
		}

		public void refreshData(List<DatanModel> data) {
			this.datanModels = data;
		}

		@Override
		public int getCount() {
			// Counts whichever list refreshData last set, which after a pull-up is the whole
			// accumulated list.
			return datanModels.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			Log.v("MyListViewBase", "getView " + position + " " + convertView);
			// Inflates and looks up the row's views once, then reuses them from the tag when the
			// ListView recycles a row.
			if (convertView == null) {

				convertView = mInflater.inflate(R.layout.datan_statistics_list_item_layout_1, null);
				holder = new ViewHolder();

				holder.tvUserNickName = (TextView) convertView.findViewById(R.id.datan_tv_user_nick_name);
				holder.tvUserSex = (TextView) convertView.findViewById(R.id.datan_tv_user_sex);
				holder.tvUserAge = (TextView) convertView.findViewById(R.id.datan_tv_user_age);
				holder.tvUserPhone = (TextView) convertView.findViewById(R.id.datan_tv_user_phone);
				holder.tvUserJob = (TextView) convertView.findViewById(R.id.datan_tv_user_job);
				holder.tvUserShangQuan = (TextView) convertView.findViewById(R.id.datan_tv_user_sq);
				holder.tvShareCount = (TextView) convertView.findViewById(R.id.datan_tv_share_count);
				holder.tvShareTime = (TextView) convertView.findViewById(R.id.datan_tv_share_time);
				holder.tvShareMoney = (TextView) convertView.findViewById(R.id.datan_tv_share_money);
				holder.tvSharePlatform = (TextView) convertView.findViewById(R.id.datan_tv_share_platform);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			//保持原时间，用于分组的时候获取对比
			String time = datanModels.get(position).shareTime;
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
				// If parsing fails, the raw string is left as is and serves as both the shown text
				// and the map key.
				Date date = sdf.parse(time);
				SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd");
				time = sdf2.format(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			holder.tvShareTime.setText(time);

			if (shareTimeMap.get(time) == null) {
				shareTimeMap.put(time, (int) position);
			}

			// The stored Integer is unboxed for the comparison; INVISIBLE keeps the date's space,
			// so rows stay aligned.
			if (shareTimeMap.get(time) != null && (int) shareTimeMap.get(time) == position) {
				holder.tvShareTime.setVisibility(View.VISIBLE);
			} else {
				holder.tvShareTime.setVisibility(View.INVISIBLE);
			}

			holder.tvUserNickName.setText(datanModels.get(position).userNickName);
			holder.tvUserSex.setText(datanModels.get(position).userSex);
			holder.tvUserAge.setText(datanModels.get(position).userAge);
			holder.tvUserPhone.setText(datanModels.get(position).userPhone);
			holder.tvUserJob.setText(datanModels.get(position).userJob);
			holder.tvUserShangQuan.setText(datanModels.get(position).userShangQuan);
			holder.tvShareCount.setText(datanModels.get(position).shareCount);
			holder.tvShareMoney.setText(datanModels.get(position).shareMoney);
			holder.tvSharePlatform.setText(datanModels.get(position).sharePlatform);
			return convertView;
		}
	}
}
