/*
 * Shows a paged list of ZbfModel entries with pull-to-refresh: dragging the header reloads page
 * one, and dragging the footer fetches the next page. Each fetch runs on a five-thread pool
 * through ZbfMgr, which may answer from a per-page cache. The worker saves the result back to that
 * cache and posts it as a Message to mHandler. mHandler handles it on the thread that built it,
 * either building a fresh adapter for a first page or appending a later page to the list
 * accumulated so far. currentPage and zbfModel are written both by the workers and by the handler.
 */
package com.pelvodex.mobile.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.pelvodex.mobile.R;
import com.pelvodex.mobile.common.ActivityHelper;
import com.pelvodex.mobile.common.AppException;
import com.pelvodex.mobile.mgr.ZbfMgr;
import com.pelvodex.mobile.model.ZbfModel;
import com.pelvodex.mobile.view.PullToRefreshView;
import com.pelvodex.mobile.view.adapter.ZbftListViewAdapter;

import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ZbfActivity extends BaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {

	PullToRefreshView mPullToRefreshView;
	ZbftListViewAdapter zbfListViewAdapter;
	ListView lv;
	private ZbfMgr zbfMgr;
	private ProgressDialog processDialog;
	/**
	 * One-based number of the last page shown. A later page counts once it arrives, and it is
	 * reset to 1 whenever a first page is shown.
	 */
	private int currentPage = 1;

	/**
	 * Page most recently returned by ZbfMgr; every fetch overwrites it, so it only ever holds the
	 * latest page.
	 */
	private ZbfModel zbfModel;
	/**
	 * All pages shown so far, in arrival order. Each first-page message recreates it from page
	 * one, and each accepted later page grows it.
	 */
	private ZbfModel zbfTotalModel;

	private Button btnBack;
	/**
	 * what codes posted to mHandler. Workers also post -1 when no first page comes back, and -2
	 * with the AppException as obj; the handler answers both only by closing the progress dialog.
	 */
	public static final int INIT_LIST_VIEW = 1;
	public static final int PAGE_LIST_VIEW = 2;
	public static final int INIT_NODATA = 3;

	private ExecutorService threadPool;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zbf_activity);
		// Up to five fetches can run at once, so several footer pulls can have pages in flight
		// together.
		threadPool = Executors.newFixedThreadPool(5);
		zbfMgr = new ZbfMgr(getAppContext());
		initData();
	}

	@Override
	public void initViews() {
		processDialog = ProgressDialog.show(this, null, "正在加载，请稍候...",
				true, false);
		initBackButton();
		initPullToRefreshView();
	}

	@Override
	public void addListeners() {

	}

	private void initPullToRefreshView() {
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.zbf_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setLastUpdated(new Date().toLocaleString());
	}

	private void initBackButton() {
		btnBack = (Button) findViewById(R.id.zbf_btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityHelper.switchActivityByReorder2Front(ZbfActivity.this,
						MainActivity.class, true);
			}
		});
	}

	/**
	 * Fetches the first page on a worker and posts INIT_LIST_VIEW with the model, or -1 if ZbfMgr
	 * returns null. A refresh first resets currentPage and deletes the cached page-one entry, so
	 * that entry cannot answer getZbfListTryCache.
	 */
	private void loadZbfList(final Boolean isRefresh) {
		threadPool.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					String key = "zbfPagelist_page_" + 1;
					if (isRefresh) {
						currentPage=1;
						getAppContext().deleteObject(key, true);
					}

					zbfModel = zbfMgr.getZbfListTryCache(currentPage, key);

					if (zbfModel != null) {
						msg.what = INIT_LIST_VIEW;
						msg.obj = zbfModel;
						getAppContext().saveObject(zbfModel, key);
					} else {
						msg.what = -1;
					}
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -2;
					msg.obj = e;
				}
				mHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * processDialog is created in initViews, so initViews must have run before this point or
	 * show() fails on a null dialog.
	 */
	private void initData() {
		processDialog.show();
		loadZbfList(false);
	}

	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Every message closes the dialog, including the -1 and -2 failure codes that no
			// branch below handles.
			processDialog.cancel();
			if (msg.what == INIT_LIST_VIEW) {
				currentPage = 1;
				try {
					zbfModel = (ZbfModel) msg.obj;
					// A new total list starts from page one, so a header refresh discards the
					// pages appended earlier.
					zbfTotalModel = new ZbfModel();
					zbfTotalModel.list.addAll(zbfModel.list);
				} catch (Exception e) {
					e.printStackTrace();
				}
				lv = (ListView) findViewById(R.id.zbf_listView1);
				// The adapter is given the page-one list itself, not zbfTotalModel.list; later
				// pages reach it through refreshData.
				zbfListViewAdapter = new ZbftListViewAdapter(ZbfActivity.this,zbfModel.list);
				lv.setAdapter(zbfListViewAdapter);
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Log.v("MyListViewBase", "你点击了ListView条目" + position);
					}
				});

			} else if (msg.what == PAGE_LIST_VIEW && zbfListViewAdapter != null && msg.arg1 == currentPage + 1) {
				// A page is accepted only when it is exactly the one after currentPage. For
				// example, with currentPage 2, page 3 is shown and currentPage becomes 3. A second
				// copy of page 3 from another footer pull then fails 3 == 4 and is dropped, as is
				// any page arriving before the first-page adapter exists.
				currentPage = msg.arg1;
				zbfModel = (ZbfModel) msg.obj;
				zbfTotalModel.list.addAll(zbfModel.list);
				zbfListViewAdapter.refreshData(zbfTotalModel.list);
				zbfListViewAdapter.notifyDataSetChanged();
			} else if (msg.what == INIT_NODATA && zbfListViewAdapter != null) {
				// No next page came back, so the list is only redrawn and currentPage stays as it
				// is; the next footer pull asks for the same page again.
				zbfListViewAdapter.notifyDataSetChanged();
			}
		}

	};

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// After a one-second delay, the page to fetch is taken from currentPage at that moment, so
		// two pulls made before a page arrives both request the same page.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				final int page = currentPage + 1;
				threadPool.execute(new Runnable() {
					@Override
					public void run() {
						Message msg = new Message();
						try {
							String key = "zbfPagelist_page_" + page;
							zbfModel = zbfMgr.getZbfListTryCache(page, key);
							if (zbfModel != null) {
								msg.what = PAGE_LIST_VIEW;
								msg.obj = zbfModel;
								msg.arg1 = page;
								getAppContext().saveObject(zbfModel, key);
							} else {
								msg.what = INIT_NODATA;
							}
						} catch (AppException e) {
							e.printStackTrace();
							msg.what = -2;
							msg.obj = e;
						}
						mHandler.sendMessage(msg);
					}
				});
				// The footer is released as soon as the fetch is queued, not when the page
				// arrives.
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// loadZbfList resets currentPage and drops the page-one cache. The header is
				// marked updated right away, before the fetch completes.
				loadZbfList(true);
				mPullToRefreshView.onHeaderRefreshComplete("更新于:"
						+ new Date().toLocaleString());
			}
		}, 1000);
	}

	/**
	 * Pager adapter over a fixed list of views. Each view is its own page key, so isViewFromObject
	 * is an identity check and destroyItem removes the view found at that position.
	 */
	public class YhqViewPagerAdapter extends PagerAdapter {

		private List<View> mListViews;

		public YhqViewPagerAdapter(List<View> mListViews) {

			this.mListViews = mListViews;// 构造方法，参数是我们的页卡
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mListViews.get(position));// 删除页卡
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) { // 这个方法用来实例化页卡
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
}
