/*
 * Shows one publicity activity in a header and, under it, the paged list of users who shared it,
 * with a total count. onCreate reads the activity from the launching Intent. initData shows a
 * progress dialog, fills the header and requests page 1. Each successful reply appends that page's
 * shares to activityShareList, advances currentPage and updates the count. Pulling the header
 * reloads from page 1 and clears cached pages, pulling the footer fetches the next page, and
 * tapping a row opens that share's user detail screen. initData uses pageViewHolder, so initViews
 * must have run before it.
 */
package com.pelvodex.mobile.activity.activitymanager.share;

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
import com.pelvodex.mobile.adapter.activitymanager.MyPublicityActivityUserShareListViewAdapter;
import com.pelvodex.mobile.common.APPCommonMethod;
import com.pelvodex.mobile.common.BitmapManager;
import com.pelvodex.mobile.common.UIHelper;
import com.pelvodex.mobile.common.http.APPHttpRequest;
import com.pelvodex.mobile.mgr.AppContext;
import com.pelvodex.mobile.model.QfenActivityShare;
import com.pelvodex.mobile.model.QfenActivityVO;
import com.pelvodex.mobile.model.ResultDataModel;
import com.pelvodex.mobile.view.PullToRefreshView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 活动大纲宣传详情
 * */
public class MyPublicityActivityDetailActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener{
	private PageViewHolder pageViewHolder;
	private ListView listView;
	/**
	 * Backing list given to the adapter in initListView; only the success callback changes it.
	 */
	private ArrayList<QfenActivityShare> activityShareList = new ArrayList<QfenActivityShare>();
	private MyPublicityActivityUserShareListViewAdapter listViewAdapter;
	PullToRefreshView pullToRefreshView;
	/**
	 * 1-based page to request next; it advances only on success, so after the first load it is 2.
	 */
	private int currentPage = 1;
	private ProgressDialog processDialog;
	
	/**
	 * Activity whose shares are listed; when it is null, initData shows an alert and makes no
	 * request.
	 */
	private QfenActivityVO activityVO;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = this.getIntent();
		activityVO = (QfenActivityVO) intent.getSerializableExtra(QfenActivityVO.class.getName());
		
		setContentView(R.layout.activity_manager_my_publicity_detail_activity);
		
