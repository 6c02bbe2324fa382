/*
 * Android home-page fragment that shows the stored user's earnings totals, a bonus figure per
 * activity category and a paged list of recommended activities inside a pull-to-refresh scroll
 * view. onCreate creates the handler and preferences service, inflates the layout and calls
 * initData, which starts the user-info, first-page activity and bonus-statistics requests plus the
 * common-data and version checks. activityVOList and currentPage hold the paging state: a
 * pull-down reloads page 1 and clears the "ACTIVITY_" cache, and a pull-up appends the next page.
 * The request methods show mProcessDialog, so initViews must have created it before they run.
 * Every callback closes the dialog, and activity-request failures are sent to mHandler as message
 * -102.
 */
package com.pelvodex.mobile.activity.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.pelvodex.mobile.R;
import com.pelvodex.mobile.activity.FjjDetailWebActivity;
import com.pelvodex.mobile.activity.LoginActivity;
import com.pelvodex.mobile.activity.MainActivity;
import com.pelvodex.mobile.activity.base.BaseSlidingFragment;
import com.pelvodex.mobile.common.APPAPITools;
import com.pelvodex.mobile.common.APPCommonMethod;
import com.pelvodex.mobile.common.APPUserLoginHelper;
import com.pelvodex.mobile.common.UIHelper;
import com.pelvodex.mobile.common.http.APPHttpRequest;
import com.pelvodex.mobile.common.version.APPVersionManager;
import com.pelvodex.mobile.mgr.AppContext;
import com.pelvodex.mobile.model.ActivityCategoryModel;
import com.pelvodex.mobile.model.QfenActivityBounsStatisticsVO;
import com.pelvodex.mobile.model.QfenActivityVO;
import com.pelvodex.mobile.model.QfenUser;
import com.pelvodex.mobile.model.ResultDataModel;
import com.pelvodex.mobile.service.PreferencesService;
import com.pelvodex.mobile.view.MagicScrollView;
import com.pelvodex.mobile.view.PullToRefreshView;
import com.pelvodex.mobile.view.adapter.ActivityListViewAdapter;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CopyOfMainPageFragment1 extends BaseSlidingFragment implements
		View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {
	@Override
	public void onClick(View v) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before initData so that request failure callbacks already have a handler to post
		// to.
		mHandler = createLocalHandler();
		setContentView(R.layout.fragment_main_1);
		// Built before initData because syncRequestUserInfo and renderAccountEarning both read the
		// stored user through this service.
		prefercesService = new PreferencesService(getActivity());
		initData();
	}

	@Override
	public void initViews() {

		try {
			// 初始化进度框
			mProcessDialog = ProgressDialog.show(getActivity(), null, "正在加载数据，请稍候...",
					true, false);
			// Passing false to show() makes the dialog non-cancelable, and this call then lets the
			// back key dismiss it.
			mProcessDialog.setCancelable(true);

			mScrollView = (MagicScrollView) findViewById(R.id.f_main_sv);
			mScrollView.smoothScrollBy(0, 0);
			// Posted so the jump to the top runs after the first layout pass, once the content
			// height is known.
			mScrollView.post(new Runnable() {

				@Override
				public void run() {
					mScrollView.scrollTo(0, 0);
				}
			});
			initPullToRefreshView();

			mtvTotalMoney = (TextView) findViewById(R.id.fm_mtv_total_money);
			mtvTodayMoney = (TextView) findViewById(R.id.mtv_fm_today_money);
			mtvWeekMoney = (TextView) findViewById(R.id.mtv_fm_week_money);

			mScrollView.sendScroll(1, 0);

			// The adapter is given the same list instance that syncRequestActivity later clears
			// and appends to.
			activityListViewAdapter = new ActivityListViewAdapter(getActivity(),
					activityVOList);

			activityListView = (ListView) findViewById(R.id.listView1);
			activityListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

			activityListView.setAdapter(activityListViewAdapter);

			// position indexes activityVOList directly, so the adapter's rows must stay in the
			// same order as this list.
			activityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Bundle bundle = new Bundle();
					bundle.putString("exhibition_id",
							activityVOList.get(position).id);
					bundle.putSerializable("activityVO",
							(Serializable) activityVOList.get(position));
					Intent intent = new Intent(getActivity(),
							FjjDetailWebActivity.class);
					intent.putExtras(bundle);
					getActivity().startActivity(intent);

				}
			});

			// 为控件设置粗体
			TextView textViewTip = (TextView) findViewById(R.id.textViewNewActivityTip);
			// The bold typeface and the fake-bold paint flag are both set, so the text still
			// renders bold when the font has no real bold face.
			textViewTip.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			TextPaint tp = textViewTip.getPaint();
			tp.setFakeBoldText(true);

		} catch (Exception e) {
			// An exception here skips the rest of the setup, so views after the failing step stay
			// null while the dialog is closed and a toast is shown.
			UIHelper.cancleProcessDialog(mProcessDialog);
			UIHelper.ToastMessage(getActivity(), "数据加载错误，请重试！");
			e.printStackTrace();
		}

	}

	@Override
	public void addListeners() {
		Button btnMainPageList = (Button) findViewById(R.id.btnMainPageList);
		btnMainPageList.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The list button opens the sliding menu's primary (left) menu, and the button
				// below opens its secondary menu.
				getFragmentActivity(MainActivity.class).getSlidingMenu()
						.showMenu();

			}
		});

		Button btnPc = (Button) findViewById(R.id.btnPc);
		btnPc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getFragmentActivity(MainActivity.class).getSlidingMenu()
						.showSecondaryMenu();

			}
		});
	}

	/**
	 * 数据初始化
	 */
	private void initData() {
		// 同步请求用户信息
		syncRequestUserInfo();
		// 同步请求活动数据
		syncRequestActivity(true, false, false);

		// Runs alongside the first-page request rather than after it; the category bonus labels
		// are filled whenever this response arrives.
		syncRequestActivityBonusStatistics();

		// 请求通用数据
		APPAPITools.syncRequestCommonData();

		// 判断新版本
		appVersionManager = new APPVersionManager(AppContext.getInstance(),
				true);
		// The true flag passed to the constructor together with checkDownload starts the
		// app-update check on every create.
		appVersionManager.checkDownload();
	}

	/**
	 * 监听处理
	 */
	public Handler createLocalHandler() {
		// Every message first closes the progress dialog, whatever its code.
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				// 关闭进度对话框
				UIHelper.cancleProcessDialog(mProcessDialog);
				switch (msg.what) {
				// Sent by syncRequestActivity's failure callback with the server error text as
				// obj; for example, obj "timeout" yields "发生了错误,请稍候重试![timeout]", and with an
				// empty obj only the base text is shown.
				case -102:
					// 运行时错误
					Object msgObj = msg.obj;
					String tipMsg = "发生了错误,请稍候重试!";
					if (!APPCommonMethod.isEmptyOrNull(msgObj)) {
						tipMsg += "[" + msgObj.toString() + "]";
					}
					UIHelper.ToastMessage(getActivity(), tipMsg);
					break;
				// Only closes the dialog, which the code above this switch has already done.
				case 103:
					UIHelper.cancleProcessDialog(mProcessDialog);
					break;
				}
			}
		};
		return handler;
	}

	/**
	 * 登录检查
	 */
	public boolean userLoginCheck() {
		// Returns true when a login is stored. Otherwise it returns false at once, while the
		// dialog's OK button opens LoginActivity for a result with request code 1001.
		boolean loginCheckResult = true;
		// 登录检查
		if (!prefercesService.userIsLogin()) {

			UIHelper.alertOkCancle(getActivity(), "提示", "请先登录,才能显示收益状况！",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(getActivity(),
									LoginActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							getActivity().startActivityForResult(intent,
									1001);

							dialog.dismiss();
						}
					});

			loginCheckResult = false;
		}
		return loginCheckResult;
	}

	/**
	 * 初始化下拉刷新控件信息
	 */
	@SuppressLint("NewApi")
	private void initPullToRefreshView() {
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		// Seeds the "last updated" label with the current local time before any refresh has run.
		mPullToRefreshView.setLastUpdated(new Date().toLocaleString());
	}

	/*
	 * 下拉到底后加载 根据当前页加载活动
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// When offline the footer is closed and a toast shown, but the delayed load below is still
		// scheduled in either case.
		if (!AppContext.getInstance().isNetworkConnected()) {
			UIHelper.ToastMessage(getActivity(), R.string.network_not_connected);
			mPullToRefreshView.onFooterRefreshComplete();
		}
		// After one second, requests the page held in currentPage, which the last successful load
		// has already moved one page ahead.
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				syncRequestActivity(false, false, false);
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);

	}

	/*
	 * 下拉刷新 从第一页开始 加载活动、通用数据及更新检查
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mScrollView.smoothScrollBy(0, 0);
		if (!AppContext.getInstance().isNetworkConnected()) {
			UIHelper.ToastMessage(getActivity(), R.string.network_not_connected);
			mPullToRefreshView.onHeaderRefreshComplete();
		}
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				// All three flags are true, so the request asks for page 1, and on success it
				// clears the list and, when online, deletes every cached "ACTIVITY_" response.
				syncRequestActivity(true, true, true);
				// 请求通用数据
				APPAPITools.syncRequestCommonData();
				// 请求福分类收益统计
				syncRequestActivityBonusStatistics();

				// The header is marked complete when the requests are sent, not when their
				// responses arrive.
				mPullToRefreshView.onHeaderRefreshComplete("更新于:"
						+ new Date().toLocaleString());
			}
		}, 1000);

		// 同步请求用户信息
		syncRequestUserInfo();
		appVersionManager.checkDownload();

	}

	/**
	 * activityVOList accumulates every loaded page, and currentPage is the 1-based number of the
	 * next page to request.
	 */
	private ArrayList<QfenActivityVO> activityVOList = new ArrayList<QfenActivityVO>();
	private int currentPage = 1;

	private ActivityListViewAdapter activityListViewAdapter = null;

	/**
	 * 同步请求活动数据
	 * 
	 * @param isRefresh
	 *            是否需要重新加载（否，则取当前页加1加载当前页数据）
	 * @param deletePageCache
	 *            未使用
	 * @param deleteAllCache
	 *            是否删除所有缓存数据
	 */
	public void syncRequestActivity(final boolean isRefresh,
			final boolean deletePageCache, final boolean deleteAllCache) {
		// 显示进度条
		mProcessDialog.show();
		// The reset comes before the URL is built so a refresh always requests page 1, with five
		// rows per page.
		if (isRefresh) {
			currentPage = 1;
		}
		String url = "http://www.app-host.example/mobile/api/public/activity/recommendList?page="
				+ currentPage + "&rows=5";
		// The "ACTIVITY_" prefix is the same key that deleteAllCache clears on a full refresh.
		APPHttpRequest.getInstance().syncGETRequest(url, true,
				"ACTIVITY_", false,
				new APPHttpRequest.APPHttpRequestCallback() {
					@Override
					public void success(ResultDataModel rdm) {
						// 取消进度框
						UIHelper.cancleProcessDialog(mProcessDialog);
						// The old list is cleared only when new data has arrived, so a failed
						// refresh leaves the previous items on screen.
						if (isRefresh) {
							activityVOList.clear();
							currentPage = 1;// 重置为1
							if (AppContext.getInstance().isNetworkConnected()
									&& deleteAllCache) {
								APPHttpRequest
										.getInstance()
										.deleteAllCache(
												"ACTIVITY_");
							}
						}
						// 渲染活动数据
						Type typeOfT = new TypeToken<List<QfenActivityVO>>() {
						}.getType();
						// The Gson type token turns the response data into QfenActivityVO objects,
						// and the result is then cast to ArrayList.
						ArrayList<QfenActivityVO> voList = (ArrayList<QfenActivityVO>) rdm
								.data2ModelList(typeOfT);
						// 追加活动
						activityVOList.addAll(voList);
						// 下一页
						currentPage++;
						// 计算活动列表高度
						computeListViewHeight();
						// 刷新到界面上
						activityListViewAdapter.refreshData(activityVOList);
						// computeListViewHeight runs first, so the list is resized for the new
						// item count before the adapter redraws.
						activityListViewAdapter.notifyDataSetChanged();

					}

					@Override
					public void noData(ResultDataModel rdm) {
						// 取消进度框
						UIHelper.cancleProcessDialog(mProcessDialog);
						UIHelper.ToastMessage(getActivity(), "没有更多活动数据了!");

					}

					@Override
					public void networkNotConnected() {
						// 取消进度框
						UIHelper.cancleProcessDialog(mProcessDialog);
						UIHelper.ToastMessage(getActivity(),
								R.string.network_not_connected);

					}

					@Override
					public void failure(ResultDataModel rdm) {
						// 取消进度框
						UIHelper.cancleProcessDialog(mProcessDialog);

						// 处理消息中含有的错误信息...
						Message message = new Message();
						// The error is routed through mHandler as -102 instead of being toasted
						// here; the handler appends the message text.
						message.what = -102;
						message.obj = rdm.errorMsg;
						mHandler.sendMessage(message);

					}

					@Override
					public void beforeRequest() {

					}

				});
	}

	/**
	 * 活动类别分类统计
	 */
	public void syncRequestActivityBonusStatistics() {

		String url = "http://www.app-host.example/mobile/api/public/activity/levelBonusStatistics";
		// No cache prefix is passed, so these statistics are not among the entries cleared by
		// deleteAllCache.
		APPHttpRequest.getInstance().syncGETRequest(url, false, null, true,
				new APPHttpRequest.APPHttpRequestCallback() {

					@Override
					public void beforeRequest() {

					}

					@Override
					public void success(ResultDataModel rdm) {
						try {
							// 渲染活动数据
							Type typeOfT = new TypeToken<Map<String, QfenActivityBounsStatisticsVO>>() {
							}.getType();
							Map<String, QfenActivityBounsStatisticsVO> statisticsMap = (Map<String, QfenActivityBounsStatisticsVO>) rdm
									.data2ModelList(typeOfT);
							// Maps each bonus TextView id to its category. Each category is looked
							// up in the response by categoryDictCode, and categories that are
							// missing from the response or have no view keep their current text.
							HashMap<Integer, ActivityCategoryModel> map = ActivityCategoryModel
									.getActivityCategory();
							for (Integer viewId : map.keySet()) {
								ActivityCategoryModel categoryModel = map
										.get(viewId);
								String category = categoryModel.categoryDictCode;
								QfenActivityBounsStatisticsVO statistics = statisticsMap
										.get(category);
								if (statistics != null) {
									Integer bounsTextViewId = categoryModel.categoryBonusTextViewId;
									final android.widget.TextView tv = (android.widget.TextView) findViewById(bounsTextViewId);
									if (tv != null) {
										tv.setText(APPCommonMethod
												.formatDoublePoint2(statistics.levelBonus)
												+ "");
									}
								}

							}

						} catch (Exception e) {
							// A parse or cast failure is only logged, so labels set before the
							// failure keep their new values and the rest stay unchanged.
							e.printStackTrace();
						}
					}

					@Override
					public void failure(ResultDataModel rdm) {
						UIHelper.ToastMessage(getActivity(), "活动金额统计数据获取失败!");
					}

					@Override
					public void noData(ResultDataModel rdm) {
						UIHelper.ToastMessage(getActivity(), "没有活动金额统计数据!");
					}

					@Override
					public void networkNotConnected() {
						UIHelper.ToastMessage(getActivity(),
								R.string.network_not_connected);
					}
				});

	}

	private QfenUser qfenUser;
	private PreferencesService prefercesService;
	private APPVersionManager appVersionManager;

	/**
	 * 同步请求用户信息
	 */
	public void syncRequestUserInfo() {
		// userBackLogin decides whether a login exists. On success the user id is read from
		// preferences, not from the user passed to this callback, and is used to fetch fresh
		// account data.
		APPUserLoginHelper.userBackLogin(new APPUserLoginHelper.UserLoginCallback() {

			@Override
			public void success(QfenUser user) {
				mProcessDialog.show();
				qfenUser = prefercesService.getQfenUserPreferences();
				String url = "https://www.app-host.example/mobile/api/user/getUserInfo?id="
						+ qfenUser.id;

				APPHttpRequest.getInstance().syncGETRequest(url, false, null,
						true, new APPHttpRequest.APPHttpRequestCallback() {

							@Override
							public void beforeRequest() {
							}

							@Override
							public void success(ResultDataModel rdm) {
								// 关闭进度对话框
								UIHelper.cancleProcessDialog(mProcessDialog);
								// The fresh user is saved before rendering because
								// renderAccountEarning reads the user back from preferences, not
								// from this field.
								qfenUser = rdm.data2Model(QfenUser.class);
								prefercesService.saveQfenUser(qfenUser);
								renderAccountEarning();
							}

							@Override
							public void failure(ResultDataModel rdm) {
								UIHelper.cancleProcessDialog(mProcessDialog);
							}

							@Override
							public void noData(ResultDataModel rdm) {
								UIHelper.cancleProcessDialog(mProcessDialog);
							}

							@Override
							public void networkNotConnected() {
								UIHelper.cancleProcessDialog(mProcessDialog);
							}
						});

			}

			@Override
			public void notLogin() {
				UIHelper.alertOkCancle(getActivity(), "提示",
						"账户数据获取失败:请先登录！",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});

			}
		});

	}

	/**
	 * Filled in initViews and written by renderAccountEarning, which onResume also calls, so
	 * initViews must run before the fragment resumes.
	 */
	TextView mtvTotalMoney;
	TextView mtvTodayMoney;
	TextView mtvWeekMoney;
	PullToRefreshView mPullToRefreshView;
	/** 活动列表 */
	private ListView activityListView;
	private ProgressDialog mProcessDialog;// 进度框
	private Handler mHandler;
	/** 滚动层 */
	MagicScrollView mScrollView;

	/**
	 * 渲染帐户信息
	 */
	public void renderAccountEarning() {
		// The defaults make every label show the formatted zero when no user is stored, and
		// null2ZeroDouble does the same for a missing field.
		Double userMoney = 0.00;
		Double todayShareMoney = 0.00;
		Double weekShareMoneyMoney = 0.00;
		qfenUser = prefercesService.getQfenUserPreferences();
		if (qfenUser != null) {
			userMoney = APPCommonMethod.null2ZeroDouble(qfenUser.userMoney);
			todayShareMoney = APPCommonMethod
					.null2ZeroDouble(qfenUser.todayShareMoney);
			weekShareMoneyMoney = APPCommonMethod
					.null2ZeroDouble(qfenUser.weekShareMoney);
		}

		// 福记总金额
		mtvTotalMoney.setText(APPCommonMethod.formatDoublePoint2(userMoney));
		// 今日收益
		mtvTodayMoney.setText(APPCommonMethod.formatDoublePoint2(todayShareMoney));
		// 本周收益
		mtvWeekMoney.setText(APPCommonMethod
				.formatDoublePoint2(weekShareMoneyMoney));
	}

	/**
	 * 计算活动列表高度
	 */
	private void computeListViewHeight() {
		// With an empty list the height is left as it was instead of being set to zero.
		if (activityVOList == null || activityVOList.size() < 1) {
			return;
		}
		// Each row gets the dimension's height, plus 10 pixels for each value of currentPage; with
		// 10 items, a 100-pixel dimension and currentPage 3, the height is 10*100+30 = 1030.
		int listViewheigh = activityVOList.size()
				* (int) getResources().getDimension(
						R.dimen.activity_listview_height) + currentPage * 10;

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, listViewheigh);
		// The fixed height makes the ListView show every loaded row at once instead of scrolling
		// itself, and the LayoutParams type assumes its parent is a LinearLayout.
		activityListView.setLayoutParams(lp);
	}

	@Override
	public void onResume() {
		// Redraws the earnings from the stored user without a network request, so values saved
		// elsewhere appear when the fragment returns.
		super.onResume();
		// 渲染帐户信息
		renderAccountEarning();
	}

	/**
	 * 分类的点击提交
	 * 
	 * @param v
	 */
	public void categoryIconClick(View v) {
	}

}
