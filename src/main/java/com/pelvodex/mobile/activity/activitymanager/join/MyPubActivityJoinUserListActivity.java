/*
 * Lists the people who joined one published activity, page by page, under a header showing that
 * activity. onCreate takes a QfenActivityVO from the intent, fills the header and starts the first
 * fetch. Pull-down refresh and pull-up load-more both call syncRequestList, which builds a paged
 * URL from currentPage and appends the parsed QfenActivityJoin rows to activityJoinList, the list
 * the adapter shows. Tapping a row opens MyPubActivityJoinUserInfoActivity with that row's join
 * record.
 */
package com.pelvodex.mobile.activity.activitymanager.join;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.pelvodex.mobile.R;
import com.pelvodex.mobile.activity.BaseActivity;
import com.pelvodex.mobile.adapter.activitymanager.MyPubActivityJoinUserListViewAdapter;
import com.pelvodex.mobile.common.APPCommonMethod;
import com.pelvodex.mobile.common.BitmapManager;
import com.pelvodex.mobile.common.UIHelper;
import com.pelvodex.mobile.common.http.APPHttpRequest;
import com.pelvodex.mobile.mgr.AppContext;
import com.pelvodex.mobile.model.QfenActivityJoin;
import com.pelvodex.mobile.model.QfenActivityVO;
import com.pelvodex.mobile.model.ResultDataModel;
import com.pelvodex.mobile.view.PullToRefreshView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyPubActivityJoinUserListActivity extends BaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {

	private QfenActivityVO activityVO;
	private PageViewHolder pageViewHolder;
	private ListView listView;
	private MyPubActivityJoinUserListViewAdapter listViewAdapter;
	private ProgressDialog processDialog;
	PullToRefreshView pullToRefreshView;

	/**
	 * Shared by the adapter and the request callbacks: a successful refresh clears it, and each
	 * successful page extends it.
	 */
	private ArrayList<QfenActivityJoin> activityJoinList = new ArrayList<QfenActivityJoin>();
	/**
	 * Next page to fetch, starting at 1. It moves forward only after a successful response, so a
	 * failed or empty page is asked for again on the next load-more.
	 */
	private int currentPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		this.activityVO = (QfenActivityVO) intent
				.getSerializableExtra(QfenActivityVO.class.getName());
		setContentView(R.layout.activity_manager_join_myactivity_activity);
		initData();
	}

	@Override
	public void initViews() {
		pageViewHolder = new PageViewHolder();
		pageViewHolder.init(this);
		initPullToRefreshView();
		initListView();

	}

	@Override
	public void addListeners() {

	}

	private void initListView() {
		listView = (ListView) this.findViewById(R.id.listView1);

		listViewAdapter = new MyPubActivityJoinUserListViewAdapter(this,
				activityJoinList);

		listView.setAdapter(listViewAdapter);

		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row view's tag is expected to be the adapter's ListViewHolder. Its
				// activityJoin is passed on as a Serializable extra under QfenActivityJoin's class
				// name, which is the key the info screen reads back.
				MyPubActivityJoinUserListViewAdapter.ListViewHolder holder = (MyPubActivityJoinUserListViewAdapter.ListViewHolder) view
						.getTag();
				Intent intent = new Intent(
						MyPubActivityJoinUserListActivity.this,
						MyPubActivityJoinUserInfoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable(QfenActivityJoin.class.getName(),
						holder.activityJoin);
				intent.putExtras(bundle);
				MyPubActivityJoinUserListActivity.this.startActivity(intent);

			}
		});
	}

	private void initPullToRefreshView() {
		pullToRefreshView = (PullToRefreshView) this
				.findViewById(R.id.pullToRefreshView);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
		pullToRefreshView.setLastUpdated(new Date().toLocaleString());
	}

	private final class PageViewHolder {

		public QfenActivityVO activity;
		public ImageView imageViewActivity;
		public TextView textViewActivityTitle;
		public TextView textViewActivityTime;
		public TextView textViewActivityAddr;

		private BitmapManager bitmapManager;

		public void init(Activity activity) {
			if (activity != null) {
				this.imageViewActivity = (ImageView) activity
						.findViewById(R.id.imageViewActivity);
				this.textViewActivityTitle = (TextView) activity
						.findViewById(R.id.textViewActivityTitle);
				this.textViewActivityTime = (TextView) activity
						.findViewById(R.id.textViewActivityTime);
				this.textViewActivityAddr = (TextView) activity
						.findViewById(R.id.textViewActivityAddr);

				// BitmapManager is built with the unload_pic bitmap. It exists only when init got
				// a non-null activity, and setDataModel depends on it.
				bitmapManager = new BitmapManager(BitmapFactory.decodeResource(
						activity.getResources(), R.drawable.unload_pic));
			}
		}

		public void setDataModel(QfenActivityVO activity) {
			if (activity != null) {
				this.activity = activity;
				// The activity's icon path is appended straight to a fixed server prefix, with no
				// separator added.
				String imgURL = "http://www.appserver.example/fileserver"
						+ activity.iconImageUrl;
				bitmapManager.loadBitmap(imgURL, imageViewActivity);
				imageViewActivity.setScaleType(ImageView.ScaleType.CENTER_CROP);
				textViewActivityTitle.setText(activity.title);
				// The time reads as the start date, a tilde, then the end date, both formatted by
				// date2DefaultYMDString.
				String time = "时间：" + APPCommonMethod.date2DefaultYMDString(activity.startTime)+"~"+APPCommonMethod.date2DefaultYMDString(activity.endTime);
				textViewActivityTime.setText(time);
				String addr = "地址："+APPCommonMethod.null2String(activity.address);
				textViewActivityAddr.setText(addr);
			}
		}
	}

	private void initData() {
		// Without an activity there is no id for the request, so only an alert is shown and
		// nothing is fetched.
		if (activityVO == null) {
			UIHelper.alert(this, "提示", "活动数据获取失败!");
		} else {
			// The dialog is indeterminate and not cancelable; whichever request callback runs is
			// the one that dismisses it.
			processDialog = ProgressDialog.show(this, null, "正在加载，请稍候...",
					true, false);
			processDialog.show();
			pageViewHolder.setDataModel(activityVO);
			syncRequestList(false, false, false);
		}
	}

	/**
	 * Fetches one page of participants for activityVO. With isRefresh, the page is reset to 1
	 * first. With deleteAllCache, the cache group under this screen's prefix is cleared after a
	 * successful refresh while online. Example: the first load asks for page 1, and success moves
	 * currentPage to 2. A load-more then asks for page 2 and moves to 3. A pull-down resets to 1;
	 * on success it clears the list, sets 1 again and ends at 2.
	 */
	public void syncRequestList(final boolean isRefresh,
			final boolean deletePageCache, final boolean deleteAllCache) {
		if (isRefresh) {
			currentPage = 1;
		}
		// Five rows per page, filtered by the activity id, so activityVO must not be null here.
		String url = "http://www.appserver.example/mobile/api/my/activityJoinUserList"
				+ "?page=" + currentPage + "&rows=5" + "&activityId="
				+ activityVO.id;
		// The same prefix string is given to deleteAllCache below, which ties the two calls to one
		// cache group.
		APPHttpRequest.getInstance().syncGETRequest(url, true,
				"MY_ACTIVITY_JOIN_USER_", false,
				new APPHttpRequest.APPHttpRequestCallback() {
					@Override
					public void beforeRequest() {

					}

					@Override
					public void success(ResultDataModel rdm) {
						UIHelper.cancleProcessDialog(processDialog);
						// On refresh, the old rows are dropped only once new data has arrived, so
						// a failed refresh keeps the current list on screen.
						if (isRefresh) {
							activityJoinList.clear();
							currentPage = 1;
							if (AppContext.getInstance()
									.isNetworkConnected()) {
								if (deleteAllCache) {
									APPHttpRequest.getInstance()
											.deleteAllCache(
													"MY_ACTIVITY_JOIN_USER_");
								}
							}
						}
						Type typeOfT = new TypeToken<List<QfenActivityJoin>>() {
						}.getType();
						ArrayList<QfenActivityJoin> list = (ArrayList<QfenActivityJoin>) rdm
								.data2ModelList(typeOfT);
						activityJoinList.addAll(list);
						currentPage = currentPage + 1;
						listViewAdapter.refreshData(activityJoinList);
						listViewAdapter.notifyDataSetChanged();
					}

					@Override
					public void noData(ResultDataModel rdm) {
						UIHelper.cancleProcessDialog(processDialog);
						UIHelper.ToastMessage(
								MyPubActivityJoinUserListActivity.this,
								"没有更多活动参与数据了!");
					}

					@Override
					public void networkNotConnected() {
						UIHelper.cancleProcessDialog(processDialog);
						UIHelper.ToastMessage(
								MyPubActivityJoinUserListActivity.this,
								R.string.network_not_connected);
					}

					@Override
					public void failure(ResultDataModel rdm) {
						UIHelper.cancleProcessDialog(processDialog);
						String errorMsg = rdm.getErrorMsg();
						UIHelper.ToastMessage(
								MyPubActivityJoinUserListActivity.this,
								errorMsg);
					}
				});
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		if (!AppContext.getInstance().isNetworkConnected()) {
			UIHelper.ToastMessage(this, R.string.network_not_connected);
			pullToRefreshView.onFooterRefreshComplete();
		}

		// The request is issued after a 1000 ms delay posted on the view, and then the footer
		// indicator is closed.
		pullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				syncRequestList(false, false, false);
				pullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		if (!AppContext.getInstance().isNetworkConnected()) {
			UIHelper.ToastMessage(this, R.string.network_not_connected);
			pullToRefreshView.onHeaderRefreshComplete();
		}
		pullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// A pull-down refetches page 1 and asks for the cache group to be cleared; the
				// header label then shows the refresh time.
				syncRequestList(true, true, true);
				pullToRefreshView.onHeaderRefreshComplete("更新于:"
						+ new Date().toLocaleString());
			}
		}, 1000);
	}

	public void btnBackClick(View view) {
		this.finish();
	}
}