		this.initData();
	}

	@Override
	public void initViews() {
		pageViewHolder = new PageViewHolder();
		pageViewHolder.init(this);
		
		this.initPullToRefreshView();
		this.initListView();
	}

	@Override
	public void addListeners() {
		
	}
	
	private void initListView() {
		listView = (ListView)this.findViewById(R.id.listView1);
		listViewAdapter  = new MyPublicityActivityUserShareListViewAdapter(this, activityShareList);
		listView.setAdapter(listViewAdapter);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row's share comes from the adapter's holder in the view tag and is passed
				// under its class name; unlike the order screen, no other object goes along.
				MyPublicityActivityUserShareListViewAdapter.ListViewHolder viewHolder = (MyPublicityActivityUserShareListViewAdapter.ListViewHolder) view.getTag();
				QfenActivityShare activityShare = viewHolder.activityShare;
				
				Intent intent = new Intent(MyPublicityActivityDetailActivity.this, MyPublicityActivityUserDetailActivity.class);
				Bundle bundle = new Bundle();
		    	bundle.putSerializable(QfenActivityShare.class.getName(), activityShare);
		    	intent.putExtras(bundle);
		    	
		    	MyPublicityActivityDetailActivity.this.startActivity(intent);
			}
		});
	}
	
	private void initPullToRefreshView() {
		pullToRefreshView = (PullToRefreshView) this.findViewById(R.id.pullToRefreshView);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
		pullToRefreshView.setLastUpdated(new Date().toLocaleString());
	}

	private void initData() {
		if(activityVO == null){
			UIHelper.alert(this, "提示", "活动数据获取失败!");
			return;
		}
		
		// Not cancellable; it stays up until a request callback dismisses it.
		processDialog  = ProgressDialog.show(this, null,"正在加载，请稍候...",true,false);
		processDialog.show();
		
		// The header is filled from the Intent data before the request, so it shows even if
		// loading fails.
		pageViewHolder.setDataModel(activityVO);
		syncRequestList(false,false,false);
	}
	
	/**
	 * The URL is built from currentPage, a fixed size of 5 rows and the activity id, e.g.
	 * page=2&rows=5&activityId=… on the second load. Replies are cached under the
	 * "MY_PUBLICITY_ACTIVITY_SHARE_USER_" prefix, which a full refresh deletes.
	 */
	public void syncRequestList(boolean isRefresh ,boolean deletePageCache,boolean deleteAllCache){
		if(isRefresh){
			currentPage = 1;
		}
		
		String url = "http://www.mall.example/mobile/api/my/publicity/userShareList"  + "?page=" + currentPage + "&rows=5&activityId="+activityVO.id;
		APPHttpRequest.getInstance().syncGETRequest(url,false, "MY_PUBLICITY_ACTIVITY_SHARE_USER_", false,
				new APPHttpRequest.APPHttpRequestCallback() {
					
					@Override
					public void beforeRequest() {
						
					}

					@Override
					public void success(ResultDataModel rdm) {
						UIHelper.cancleProcessDialog(processDialog);
						
						// The list is cleared only once a refresh reply arrives, so a failed
						// refresh keeps the old rows; currentPage goes back to 1 so that the
						// increment below leaves it at 2.
						if(isRefresh){
							activityShareList.clear();
							currentPage = 1;
							if(AppContext.getInstance().isNetworkConnected() && deleteAllCache){
								APPHttpRequest.getInstance().deleteAllCache("MY_PUBLICITY_ACTIVITY_SHARE_USER_");
							}
						}
						Type typeOfT = new TypeToken<List<QfenActivityShare>>(){}.getType();
						// Shares are read with the "list" key of the reply, and the count further
						// down with the "count" key.
						ArrayList<QfenActivityShare> list = (ArrayList<QfenActivityShare>) rdm.data2ModelList(typeOfT, "list");
						activityShareList.addAll(list);
						currentPage++;
						listViewAdapter.refreshData(activityShareList);
						listViewAdapter.notifyDataSetChanged();
						
						// The count is updated on each successful page, footer loads included;
						// noData and failure replies leave the last count on screen.
						pageViewHolder.updateStatistics(rdm.getStringOfData("count"));
					}

					@Override
					public void noData(ResultDataModel rdm) {
						UIHelper.cancleProcessDialog(processDialog);
						// currentPage is not advanced, so the next footer pull asks for this page
						// again.
						UIHelper.ToastMessage(MyPublicityActivityDetailActivity.this, "没有更多推广用户数据了!");
					}

					@Override
					public void failure(ResultDataModel rdm) {
						UIHelper.cancleProcessDialog(processDialog);
						
						String	errorMsg = rdm.getErrorMsg();
						UIHelper.ToastMessage(MyPublicityActivityDetailActivity.this, errorMsg);
					}
					
					@Override
					public void networkNotConnected() {
						UIHelper.cancleProcessDialog(processDialog);
						UIHelper.ToastMessage(MyPublicityActivityDetailActivity.this, R.string.network_not_connected);
					}
				});
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		
		// This branch does not return, so the delayed request is posted whether or not the device
		// is online.
		if(!AppContext.getInstance().isNetworkConnected()){
			UIHelper.ToastMessage(this, R.string.network_not_connected);
			pullToRefreshView.onFooterRefreshComplete();
		}
		
		// After one second, the page in currentPage is requested without clearing any cache; the
		// spinner stops as soon as the call returns.
		pullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				MyPublicityActivityDetailActivity.this.syncRequestList(false,false,false);
				pullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		
		if(!AppContext.getInstance().isNetworkConnected()){
			UIHelper.ToastMessage(this, R.string.network_not_connected);
			pullToRefreshView.onHeaderRefreshComplete();
		}
		pullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Passing true for all three flags resets to page 1 and lets success clear the
				// list and the cached pages.
				MyPublicityActivityDetailActivity.this.syncRequestList(true,true,true);
				pullToRefreshView.onHeaderRefreshComplete("更新于:" + new Date().toLocaleString());
			}
		}, 1000);
	}

	public void btnBackClick(View v){
		finish();
	}
	
	/**
	 * Finds the header views and fills them; init must run before setDataModel and
	 * updateStatistics, which write to the views it finds.
	 */
	private final class PageViewHolder {
		public QfenActivityVO activity;
		
		// 活动标题图片
		public ImageView imageViewActivity;
		// 活动标题
		public TextView textViewActivityTitle;
		// 活动开始和结束时间
		public TextView textViewActivityTime;
		// 活动地址
		public TextView textViewActivityAddr;
		
		public TextView textViewStatistic;
		
		private BitmapManager bitmapManager;
		
		public void init(Activity activity){
			// With a null activity, no view is looked up and no bitmap manager is created.
			if(activity != null){
				imageViewActivity = (ImageView) activity.findViewById(R.id.imageViewActivity);
				textViewActivityTitle = (TextView) activity.findViewById(R.id.textViewActivityTitle);
				textViewActivityTime = (TextView) activity.findViewById(R.id.textViewActivityTime);
				textViewActivityAddr = (TextView) activity.findViewById(R.id.textViewActivityAddr);
				textViewStatistic = (TextView) activity.findViewById(R.id.textViewStatistic);
				bitmapManager = new BitmapManager(BitmapFactory.decodeResource(activity.getResources(),
						R.drawable.unload_pic));
			}
		}
		
		public void setDataModel(QfenActivityVO activity){
			if(activity != null){
				// Keeps the activity last shown; a null argument leaves both it and the views
				// unchanged.
				this.activity = activity;
				// 载入活动标题图片
				String imgURL = "http://www.mall.example/fileserver" + activity.iconImageUrl;
				bitmapManager.loadBitmap(imgURL, imageViewActivity);
				imageViewActivity.setScaleType(ImageView.ScaleType.CENTER_CROP);
				
				textViewActivityTitle.setText(activity.title);
				
				// Both dates go through the default year-month-day formatter and are joined with a
				// tilde.
				String time = "时间："+APPCommonMethod.date2DefaultYMDString(activity.startTime)+"~"+APPCommonMethod.date2DefaultYMDString(activity.endTime);
				textViewActivityTime.setText(time);
				String addr="地址："+APPCommonMethod.null2String(activity.address);
				textViewActivityAddr.setText(addr);
			}
		}
		
		/**
		 * A null count shows (0); otherwise the value is wrapped in parentheses, so "12" shows as
		 * (12).
		 */
		public void updateStatistics(String count){
			if(count != null){
				textViewStatistic.setText("("+count+")");
			}else{
				textViewStatistic.setText("(0)");
			}
		}
		
	}
}
