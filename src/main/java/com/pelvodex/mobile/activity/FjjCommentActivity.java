/*
 * Shows a paged list of comments for one activity and lets a logged-in user post a new one.
 * onCreate reads the activity id from the intent and loads page 1. Pull-down and pull-up gestures
 * call syncCommentList to reload from page 1 or to append the next page, and a successful post
 * reloads from page 1 with the cache cleared. The activity and its adapter share the same
 * activityCommentList, and currentPage holds the next page to fetch. Each request opens a progress
 * dialog in beforeRequest, and each result callback closes it.
 */
package com.pelvodex.mobile.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.pelvodex.mobile.R;
import com.pelvodex.mobile.common.APPCommonMethod;
import com.pelvodex.mobile.common.ActivityHelper;
import com.pelvodex.mobile.common.NameValuePairBuilder;
import com.pelvodex.mobile.common.UIHelper;
import com.pelvodex.mobile.common.URLBuilder;
import com.pelvodex.mobile.common.http.APPHttpRequest;
import com.pelvodex.mobile.mgr.AppContext;
import com.pelvodex.mobile.model.QfenActivityCommentVO;
import com.pelvodex.mobile.model.QfenUser;
import com.pelvodex.mobile.model.ResultDataModel;
import com.pelvodex.mobile.service.PreferencesService;
import com.pelvodex.mobile.view.PullToRefreshView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;

public class FjjCommentActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener{
	private ListView activityCommentListView;
	private PreferencesService prefercesService;
	private PullToRefreshView mPullToRefreshView;
	// 活动评论
	private EditText mCommentEditText;
	/**
	 * Shared with the adapter by reference: syncCommentList clears or extends this list in place,
	 * then tells the adapter to redraw.
	 */
	private  ArrayList<QfenActivityCommentVO> activityCommentList = new ArrayList<>();
	// 当前页码数
	private int currentPage = 1;
	// ListView Adapter
	private FjjCommonListViewAdapter activityCommentListViewAdapter = null;
	// Progress Dialog
	private ProgressDialog mProcessDialog;
	// 活动ID
	private String activityId = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// activityId must be read before syncCommentList runs below, because it goes into the
		// request URL; if the intent has no such extra, getStringExtra returns null.
		setContentView(R.layout.fjj_comment_activity);
		// 获取activityId
		activityId = getIntent().getStringExtra("fjj_activity_id");

		// 获取PreferencesService登陆信息
		prefercesService = new PreferencesService(this);

