/*
 * Lists the activities of one tag, fetched five rows at a time from a server, under an ad banner
 * carousel that serves as the list header. onCreate reads the tag id and sets the layout. initData
 * then shows a loading dialog and starts two requests: one for the first list page and one for the
 * ads. activityList and currentPage are shared by the list request, the adapter and the row click
 * handler, so each successful page appends rows and advances the page. Pulling down reloads from
 * page 1 and clears cached pages, and pulling up loads the next page.
 */
package com.pelvodex.mobile.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.pelvodex.mobile.R;
import com.pelvodex.mobile.common.APPCommonMethod;
import com.pelvodex.mobile.common.ActivityHelper;
import com.pelvodex.mobile.common.ImageViewLoader;
import com.pelvodex.mobile.common.UIHelper;
import com.pelvodex.mobile.common.URLBuilder;
import com.pelvodex.mobile.common.http.APPHttpRequest;
import com.pelvodex.mobile.constants.enums.DICT_AD_TYPE;
import com.pelvodex.mobile.mgr.AppContext;
import com.pelvodex.mobile.model.QfenActivityVO;
import com.pelvodex.mobile.model.QfenAd;
import com.pelvodex.mobile.model.ResultDataModel;
import com.pelvodex.mobile.view.PullToRefreshView;
import com.pelvodex.mobile.view.adapter.ActivityListViewAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TagActivityListActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener {
	
	public Context context = null;
	PullToRefreshView pullToRefreshView;
	private ListView listView;
	private View listViewHeaderView;
	private ActivityListViewAdapter listViewAdapter;
	private PageViewHolder pageViewHolder;
	/**
	 * Backs both the adapter and the row click handler. A refresh clears it only when the new page
	 * arrives.
	 */
	private ArrayList<QfenActivityVO> activityList = new ArrayList<QfenActivityVO>();
	private ProgressDialog processDialog;
	/**
	 * Next page to request. It starts at 1 and grows by one after each successful page.
	 */
	private int currentPage = 1;
	// 参数
	public static String keyword = "";
	/**
	 * These static values are shared by all instances until changed. TITLE becomes the screen
	 * title. LIST_TYPE (sent as "-1" by default) and keyword go into each list request.
	 */
	public static String TITLE = "活动";
	public static int LIST_TYPE = -1;
	private String tagId = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		context = this;
		// getStringExtra gives null when the intent has no "tagId" extra, and that null replaces
		// the "" default.
		tagId = getIntent().getStringExtra("tagId");
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.tag_activity_list_activity);
		initData();
	}
	@Override
	public void initViews() {
		TextView textViewTitle = (TextView)findViewById(R.id.activity_title_tv);
		textViewTitle.setText(TITLE);
		initPullToRefreshView();
		initListView();
	}
	@Override
	public void addListeners() {
	}

	/**
	 * 初始化列表
	 */
	private void initListView() {
		
		try {
			
			listView = (ListView) this.findViewById(R.id.listView1);
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			listViewHeaderView = inflater.inflate(R.layout.fragment_main_ad, null);
			// The header is added before setAdapter, which older ListView versions require.
			// Because it is added as not selectable, it does not trigger the item click handler.
			listView.addHeaderView(listViewHeaderView, null, false);
			listViewAdapter = new ActivityListViewAdapter(this,activityList);
			listView.setAdapter(listViewAdapter);
			listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					
					Bundle bundle = new Bundle();
					// Positions count the header rows, so with one header a tap on the first row
					// arrives as 1 and maps to index 0.
					position -= listView.getHeaderViewsCount();
					bundle.putString("exhibition_id", activityList.get(position).id);
					bundle.putSerializable("activityVO", activityList.get(position));
					Intent intent = new Intent(context,FjjDetailWebActivity.class);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			});
			
			
			// The holder reads listViewHeaderView, so it is built only after the header is
			// inflated.
			pageViewHolder = new PageViewHolder();
			pageViewHolder.init();
			pageViewHolder.initUI();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 
	 * 初始化刷新控件
	 */
	private void initPullToRefreshView() {
		
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pullToRefreshView);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);
		pullToRefreshView.setLastUpdated(new Date().toLocaleString());
	}
	

	public void btnBackClick(View view) {
		finish();
	}

	
	/** 
	 * 初始化数据
	 */
	private void initData() {
		
		// The dialog is indeterminate and cannot be cancelled. Only the list request callbacks
		// close it; the ad callbacks leave it alone.
		processDialog = ProgressDialog.show(this,null,"正在加载，请稍候...", true, false);// 正在加载，请稍候
		processDialog.show();
		syncRequestList(false,false,false);
		syncRequestAdList();
	}
	/**
	 * 同步请求数据
	 */
	public void syncRequestList(boolean isRefresh,boolean deletePageCache,boolean deleteAllCache){
		
		// A refresh restarts from page 1 before the URL is built.
		if( isRefresh ){
			currentPage = 1;
		}
		String url = URLBuilder.newBuilder("http://www.company.example/mobile/api/public/activity/tagActivityList")
				.addParam("page", currentPage + "")
				.addParam("rows", "5")
				.addParam("listType", LIST_TYPE + "")
				.addParam("tagId",tagId)//活动标签id
				.addParam("keyword", keyword)
				.newURL();
		// The "TAG_ACTIVITY_" tag passed here is the same prefix that a refresh later hands to
		// deleteAllCache.
		APPHttpRequest.getInstance().syncGETRequest(url,true,"TAG_ACTIVITY_", false, new APPHttpRequest.APPHttpRequestCallback() {

			@Override
			public void beforeRequest() {
			}
			
			@SuppressWarnings("unchecked")
			@Override
			public void success(ResultDataModel rdm) {
				
				UIHelper.cancleProcessDialog(processDialog);
				// Old rows are dropped only at this point, so they stay on screen until the
				// reloaded page arrives. Cached pages are deleted only when online and when the
				// caller asks for it.
				if( isRefresh ){
					activityList.clear();
					currentPage = 1;
					if( AppContext.getInstance().isNetworkConnected() && deleteAllCache){
						APPHttpRequest.getInstance().deleteAllCache("TAG_ACTIVITY_");
					}
				}
				Type typeOfT = new TypeToken<List<QfenActivityVO>>() {}.getType();
				
				ArrayList<QfenActivityVO> list = (ArrayList<QfenActivityVO>) rdm.data2ModelList(typeOfT);
				activityList.addAll(list);
				// Worked example: after the first load currentPage is 2. A pull up then asks for
				// page 2 and leaves the counter at 3. A pull down asks for page 1, clears the list
				// and ends at 2.
				++ currentPage;
				listViewAdapter.refreshData(activityList);
				listViewAdapter.notifyDataSetChanged();
			}
			
			@Override
			public void noData(ResultDataModel rdm) {
				
				// currentPage is not advanced here, so the next pull up asks for the same page
				// again.
				UIHelper.cancleProcessDialog(processDialog);
				UIHelper.ToastMessage(TagActivityListActivity.this,"没有更多活动数据了!");
			}
			
			@Override
			public void networkNotConnected() {
				
				UIHelper.cancleProcessDialog(processDialog);
				UIHelper.ToastMessage(TagActivityListActivity.this,R.string.network_not_connected);
			}
			
			@Override
			public void failure(ResultDataModel rdm) {
				
				UIHelper.cancleProcessDialog(processDialog);
				// Shows the server's error text as given.
				String errorMsg = rdm.getErrorMsg();
				UIHelper.ToastMessage(TagActivityListActivity.this,errorMsg);
			}
		});
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		
		// When offline, the user is told at once and the indicator is closed, but the delayed
		// request below is still scheduled.
		if(!AppContext.getInstance().isNetworkConnected()){
			UIHelper.ToastMessage(this, R.string.network_not_connected);
			pullToRefreshView.onFooterRefreshComplete();
		}
		// After a one second delay, the next page is requested. The indicator closes as soon as
		// syncRequestList returns, not from the request callbacks.
		pullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				syncRequestList(false,false,false);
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
				
				// All three flags set: restart at page 1, clear the list on success, and delete
				// cached pages when online.
				syncRequestList(true,true,true);
				pullToRefreshView.onHeaderRefreshComplete("更新于:"+ new Date().toLocaleString());
			}
		}, 1000);
	}
	
	@Override
	protected void onRestart() {
		
		super.onRestart();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Owns the ad carousel inside the list header: the ViewPager, one dot and one ImageView per
	 * ad, and which dot is lit. It reads the outer header view and context, so init must run
	 * before initUI and refreshViewPager.
	 */
	class PageViewHolder {
		
		public LinearLayout linearLayoutDotContainer;
		public ViewPager viewPagerImage;
		private ViewPagerAdapter viewPagerAdapter;
		
		private ArrayList<View> dotList = new ArrayList<View>();
		private ArrayList<ImageView> imageViewList = new ArrayList<ImageView>();
		private int currentItem; // 当前页面
		/**
		 * Index of the dot currently lit, so the next page change can switch it back to normal.
		 */
		private int oldPosition = 0;

		public void init() {
			linearLayoutDotContainer = (LinearLayout) listViewHeaderView.findViewById(R.id.linearLayoutDotContainer);
			viewPagerImage = (ViewPager) listViewHeaderView.findViewById(R.id.viewPagerImage);
		}

		public void initUI() {
			viewPagerAdapter = new ViewPagerAdapter(this);
			viewPagerImage.setAdapter(viewPagerAdapter);
			viewPagerImage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				//页面选中
				@Override
				public void onPageSelected(int position) {
					
					// Example: moving from page 0 to page 1 dims dot 0, lights dot 1 and stores 1.
					dotList.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
					dotList.get(position).setBackgroundResource(R.drawable.dot_focused);
					oldPosition = position;
					currentItem = position;
				}

				//页面滚动
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					
				}

				//页面状态改变
				@Override
				public void onPageScrollStateChanged(int state) {
					
				}
			});
		}

		/** 
		 * 刷新ViewPager 
		 */
		public void refreshViewPager(List<QfenAd> list) {
			
			// The carousel is rebuilt from scratch: old dots and images are dropped and the pager
			// scrolls back to the start. An empty list leaves no dots and no pages.
			linearLayoutDotContainer.removeAllViews();
			imageViewList.clear();
			dotList.clear();
			viewPagerImage.scrollTo(0, 0);
			
			for (int i = 0; i < list.size(); i++) {
				
				final QfenAd ad = list.get(i);
				View dot;
				// The first dot starts lit, matching the first page shown.
				if (i == 0) {
					dot = newDotView(true);
				} else {
					dot = newDotView(false);
				}
				linearLayoutDotContainer.addView(dot); // 动态创建多个点，点特效：选中的点是实心，未选中的是空心
				dotList.add(dot);

				ImageView iv = newImageView();
				
				// The placeholder shows until the banner image loads from the file server path.
				ImageViewLoader.getInstance(context).fromUrl(iv, "http://www.company.example/fileserver"+ ad.bannerImageUrl,R.drawable.ic_ad_test);
				imageViewList.add(iv);
				iv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						// The ad type decides what a tap does. A link ad opens whatever app
						// handles its URI, a site ad opens AdWebActivity with the ad, and an
						// activity ad opens the activity detail screen. An empty link, content or
						// activity makes the tap do nothing.
						String type = ad.adType.toString();
						
						if (DICT_AD_TYPE.AD_TYPE_LINK.getDictCode().equals(type)) {
							
							try {
								if( APPCommonMethod.isEmptyOrNull(ad.linkUrl) ){
									return;
								}
								Uri uri = Uri.parse(ad.linkUrl);
								Intent intent = new Intent(Intent.ACTION_VIEW, uri);
								startActivity(intent);
							} catch (Throwable t) {
								t.printStackTrace();
								UIHelper.alert(context, "提示", ad.linkUrl + "链接打开失败!");
							}
						}
						if (DICT_AD_TYPE.AD_TYPE_SITE.getDictCode().equals(type)) {
							
							if( APPCommonMethod.isEmptyOrNull(ad.content) ){
								return;
							}
							Bundle bundle = new Bundle();
							bundle.putSerializable("ad", ad);
							ActivityHelper.switchActivityByReorder2Front(context,AdWebActivity.class, bundle);
						}
						if (DICT_AD_TYPE.AD_TYPE_ACTIVITY.getDictCode().equals(type)) {
							
							if( APPCommonMethod.isEmptyOrNull(ad.activity) ){
								return;
							}
							Bundle bundle = new Bundle();
							// These are the same extras a list row tap sends, so the detail screen
							// gets the id and the activity object either way.
							bundle.putString("exhibition_id", ad.activityId);
							bundle.putSerializable("activityVO", ad.activity);
							ActivityHelper.switchActivityByReorder2Front(context,FjjDetailWebActivity.class, bundle);
						}
					}
				});
			}
			// Called after the image list is refilled, because the adapter reads its count
			// straight from that list.
			viewPagerAdapter.notifyDataSetChanged();
		}
		
		

		/** 
		 * 点
		 */
		public View newDotView(boolean focus) {
			// Inflated against the container with attachToRoot false, so the dot gets the
			// container's layout params and the caller adds it.
			View dotView = LayoutInflater.from(context).inflate(
					R.layout.app_viewpager_dotview, linearLayoutDotContainer, false);
			if( focus ){
				dotView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.dot_focused));
			}else{
				dotView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.dot_normal));
			}
			return dotView;
		}

		/** 
		 * newImageView
		 */
		public ImageView newImageView() {

			ImageView iv1 = new ImageView(context);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,// 宽度
					ViewGroup.LayoutParams.MATCH_PARENT);// 高度
			iv1.setLayoutParams(params);
			// CENTER_CROP fills the whole page and crops the overflow, keeping the aspect ratio.
			iv1.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv1.setImageResource(R.drawable.ic_ad_test);
			return iv1;
		}
		
		

		 
	}

	/**
	 * Serves the holder's ImageViews as pages. Each position reuses its single ImageView, which is
	 * added on instantiate and removed on destroy.
	 */
	private class ViewPagerAdapter extends PagerAdapter {

		PageViewHolder pageViewHolder;

		public ViewPagerAdapter(PageViewHolder pageViewHolder) {

			this.pageViewHolder = pageViewHolder;
		}

		@Override
		public int getCount() {
			return pageViewHolder.imageViewList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself, so an identity check is enough to match
			// them.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup view, int position, Object object) {

			((ViewPager) view)
					.removeView(pageViewHolder.imageViewList.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			((ViewPager) view).addView(pageViewHolder.imageViewList.get(position));
			return pageViewHolder.imageViewList.get(position);
		}
	}
	
	public void syncRequestAdList(){
		
		String url = "http://www.company.example/mobile/api/public/ad/list";
		// Ad results only feed the carousel. Failures show toasts, and parsing errors are printed
		// and skipped.
		APPHttpRequest.getInstance().syncGETRequest(url, false, null, true, new APPHttpRequest.APPHttpRequestCallback() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void success(ResultDataModel rdm) {
				
				try {
					Type typeOfT = new TypeToken<List<QfenAd>>() {}.getType();
					ArrayList<QfenAd> list = (ArrayList<QfenAd>) rdm.data2ModelList(typeOfT);
					pageViewHolder.refreshViewPager(list);
				} catch (Exception e) {
					
					e.printStackTrace();
				}
			}
			
			@Override
			public void noData(ResultDataModel rdm) {
				
				UIHelper.ToastMessage(context,"没有活动广告数据!");
			}
			
			@Override
			public void networkNotConnected() {
				
				UIHelper.ToastMessage(context,R.string.network_not_connected);
			}
			
			@Override
			public void failure(ResultDataModel rdm) {
				
				UIHelper.ToastMessage(context,"活动广告数据获取失败!");
			}
			
			@Override
			public void beforeRequest() {
				
				
			}
		});
	}
	
	
}
