/*
 * Shows three pull-to-refresh lists of the current user's items in a swipeable three-page pager,
 * with a cursor image that slides under the tab labels. Each list is fetched on a thread pool
 * through PubMgr, using the stored user's name and id, and the results reach the UI thread as
 * Messages whose what code picks the list and says whether to replace it or append a page. The tab
 * cursor must be set up before the page-change listener is built, because that listener reads the
 * offset and bitmap width when it is created. A single page counter is shared by all three lists,
 * and each pull gesture acts on all three lists at once.
 */
package com.pelvodex.mobile.activity;

import android.app.ProgressDialog;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.pelvodex.mobile.R;
import com.pelvodex.mobile.common.ActivityHelper;
import com.pelvodex.mobile.common.AppException;
import com.pelvodex.mobile.common.UIHelper;
import com.pelvodex.mobile.mgr.PubMgr;
import com.pelvodex.mobile.model.MainListModel;
import com.pelvodex.mobile.model.QfenUser;
import com.pelvodex.mobile.service.PreferencesService;
import com.pelvodex.mobile.view.PullToRefreshView;
import com.pelvodex.mobile.view.adapter.UserActivityListViewAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CopyOfActivityActivity extends BaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {
	/**
	 * Read from preferences in onCreate; its name and id are passed with every list request, so it
	 * must be set before any fetch runs.
	 */
	private QfenUser qfenUser;
	private View view1, view2, view3;
	private ViewPager viewPager;
	/**
	 * Pager pages in display order, so pager position 0, 1 and 2 map to view1, view2 and view3.
	 */
	private List<View> views;
	/**
	 * Message what codes for mHandler: 1 to 3 replace a list with its first page, 4 to 6 append a
	 * later page, and 7 opens the login screen; the fetch tasks also send -1 for no data and -2
	 * for a failed fetch.
	 */
	public static final int INIT_LIST_HD = 1; // hd：活动
	public static final int INIT_LIST_CY = 2;// cy：产业服务
	public static final int INIT_LIST_SC = 3;// sc：闪采发布
	public static final int PAGE_LIST_HD = 4;// hd：活动
	public static final int PAGE_LIST_CY = 5;// cy：产业服务
	public static final int PAGE_LIST_SC = 6;// sc：闪采发布
	public static final int RELOGIN = 7;// 重新登陆
	/**
	 * Width in pixels of the cursor bitmap; it is used together with offset to place and move the
	 * cursor.
	 */
	private int bmpW;
	private int offset = 0;
	/**
	 * Pager position of the tab that is currently highlighted; it is the start point of the next
	 * cursor animation.
	 */
	private int tabIndex = 0;
	private List<TextView> tabTextViews;
	private ImageView imageView;
	private TextView tabTextView1;
	private TextView tabTextView2;
	private TextView tabTextView3;
	private ProgressDialog processDialog;
	/**
	 * Five worker threads; at most three list fetches run at once from a single gesture.
	 */
	private ExecutorService threadPool;
	private PreferencesService prefercesService;
	private PubMgr pubMgr;
	// mPullToRefreshView //
	PullToRefreshView mPullToRefreshView1;
	PullToRefreshView mPullToRefreshView2;
	PullToRefreshView mPullToRefreshView3;
	// ////////////// 领取当前用户已看的活动列表数据 //////////////
	private String PUB_MYHD_URL = "http://www.exhibit-portal.example/Jikou.aspx?scm_dopost=scm_exhibition_myhd";
	private ListView hdListView;
	/**
	 * Holds the page most recently fetched for this list; worker threads assign it, but the
	 * handler reads its data from msg.obj.
	 */
	private MainListModel hdPagedListModel;
	/**
	 * Running list of every loaded page; it is created only when the first page arrives, and later
	 * pages are appended to it.
	 */
	private MainListModel hdTotalListModel;
	/**
	 * One counter shared by all three lists; a footer pull increments it once for all of them, and
	 * any first-page message resets it to 1.
	 */
	private int currentPage = 1;// 当前页默认为1
	private UserActivityListViewAdapter hdListViewAdapter = null;
	// ////////////// 领取当前用户已看的产业服务列表数据 //////////////
	private String PUB_MYCY_URL = "http://www.exhibit-portal.example/Jikou.aspx?scm_dopost=scm_exhibition_mycy";
	private ListView cyListView;
	private MainListModel cyPagedListModel;
	private MainListModel cyTotalListModel;
	private UserActivityListViewAdapter cyListViewAdapter = null;
	// ////////////// 领取当前用户已看的闪采发布列表数据 //////////////
	private String PUB_MYSC_URL = "http://www.exhibit-portal.example/Jikou.aspx?scm_dopost=scm_exhibition_mysc";
	private ListView scListView;
	private MainListModel scPagedListModel;
	private MainListModel scTotalListModel;
	private UserActivityListViewAdapter scListViewAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The progress dialog, thread pool and PubMgr are created before the layout, so they exist
		// before any fetch or handler message can use them.
		super.onCreate(savedInstanceState);
		processDialog = new ProgressDialog(this);
		threadPool = Executors.newFixedThreadPool(5);
		pubMgr = new PubMgr(getAppContext());
		// Any Throwable from inflating the layout or reading preferences is printed and swallowed,
		// so the activity stays open with qfenUser possibly unset.
		try {
			setContentView(R.layout.activity_activity);
			// 初化始加载SharedPreferenes QfenUser
			prefercesService = new PreferencesService(this);
			qfenUser = prefercesService.getQfenUserPreferences();
			UIHelper.alert(this, "提示", "后台无数据！");
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void initViews() {
		// Each call here looks up views by id, so it depends on setContentView having already run
		// in onCreate.
		initBackBtn();
		initTab();
		initPubActivity();
	}

	@Override
	public void addListeners() {

	}

	private void initTab() {
		// The cursor must come first: the pager setup builds MyOnPageChangeListener, which copies
		// offset and bmpW into its fields when it is constructed.
		initTabCursorBar();
		initTabTextView();
		initTabViewPager();
	}

	private void initTabCursorBar() {
		imageView = (ImageView) findViewById(R.id.cursor);// 光标
		bmpW = BitmapFactory.decodeResource(getResources(),
				R.drawable.cursor_bar).getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// Centres the cursor within one third of the screen; for a 1080 px wide screen and a 120
		// px bitmap, offset = (360 - 120) / 2 = 120.
		offset = (screenW / 3 - bmpW) / 2;
		Matrix matrix = new Matrix();
		// Moves the cursor image under the first tab at start-up.
		matrix.postTranslate(offset, 0);
		imageView.setImageMatrix(matrix);
	}

	private void initTabTextView() {
		tabTextViews = new ArrayList<TextView>();
		tabTextView1 = (TextView) findViewById(R.id.aa_text1);
		tabTextView1.setTag(1);
		tabTextViews.add(tabTextView1);
		tabTextView2 = (TextView) findViewById(R.id.aa_text2);
		tabTextView2.setTag(2);
		tabTextViews.add(tabTextView2);
		tabTextView3 = (TextView) findViewById(R.id.aa_text3);
		tabTextView3.setTag(3);
		tabTextViews.add(tabTextView3);
		// 添加点击事件
		tabTextView2.setOnClickListener(new MyOnClickListener(1));
		tabTextView3.setOnClickListener(new MyOnClickListener(2));
	}

	/**
	 * ViewPager适配器
	 */
	public class MyViewPagerAdapter extends PagerAdapter {
		/**
		 * Pages are supplied by the caller and reused, so the adapter only attaches and detaches
		 * the same three views.
		 */
		private List<View> mListViews;

		public MyViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mListViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The page returned is the view itself, which is why isViewFromObject can use a simple
			// identity check.
			container.addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

	/**
	 * Animates the cursor between tabs and moves the highlight colour from the old tab to the
	 * newly selected one.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * One tab step is one third of the screen when the widths divide evenly; with offset 120
		 * and bmpW 120, one = 360.
		 */
		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
		int two = one * 2;// 页卡1 -> 页卡3 偏移量

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			tabTextViews.get(arg0).setTextColor(
					getResources().getColor(R.color.aa_focus_text));
			tabTextViews.get(tabIndex).setTextColor(
					getResources().getColor(R.color.aa_default_text));
			// Slides from the old tab to the new tab; going from tab 0 to tab 2 with one = 360
			// moves the cursor from x 0 to x 720.
			Animation animation = new TranslateAnimation(one * tabIndex,
					one * arg0, 0, 0);
			// tabIndex is updated only after the animation start point has been read from it.
			tabIndex = arg0;
			// Keeps the cursor at the end position; without this, the image would jump back to its
			// matrix position once the animation ends.
			animation.setFillAfter(true);
			animation.setDuration(300);
			imageView.startAnimation(animation);
		}
	}

	/**
	 * 头标点击监听
	 */
	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int position) {
			index = position;
		}

		@Override
		public void onClick(View arg0) {
			// Changing the item triggers onPageSelected, which updates the colours and the cursor.
			viewPager.setCurrentItem(index);
		}
	}

	/**
	 * Inflates the three pages, wires each page's pull-to-refresh view to this activity, and then
	 * attaches the adapter and the page-change listener.
	 */
	private void initTabViewPager() {
		viewPager = (ViewPager) findViewById(R.id.vPager);
		views = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		view1 = inflater.inflate(R.layout.activity_lay1, null);
		view2 = inflater.inflate(R.layout.activity_lay2, null);
		view3 = inflater.inflate(R.layout.activity_lay3, null);

		mPullToRefreshView1 = (PullToRefreshView) view1
				.findViewById(R.id.activityLay1_pull_refresh_view);
		// All three pull views share the same two callbacks, so a pull on any one page runs the
		// refresh logic for every list.
		mPullToRefreshView1.setOnHeaderRefreshListener(this);
		mPullToRefreshView1.setOnFooterRefreshListener(this);
		mPullToRefreshView1.setLastUpdated(new Date().toLocaleString());
		mPullToRefreshView2 = (PullToRefreshView) view2
				.findViewById(R.id.activityLay2_pull_refresh_view);
		mPullToRefreshView2.setOnHeaderRefreshListener(this);
		mPullToRefreshView2.setOnFooterRefreshListener(this);
		mPullToRefreshView2.setLastUpdated(new Date().toLocaleString());
		mPullToRefreshView3 = (PullToRefreshView) view3
				.findViewById(R.id.activityLay3_pull_refresh_view);
		mPullToRefreshView3.setOnHeaderRefreshListener(this);
		mPullToRefreshView3.setOnFooterRefreshListener(this);
		mPullToRefreshView3.setLastUpdated(new Date().toLocaleString());

		views.add(view1);
		views.add(view2);
		views.add(view3);
		// The adapter must be set before setCurrentItem, otherwise the pager has no pages to
		// select.
		viewPager.setAdapter(new MyViewPagerAdapter(views));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	private void initPubActivity() {
		// 用户在进入活动页后发布活动信息
		Button btnPubActivity = (Button) findViewById(R.id.btn_pub_activity);
		btnPubActivity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityHelper.switchActivity(CopyOfActivityActivity.this,
						CooperationActivity.class, null, false);
			}
		});
	}

	private void initBackBtn() {
		Button btnBack = (Button) findViewById(R.id.aa_btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityHelper.switchActivityByReorder2Front(
						CopyOfActivityActivity.this, MainActivity.class, true);
			}
		});
	}

	/**
	 * Fetches page one of the first list on a worker thread; when isRefresh is true, it resets the
	 * shared page counter and deletes the stored page-one object first.
	 */
	private void initHdData(final Boolean isRefresh) {
		threadPool.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					// Page one always uses this fixed key, matching the myhdlist_page_N pattern
					// used for later pages in onFooterRefresh.
					String key = "myhdlist_page_1";
					if (isRefresh) {
						currentPage = 1;
						getAppContext().deleteObject(key, true);
					}
					// Runs off the UI thread; only the Message sent below hands the result to the
					// UI.
					hdPagedListModel = pubMgr.getHdListTryCache(PUB_MYHD_URL,
							qfenUser.name, qfenUser.id, currentPage, key);
					// A null result and an empty list are treated alike and reported as -1; the
					// page is saved under key only when it has at least one entry.
					if (hdPagedListModel != null
							&& hdPagedListModel.list.size() > 0) {
						msg.what = INIT_LIST_HD;
						msg.obj = hdPagedListModel;
						getAppContext().saveObject(hdPagedListModel, key);
					} else {
						msg.what = -1;
					}
				} catch (AppException e) {
					e.printStackTrace();
					// The exception travels in msg.obj, but the handler shows only a fixed string
					// resource for -2.
					msg.what = -2;
					msg.obj = e;
				}
				// 发送消息给主线程
				mHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * Same flow as initHdData, but for the second list, with its own URL, key prefix and
	 * INIT_LIST_CY code.
	 */
	private void initCyData(final Boolean isRefresh) {
		threadPool.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					String key = "mycylist_page_1";
					if (isRefresh) {
						currentPage = 1;
						getAppContext().deleteObject(key, true);
					}
					cyPagedListModel = pubMgr.getHdListTryCache(PUB_MYCY_URL,
							qfenUser.name, qfenUser.id, currentPage, key);
					if (cyPagedListModel != null
							&& cyPagedListModel.list.size() > 0) {
						msg.what = INIT_LIST_CY;
						msg.obj = cyPagedListModel;
						getAppContext().saveObject(cyPagedListModel, key);
					} else {
						msg.what = -1;
					}
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -2;
					msg.obj = e;
				}
				// 发送消息给主线程
				mHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * Same flow as initHdData, but for the third list, with its own URL, key prefix and
	 * INIT_LIST_SC code.
	 */
	private void initScData(final Boolean isRefresh) {
		threadPool.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					String key = "mysclist_page_1";
					if (isRefresh) {
						currentPage = 1;
						getAppContext().deleteObject(key, true);
					}
					scPagedListModel = pubMgr.getHdListTryCache(PUB_MYSC_URL,
							qfenUser.name, qfenUser.id, currentPage, key);
					if (scPagedListModel != null
							&& scPagedListModel.list.size() > 0) {
						msg.what = INIT_LIST_SC;
						msg.obj = scPagedListModel;
						getAppContext().saveObject(scPagedListModel, key);
					} else {
						msg.what = -1;
					}
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -2;
					msg.obj = e;
				}
				// 发送消息给主线程
				mHandler.sendMessage(msg);
			}
		});
	}

	private void initData() {
		// The dialog is cancelled by the first message the handler receives, which can come before
		// the other two lists have loaded.
		processDialog.show();
		initHdData(false);
		initCyData(false);
		initScData(false);
	}

	// ///////////////////// Handler begin //////////////////////
	Handler mHandler = new Handler() {
		// Runs on the thread that created the handler, so all list and adapter changes happen on
		// the UI thread.
		public void handleMessage(Message msg) {
			// 取消滚动条
			processDialog.cancel();

			// A first-page message rebuilds the running list from scratch, so a header refresh
			// drops any pages that were appended before.
			if (msg.what == INIT_LIST_HD) {
				currentPage = 1;// 当前页默认为1
				hdPagedListModel = (MainListModel) msg.obj;
				hdTotalListModel = new MainListModel();
				hdTotalListModel.list.addAll(hdPagedListModel.list);
				// This adapter is given the single page, not the total; later pages reach it
				// through refreshData.
				hdListViewAdapter = new UserActivityListViewAdapter(
						CopyOfActivityActivity.this, hdPagedListModel);
				hdListView = ((ListView) view1.findViewById(R.id.lv_my_activity));
				hdListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
				hdListView.setAdapter(hdListViewAdapter);
				hdListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View v,
							int index, long arg3) {
						// The clicked row is resolved from the holder that the adapter stores as
						// the row view's tag, not from a list index.
						UserActivityListViewAdapter.Holder holder = (UserActivityListViewAdapter.Holder) v
								.getTag();
						Bundle bundle = new Bundle();
						bundle.putString("exhibition_id",
								holder.mainListModel.exhibition_id);
						ActivityHelper.switchActivity(
								CopyOfActivityActivity.this,
								FjjDetailWebActivity.class, bundle, false);
					}
				});
			} else if (msg.what == PAGE_LIST_HD && hdTotalListModel != null) {
				// Appends to the running total, which exists only once the INIT_LIST_HD message
				// has been handled; a page arriving before that is ignored.
				hdPagedListModel = (MainListModel) msg.obj;
				hdTotalListModel.list.addAll(hdPagedListModel.list);
				hdListViewAdapter.refreshData(hdTotalListModel.list);
				hdListViewAdapter.notifyDataSetChanged();
			} else if (msg.what == INIT_LIST_CY) {
				currentPage = 1;// 当前页默认为1
				cyPagedListModel = (MainListModel) msg.obj;
				cyTotalListModel = new MainListModel();
				cyTotalListModel.list.addAll(cyPagedListModel.list);
				// Unlike the first list, this adapter is built on the running total, so appending
				// to that list and calling notifyDataSetChanged is enough to show new pages.
				cyListViewAdapter = new UserActivityListViewAdapter(
						CopyOfActivityActivity.this, cyTotalListModel);
				cyListView = ((ListView) view2.findViewById(R.id.listView1));
				cyListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
				cyListView.setAdapter(cyListViewAdapter);
				cyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View v,
							int index, long arg3) {
						Bundle bundle = new Bundle();
						bundle.putString("exhibition_id",
								cyTotalListModel.list.get(index).exhibition_id);
						ActivityHelper.switchActivity(
								CopyOfActivityActivity.this,
								FjjDetailWebActivity.class, bundle, false);
					}
				});
			} else if (msg.what == PAGE_LIST_CY && cyTotalListModel != null) {
				// The null check on cyTotalListModel means a page that arrives before the first
				// page is ignored.
				cyPagedListModel = (MainListModel) msg.obj;
				cyTotalListModel.list.addAll(cyPagedListModel.list);
				cyListViewAdapter.notifyDataSetChanged();
			} else if (msg.what == INIT_LIST_SC) {
				currentPage = 1;// 当前页默认为1
				scPagedListModel = (MainListModel) msg.obj;
				scTotalListModel = new MainListModel();
				scTotalListModel.list.addAll(scPagedListModel.list);
				scListViewAdapter = new UserActivityListViewAdapter(
						CopyOfActivityActivity.this, scTotalListModel);
				// Looked up in view3, so it finds that page's listView1 even though view2 uses the
				// same id.
				scListView = ((ListView) view3.findViewById(R.id.listView1));
				scListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
				scListView.setAdapter(scListViewAdapter);
				scListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View v,
							int index, long arg3) {
					}
				});
			} else if (msg.what == PAGE_LIST_SC && scTotalListModel != null) {
				scPagedListModel = (MainListModel) msg.obj;
				scTotalListModel.list.addAll(scPagedListModel.list);
				scListViewAdapter.notifyDataSetChanged();
			} else if (msg.what == RELOGIN) {
				// This Bundle is built but not passed; the login screen is opened without extras.
				Bundle up = new Bundle();
				ActivityHelper.switchActivityByReorder2Front(
						CopyOfActivityActivity.this, LoginActivity.class, true);
			} else if (msg.what == -1) {
				UIHelper.ToastMessage(CopyOfActivityActivity.this, "没有数据");
			} else if (msg.what == -2) {
				UIHelper.ToastMessage(CopyOfActivityActivity.this,
						R.string.xml_parser_failed);
			}
		}
	};

	// ///////////////////// handler end ///////////////////////

	// ///////////// begin 刷新操作相关接口，实现上拉刷新、下拉刷新 ///////////////////
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// A single increment serves all three lists, so they always request the same page number
		// together.
		currentPage++;
		// The page is copied into a final local, so all three delayed tasks use the value from
		// this pull even if the counter changes before they run.
		final int page = currentPage;
		// Each list waits one second before its fetch is queued; the three delays are posted
		// independently, one per pull view.
		mPullToRefreshView1.postDelayed(new Runnable() {
			@Override
			public void run() {
				threadPool.execute(new Runnable() {
					@Override
					public void run() {
						Message msg = new Message();
						try {
							// The counter is increased once per pull, before any key is built, so
							// the key and the requested page always agree. For example, moving from
							// page 1 requests and stores "myhdlist_page_2".
							String key = "myhdlist_page_"
									+ page;
							hdPagedListModel = pubMgr
									.getHdListTryCache(PUB_MYHD_URL,
											qfenUser.name, qfenUser.id,
											page, key);
							if (hdPagedListModel != null
									&& hdPagedListModel.list.size() > 0) {
								msg.what = PAGE_LIST_HD;
								msg.obj = hdPagedListModel;
								getAppContext().saveObject(hdPagedListModel,
										key);
							} else {
								msg.what = -1;
							}
						} catch (AppException e) {
							e.printStackTrace();
							msg.what = -2;
							msg.obj = e;
						}
						// 发送消息给主线程
						mHandler.sendMessage(msg);
					}
				});
				// The footer indicator closes as soon as the fetch is queued, before its result
				// reaches the handler.
				mPullToRefreshView1.onFooterRefreshComplete();
			}
		}, 1000);
		mPullToRefreshView2.postDelayed(new Runnable() {
			@Override
			public void run() {
				threadPool.execute(new Runnable() {
					@Override
					public void run() {
						Message msg = new Message();
						try {
							// This key follows the mycylist_page_N pattern, so page one matches
							// the fixed key in initCyData and a header refresh deletes only that
							// first entry.
							String key = "mycylist_page_"
									+ page;
							cyPagedListModel = pubMgr
									.getHdListTryCache(PUB_MYCY_URL,
											qfenUser.name, qfenUser.id,
											page, key);
							if (cyPagedListModel != null
									&& cyPagedListModel.list.size() > 0) {
								msg.what = PAGE_LIST_CY;
								msg.obj = cyPagedListModel;
								getAppContext().saveObject(cyPagedListModel,
										key);
							} else {
								msg.what = -1;
							}
						} catch (AppException e) {
							e.printStackTrace();
							msg.what = -2;
							msg.obj = e;
						}
						// 发送消息给主线程
						mHandler.sendMessage(msg);
					}
				});
				// As with the first list, this completes the indicator without waiting for the
				// fetch.
				mPullToRefreshView2.onFooterRefreshComplete();
			}
		}, 1000);
		mPullToRefreshView3.postDelayed(new Runnable() {
			@Override
			public void run() {
				threadPool.execute(new Runnable() {
					@Override
					public void run() {
						Message msg = new Message();
						try {
							String key = "mysclist_page_"
									+ page;
							// Uses the same PubMgr method as the other lists; only the URL and the
							// key prefix differ.
							scPagedListModel = pubMgr
									.getHdListTryCache(PUB_MYSC_URL,
											qfenUser.name, qfenUser.id,
											page, key);
							if (scPagedListModel != null
									&& scPagedListModel.list.size() > 0) {
								msg.what = PAGE_LIST_SC;
								msg.obj = scPagedListModel;
								getAppContext().saveObject(scPagedListModel,
										key);
							} else {
								msg.what = -1;
							}
						} catch (AppException e) {
							e.printStackTrace();
							msg.what = -2;
							msg.obj = e;
						}
						// 发送消息给主线程
						mHandler.sendMessage(msg);
					}
				});
				mPullToRefreshView3.onFooterRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A header pull reloads page one of all three lists after a one-second delay, whichever
		// page was pulled.
		mPullToRefreshView1.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Passing true resets the shared page counter and deletes the stored page-one
				// entry before the fetch.
				initHdData(true);
				// The timestamp records when the reload was queued, not when its data arrived.
				mPullToRefreshView1.onHeaderRefreshComplete("更新于:"
						+ new Date().toLocaleString());
			}
		}, 1000);
		mPullToRefreshView2.postDelayed(new Runnable() {
			@Override
			public void run() {
				initCyData(true);
				mPullToRefreshView2.onHeaderRefreshComplete("更新于:"
						+ new Date().toLocaleString());
			}
		}, 1000);
		mPullToRefreshView3.postDelayed(new Runnable() {
			@Override
			public void run() {
				initScData(true);
				mPullToRefreshView3.onHeaderRefreshComplete("更新于:"
						+ new Date().toLocaleString());
			}
		}, 1000);
	}

	// ///////////// end 刷新操作相关接口，实现上拉刷新、下拉刷新 ///////////////////
}