		// 加载评论列表
		syncCommentList(true, false, false);
	}

	@Override
	public void initViews() {
		// 添加PullToRefreshView
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.fjj_comment_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		// Seeds the header's last-updated text with the current time, before the first pull has
		// happened.
		mPullToRefreshView.setLastUpdated(new Date().toLocaleString());

		// 添加评论ListView
		activityCommentListView = (ListView) findViewById(R.id.fjj_comment_lv);
		activityCommentListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		// The adapter gets the activity's own list instance, so changes to activityCommentList
		// show up once notifyDataSetChanged is called.
		activityCommentListViewAdapter = new FjjCommonListViewAdapter(FjjCommentActivity.this, activityCommentList);
        activityCommentListView.setAdapter(activityCommentListViewAdapter);
		// 获取活动编辑框
		mCommentEditText = (EditText) findViewById(R.id.fjj_comment_edittext);
	}

	@Override
	public void addListeners() {

	}

	/**
	 * Fetches one page of five comments. When isRefresh is true, it restarts at page 1 and, on
	 * success, replaces the list; when false, it appends the page at currentPage. When
	 * deleteAllCache is true, cached responses under the ACTIVITY_COMMENT_ prefix are dropped, but
	 * only on a refresh while the network is connected. Example: after the first load currentPage
	 * is 2, so a pull-up requests page=2 with rows=5 and then sets currentPage to 3.
	 */
	private void syncCommentList(final boolean isRefresh,final boolean deletePageCache,final boolean deleteAllCache) {
		if (isRefresh) {
			this.currentPage = 1;
		}
		String url = URLBuilder.newBuilder("http://www.app.example/mobile/api/public/activity/commentList").addParam("activityId", activityId)
				.addParam("page", this.currentPage+"").addParam("rows", "5")
				.newURL();
		APPHttpRequest.getInstance().syncGETRequest(url, true,
				"ACTIVITY_COMMENT_", true, new APPHttpRequest.APPHttpRequestCallback() {
					
					@SuppressWarnings("unchecked")
					@Override
					public void success(ResultDataModel rdm) {
						UIHelper.cancleProcessDialog(mProcessDialog);
						// Old items are cleared only once the new page has arrived, so the list
						// stays filled while the request is pending and stays unchanged if it
						// fails.
						if (isRefresh) {
							activityCommentList.clear();
	    					FjjCommentActivity.this.currentPage = 1;
							if (AppContext.getInstance().isNetworkConnected()
									&& deleteAllCache) {
								// Uses the same prefix that was passed to syncGETRequest above, so
								// it targets the entries this screen's requests use.
								APPHttpRequest.getInstance()
										.deleteAllCache("ACTIVITY_COMMENT_");
							}
						}

						Type typeOfT = new TypeToken<List<QfenActivityCommentVO>>() {
						}.getType();
						ArrayList<QfenActivityCommentVO> voList = (ArrayList<QfenActivityCommentVO>) rdm
								.data2ModelList(typeOfT);

						activityCommentList.addAll(voList);
						// Advanced only after a successful response, so a failed load-more asks
						// for the same page next time.
						currentPage++;
						activityCommentListViewAdapter.refreshData(activityCommentList);
						// refreshData hands back the same list instance; this call is what makes
						// the ListView redraw.
						activityCommentListViewAdapter.notifyDataSetChanged();
					}

					@Override
					public void noData(ResultDataModel rdm) {
						UIHelper.cancleProcessDialog(mProcessDialog);
						UIHelper.ToastMessage(FjjCommentActivity.this,rdm.getErrorMsg());
					}

					@Override
					public void networkNotConnected() {
						UIHelper.cancleProcessDialog(mProcessDialog);
					}

					@Override
					public void failure(ResultDataModel rdm) {
						UIHelper.cancleProcessDialog(mProcessDialog);
						UIHelper.ToastMessage(FjjCommentActivity.this,rdm.getErrorMsg());
					}

					@Override
					public void beforeRequest() {
						mProcessDialog = ProgressDialog.show(FjjCommentActivity.this, null, "正在请求评论列表，请稍候...", true, false);
						// show() was called with cancelable false; this call overrides that, so
						// the back key can close the dialog while the request runs.
						mProcessDialog.setCancelable(true);
					}
				});
	}
	// 提交评论信息
	public void submitComment(View v) {
		// 获取QfenUser
		QfenUser user = prefercesService.getQfenUserPreferences();
		// When the user is not logged in, the dialog's OK button opens LoginActivity, and the
		// typed comment stays in the box.
		if (!prefercesService.userIsLogin()) {
			UIHelper.alertOkCancle(this, "提示", "未登录或登录超时,请先登录再评论！", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 登录
					ActivityHelper.switchActivityByReorder2Front(FjjCommentActivity.this, LoginActivity.class,
							false);
					dialog.dismiss();
				}
			});
		} else {
			String commentStr = mCommentEditText.getText().toString();
			// Only an exactly empty string is rejected; text made only of spaces is sent.
			if ("".equals(commentStr)) {
				UIHelper.alertOkCancle(this, "提示", "评论内容不能为空！");
			} else {
				NameValuePair[] nvps = NameValuePairBuilder.newBuilder().add("content", commentStr)
						.add("userId", user.id).add("activityId", activityId).array();
				APPHttpRequest.getInstance().syncPOSTRequest("http://www.app.example/mobile/api/activity/comment", nvps, null, true,
						new APPHttpRequest.APPHttpRequestCallback() {
					
					@Override
					public void success(ResultDataModel rdm) {
						UIHelper.cancleProcessDialog(mProcessDialog);
						// The box is cleared as soon as the server accepts the comment. The list
						// reloads from page 1, with the cache dropped, only after the user taps
						// OK.
						mCommentEditText.setText("");
						UIHelper.alertOk(FjjCommentActivity.this, "提示", "提交评论成功！", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								syncCommentList(true, true, true);
							}
						});
					}
					
					@Override
					public void noData(ResultDataModel rdm) {
						UIHelper.cancleProcessDialog(mProcessDialog);
					}
					
					@Override
					public void networkNotConnected() {
						UIHelper.cancleProcessDialog(mProcessDialog);
					}
					
					@Override
					public void failure(ResultDataModel rdm) {
						UIHelper.cancleProcessDialog(mProcessDialog);
						UIHelper.ToastMessage(FjjCommentActivity.this,rdm.getErrorMsg());
					}
					
					@Override
					public void beforeRequest() {
						mProcessDialog = ProgressDialog.show(FjjCommentActivity.this, null, "正在提交评论，请稍候...", true, false);
						mProcessDialog.setCancelable(true);
					}
				});
			}
		}
	}
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Waits one second, then reloads from page 1 with the cache dropped. The header is reset
		// right after the request is issued, not when its callback runs.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				syncCommentList(true, true, true);
				mPullToRefreshView.onHeaderRefreshComplete("更新于:"
						+ new Date().toLocaleString());
			}
		}, 1000);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Waits one second, then appends the page at currentPage. The footer is reset right after
		// the request is issued.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				
				syncCommentList(false, false, false);
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}

	// 返回
	public void btnBack(View v) {
		// Goes back to FjjDetailWebActivity through the helper rather than calling finish().
		ActivityHelper.switchActivityByReorder2Front(this, FjjDetailWebActivity.class,
				true);
	}
	// 定义列表ViewHolder
	private class CommentHolder {
		/**
		 * The holder is stored as the row's tag, so a recycled row reuses these references instead
		 * of calling findViewById again.
		 */
		public TextView tvUserName;
		public TextView tvTime;
		public TextView tvContent;
	}
	/**
	 * ListView Adapter
	 */
	public class FjjCommonListViewAdapter extends BaseAdapter {
		private LayoutInflater mInflater = null;
		private Context context = null;
		// 评论列表
		private ArrayList<QfenActivityCommentVO> commentList;

		public FjjCommonListViewAdapter(Context context) {
			this.context = context;
		}

		public FjjCommonListViewAdapter(Context context,
				ArrayList<QfenActivityCommentVO> commentList) {
			super();
			this.context = context;
			this.mInflater = LayoutInflater.from(context);
			this.commentList = commentList;
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows.
			return (commentList == null) ? 0 : commentList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			CommentHolder holder;
			// 判断是否已经创建convertView
			if (convertView == null) {
				// A new row is inflated only when the ListView offers no recycled view; otherwise
				// the holder is read back from the tag.
				convertView = mInflater.inflate(R.layout.fjj_comment_listview_item, null);
				
				holder = new CommentHolder();
				holder.tvUserName = (TextView) convertView.findViewById(R.id.fjj_comment_item_username);
				holder.tvTime = (TextView) convertView.findViewById(R.id.fjj_comment_item_time);
				holder.tvContent = (TextView) convertView.findViewById(R.id.fjj_comment_item_content);
				convertView.setTag(holder);
			} else {
				holder = (CommentHolder) convertView.getTag();
			}
			holder.tvUserName.setText(commentList.get(position).userName);
			// The comment time is formatted by APPCommonMethod.date2DefaultString.
			holder.tvTime.setText(APPCommonMethod.date2DefaultString(commentList.get(position).commentTime));

			// Prefixing with an empty string turns any value, null included, into a String for
			// setText.
			holder.tvContent.setText(""+commentList.get(position).commentContent);
			return convertView;
		}

		public void refreshData(ArrayList<QfenActivityCommentVO> commentList) {
			this.commentList = commentList;
		}
	}
}
