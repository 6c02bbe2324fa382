/*
 * Shows a screen with three swipeable tabs (orders, shared activities and joined activities), each
 * a pull-to-refresh list filled page by page from the server. initViews wires the buttons, builds
 * the pager and its three pages, then attaches an adapter to the list inside each page; initData
 * sends one request per tab, and every callback dismisses one shared progress dialog. Each tab
 * keeps its own backing list and next-page counter. A header pull resets the counter, clears the
 * list and drops that tab's cache, and a footer pull appends the next five-row page. A cursor
 * image under the tab labels slides to the selected tab.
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
import com.pelvodex.mobile.activity.activitymanager.share.MyShareActivityProfitListActivity;
import com.pelvodex.mobile.adapter.ActivityOrderListViewAdapter;
import com.pelvodex.mobile.adapter.ActivityOrderListViewHolder;
import com.pelvodex.mobile.adapter.ActivityShareListViewAdapter;
import com.pelvodex.mobile.adapter.ActivityShareListViewHolder;
import com.pelvodex.mobile.common.ActivityHelper;
import com.pelvodex.mobile.common.UIHelper;
import com.pelvodex.mobile.common.http.APPHttpRequest;
import com.pelvodex.mobile.mgr.AppContext;
import com.pelvodex.mobile.model.QfenActivityShareVO;
import com.pelvodex.mobile.model.QfenActivityVO;
import com.pelvodex.mobile.model.QfenOrder;
import com.pelvodex.mobile.model.ResultDataModel;
import com.pelvodex.mobile.view.PullToRefreshView;
import com.pelvodex.mobile.view.adapter.ActivityListViewAdapter;
import com.pelvodex.mobile.view.adapter.ActivityListViewHolder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Serves as both header and footer refresh listener for all three PullToRefreshView instances, and
 * tells them apart by view id.
 */
public class ActivityActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener{

	private TextView tabTextViewActivityShare, tabTextViewActivityOrder, tabTextViewActivityJoin;
	private List<TextView> tabTextViews;
	private View tabViewActivityShare, tabViewActivityOrder, tabViewActivityJoin;
	private List<View> tabViews;
	private ViewPager viewPager;
	private ImageView imageView;
	/**
	 * Left shift of the cursor image in pixels, set in initTabCursorBar; the page listener also
	 * uses it to compute the per-tab step.
	 */
	private int offset = 0;
	/**
	 * Width in pixels of the cursor_bar drawable, used together with offset.
	 */
	private int bmpW;
	/**
	 * Position of the currently selected page; onPageSelected uses it as the animation start and
	 * to reset the old label's color.
	 */
	private int tabIndex = 0;

	private ListView activityShareListView;
	private ActivityShareListViewAdapter activityShareListViewAdapter = null;
	private ArrayList<QfenActivityShareVO> activityShareVOList = new ArrayList<QfenActivityShareVO>();
	/**
	 * Page number sent in the next share request. It starts at 1 and rises by one after each
	 * successful page.
	 */
	private int currentPageActivityShare=1;
	
	private ListView activityOrderListView;
	private ActivityOrderListViewAdapter activityOrderListViewAdapter = null;
	private ArrayList<QfenOrder> activityOrderList = new ArrayList<QfenOrder>();
	/**
	 * Next order page to request, following the same rule as the share counter.
	 */
	private int currentPageActivityOrder=1;
	
	private ListView activityJoinListView=null;
	private ActivityListViewAdapter activityJoinListViewAdapter = null;
	private ArrayList<QfenActivityVO> activityVOList = new ArrayList<QfenActivityVO>();
	/**
	 * Next join page to request, following the same rule as the share counter.
	 */
	private int currentPageActivityJoin=1;
	
	/**
	 * One dialog shared by all three list requests; whichever callback runs first dismisses it.
	 */
	private ProgressDialog processDialog;
	
	PullToRefreshView pullToRefreshViewActivityShare;
	PullToRefreshView pullToRefreshViewActivityOrder;
	PullToRefreshView pullToRefreshViewActivityJoin;
	
	public static final int INIT_LIST_HD = 1;
	public static final int INIT_LIST_CY = 2;
	public static final int INIT_LIST_SC = 3;
	public static final int PAGE_LIST_HD = 4;
	public static final int PAGE_LIST_CY = 5;
	public static final int PAGE_LIST_SC = 6;
	public static final int RELOGIN = 7;

	/**
	 * Pager index that onResume jumps to: 0 orders, 1 shares, 2 joins.
	 */
	public static int showTabIndex=0;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any Throwable from layout setup or the first load is only printed, so the activity stays
		// open.
		try {
			setContentView(R.layout.activity_activity);
			initData();
		} catch (Throwable e) {

			e.printStackTrace();
		}
	}
	
	/**
	 * Order matters: initTab inflates the three pages that initListViews then searches for their
	 * list views, and the dialog is created last.
	 */
	public void initViews() {
		initBackBtn();
		initPubActivity();
		initTab();
		initListViews();
		// Indeterminate and not cancelable, so it stays up until a request callback cancels it.
		processDialog=ProgressDialog.show(this, null, "正在加载，请稍候...", true,false); 
	}
	
	public void addListeners() {
		
	}
	
	private void initPubActivity() {
		Button btnPubActivity=(Button)findViewById(R.id.btn_pub_activity);
		btnPubActivity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens CooperationActivity with no bundle.
				ActivityHelper.switchActivity(ActivityActivity.this, CooperationActivity.class, null, false);				
			}
		});		
	}

	private void initBackBtn() {
		Button btnBack = (Button) findViewById(R.id.aa_btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes this screen, returning to whatever started it.
				ActivityActivity.this.finish();
			}
		});
	}

	private void initTab(){
		// Must run before initTabViewPager, because the page-change listener built there reads
		// offset and bmpW when it is constructed.
		initTabCursorBar();
		initTabTextView();
		initTabViewPager();
	}
	
	private void initTabCursorBar() {
		imageView = (ImageView) findViewById(R.id.cursor);
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.cursor_bar).getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// Example: screen width 1080 and bitmap width 60 give offset = (360 - 60) / 3 = 100.
		offset = (screenW/3 - bmpW)/3;
		Matrix matrix = new Matrix();
		// Shifts the cursor image right by offset through its image matrix, without changing its
		// layout position.
		matrix.postTranslate(offset, 0);
		imageView.setImageMatrix(matrix);
	}
	
	private void initTabTextView() {
		// Labels are added in the same order as the pager pages (order, share, join), because
		// onPageSelected indexes this list by page position.
		tabTextViews = new ArrayList<TextView>();
		tabTextViewActivityOrder = (TextView) findViewById(R.id.aa_text3);
		tabTextViewActivityOrder.setTag(Integer.valueOf(3));
		tabTextViews.add(tabTextViewActivityOrder);

		tabTextViewActivityShare = (TextView) findViewById(R.id.aa_text2);
		tabTextViewActivityShare.setTag(Integer.valueOf(2));
		tabTextViews.add(tabTextViewActivityShare);

		tabTextViewActivityJoin = (TextView) findViewById(R.id.aa_text4);
		tabTextViewActivityJoin.setTag(Integer.valueOf(4));
		tabTextViews.add(tabTextViewActivityJoin);

		// The indices passed here are pager positions: share is 1, order is 0, join is 2, matching
		// the page order built in initTabViewPager.
		tabTextViewActivityShare.setOnClickListener(new TabTextViewOnClickListener(1));
		tabTextViewActivityOrder.setOnClickListener(new TabTextViewOnClickListener(0));
		tabTextViewActivityJoin.setOnClickListener(new TabTextViewOnClickListener(2));
	}
	
	private void initTabViewPager(){
		viewPager = (ViewPager) findViewById(R.id.vPager);
		tabViews = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		
		// The pages are inflated with no parent; the pager adapter attaches and detaches them
		// later.
		tabViewActivityShare = inflater.inflate(R.layout.activity_lay2, null);
		tabViewActivityOrder = inflater.inflate(R.layout.activity_lay_order, null);
		tabViewActivityJoin = inflater.inflate(R.layout.activity_lay_join, null);

		// 活动 PullToRefreshView
	    pullToRefreshViewActivityShare = (PullToRefreshView) tabViewActivityShare.findViewById(R.id.activityLay2_pull_refresh_view);
	    // This activity handles refresh for all three views, and the callbacks branch on the view
	    // id.
	    pullToRefreshViewActivityShare.setOnHeaderRefreshListener(this);
	    pullToRefreshViewActivityShare.setOnFooterRefreshListener(this);
	    // Seeds the "last updated" label with the current local date and time.
	    pullToRefreshViewActivityShare.setLastUpdated(new Date().toLocaleString());
	    
		// 订单 PullToRefreshView
	    pullToRefreshViewActivityOrder = (PullToRefreshView) tabViewActivityOrder.findViewById(R.id.pullToRefreshViewActivityOrder);
	    pullToRefreshViewActivityOrder.setOnHeaderRefreshListener(this);
	    pullToRefreshViewActivityOrder.setOnFooterRefreshListener(this);
	    pullToRefreshViewActivityOrder.setLastUpdated(new Date().toLocaleString());
	    
		// 参与 PullToRefreshView
	    pullToRefreshViewActivityJoin = (PullToRefreshView) tabViewActivityJoin.findViewById(R.id.pullToRefreshViewActivityJoin);
	    pullToRefreshViewActivityJoin.setOnHeaderRefreshListener(this);
	    pullToRefreshViewActivityJoin.setOnFooterRefreshListener(this);
	    pullToRefreshViewActivityJoin.setLastUpdated(new Date().toLocaleString());
    
	    // Page 0 is orders, 1 is shares and 2 is joins. tabTextViews and the click indices depend
	    // on this order.
	    tabViews.add(tabViewActivityOrder);
		tabViews.add(tabViewActivityShare);
		tabViews.add(tabViewActivityJoin);
		
		viewPager.setAdapter(new TabViewPagerAdapter(tabViews));
		viewPager.setCurrentItem(0);
		// The listener is attached after selecting page 0, so tabIndex stays 0 until the first
		// real page change.
		viewPager.setOnPageChangeListener(new TabViewPagerOnPageChangeListener());
	}

	/**
	 * Moves the pager to a fixed page index when its label is tapped.
	 */
	private class TabTextViewOnClickListener implements View.OnClickListener {
		private int index = 0;

		public TabTextViewOnClickListener(int position) {
			index = position;
		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(index);
		}
	};
	
	/**
	 * Serves the three views inflated up front, with no re-inflation; each page's view object
	 * doubles as its key.
	 */
	public class TabViewPagerAdapter extends PagerAdapter {
		private List<View> tabViews;
		
		public TabViewPagerAdapter(List<View> tabViews) {
			this.tabViews = tabViews;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Detaches the page's view but keeps it in the list, so the same instance returns on
			// the next instantiateItem.
			container.removeView(tabViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Adds the page view at child index 0 and returns the view itself as the key that
			// isViewFromObject compares against.
			container.addView(tabViews.get(position), 0);
			return tabViews.get(position);
		}

		@Override
		public int getCount() {
			return tabViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity comparison works because instantiateItem returns the view as the key.
			return view == object;
		}
	}

	public class TabViewPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Distance the cursor travels per tab, computed once when the listener is built. Example:
		 * offset 100 and bmpW 60 give 360, one third of a 1080-pixel screen.
		 */
		int tab1 = offset * 3 + bmpW;
		int tab2 = tab1 * 2;
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

		public void onPageScrollStateChanged(int state) {}

		/**
		 * Highlights the new label, resets the previous one, then animates the cursor from the old
		 * tab's slot to the new one.
		 */
		public void onPageSelected(int position) {
			((TextView) tabTextViews.get(position)).setTextColor(ActivityActivity.this.getResources().getColor(R.color.aa_focus_text));
			((TextView) tabTextViews.get(tabIndex)).setTextColor(ActivityActivity.this.getResources().getColor(R.color.aa_default_text));
			// Example with tab1 = 360: moving from tab 0 to tab 2 translates x from 0 to 720.
			Animation animation = new TranslateAnimation((tab1) * tabIndex, (tab1) * position, 0, 0);
			tabIndex = position;
			// Keeps the cursor at the end position, so the next animation's start (tab1 times the
			// old tabIndex) matches where it sits.
			animation.setFillAfter(true);
			animation.setDuration(300);
			imageView.startAnimation(animation);
		}
	}
	
	/** listViews start */

	private void initListViews() {
		// Must run after initTab, because each list is found inside a page view inflated there.
		// All three pages use the same list id, so the lookup is scoped to each page.
		initActivityShareListView();
		initActivityOrderListView();
		initActivityJoinListView();
	}

	private void initActivityShareListView() {
		activityShareListView=(ListView)tabViewActivityShare.findViewById(R.id.listView1);		
		activityShareListViewAdapter = new ActivityShareListViewAdapter(this, activityShareVOList);
		activityShareListView.setAdapter(activityShareListViewAdapter);
		// Sets the list to multiple-choice mode; clicks still navigate through the item click
		// listener below.
		activityShareListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		activityShareListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Expects each row view's tag to be an ActivityShareListViewHolder.
				ActivityShareListViewHolder holder=(ActivityShareListViewHolder) view.getTag();		
				Bundle bundle = new Bundle();
				// The detail screen receives the share item under the key "activityShare".
				bundle.putSerializable("activityShare", holder.activityShare);
				// 导航到 分享活动收益列表Activity
				ActivityHelper.switchActivity(ActivityActivity.this, MyShareActivityProfitListActivity.class, bundle, false);				
				
			}			
		});
	}
	
	private void initActivityOrderListView() {
		activityOrderListView=(ListView)tabViewActivityOrder.findViewById(R.id.listView1);		
		activityOrderListViewAdapter = new ActivityOrderListViewAdapter(this, activityOrderList);
		activityOrderListView.setAdapter(activityOrderListViewAdapter);
		activityOrderListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		activityOrderListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Expects each row view's tag to be an ActivityOrderListViewHolder; the order
				// travels under the key "order".
				ActivityOrderListViewHolder holder=(ActivityOrderListViewHolder) view.getTag();				
				Bundle bundle = new Bundle();
				bundle.putSerializable("order", holder.order);
				// 导航到 订单详情Activity
				ActivityHelper.switchActivity(ActivityActivity.this, OrderDetailActivity.class, bundle, false);				
			}			
		});
	}
	
	private void initActivityJoinListView() {
		activityJoinListView=(ListView)tabViewActivityJoin.findViewById(R.id.listView1);		
		activityJoinListViewAdapter = new ActivityListViewAdapter(this, activityVOList);
		activityJoinListView.setAdapter(activityJoinListViewAdapter);
		activityJoinListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		activityJoinListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Expects each row view's tag to be an ActivityListViewHolder.
				ActivityListViewHolder holder=(ActivityListViewHolder) view.getTag();				
				Bundle bundle = new Bundle();
				// Passes the activity id separately under "exhibition_id" and also the whole
				// object under "activityVO".
				bundle.putString("exhibition_id", holder.activity.id);
				bundle.putSerializable("activityVO", holder.activity);
				// 导航到 展会菜单DetailActivity
				ActivityHelper.switchActivity(ActivityActivity.this, FjjDetailWebActivity.class, bundle, false);				
			}			
		});
	}
	
	
	/**
	 * Loads one page of shared activities. isRefresh restarts at page 1 and replaces the list;
	 * otherwise the page is appended. deleteAllCache drops every cached share page after a
	 * successful refresh.
	 */
	public void syncRequestActivityShare(boolean isRefresh,boolean deletePageCache,boolean deleteAllCache){		
		// The reset happens before the URL is built, so a refresh always asks for page 1.
		if(isRefresh) currentPageActivityShare =1;
		// Pages hold five rows; the page number comes from the counter.
		String url = "http://www.app-server.example/mobile/api/activity/usersharelist?page=" + currentPageActivityShare +"&rows=5";
        // This key string is the same one later passed to deleteAllCache, which ties cached share
        // responses to this tab.
        APPHttpRequest.getInstance().syncGETRequest(url, true, "ACTIVITY_SHARE_", false, new APPHttpRequest.APPHttpRequestCallback() {
			@Override
			public void success(ResultDataModel rdm) {				
				// Every outcome dismisses the shared dialog, whichever of the three requests
				// finishes first.
				UIHelper.cancleProcessDialog(ActivityActivity.this.processDialog);				
				// On refresh, old rows are dropped only once new data has arrived, so a failed
				// refresh leaves the list as it was.
				if(isRefresh){
	                activityShareVOList.clear();
	                currentPageActivityShare =1;
	                // The cache is cleared only while the network is up and the caller asked for
	                // it.
	                if(AppContext.getInstance().isNetworkConnected() && deleteAllCache){
	                	// 如果是刷新 删除所有该Key对应的缓存
	                	APPHttpRequest.getInstance().deleteAllCache("ACTIVITY_SHARE_");
	                }
				}
				Type typeOfT = new TypeToken<List<QfenActivityShareVO>>(){}.getType();
				// Parses the response's data into share items and casts the result to ArrayList.
				ArrayList<QfenActivityShareVO> voList = (ArrayList<QfenActivityShareVO>) rdm.data2ModelList(typeOfT);//解析一层数据
				activityShareVOList.addAll(voList);
				// Example: the first load requests page 1 and leaves the counter at 2, so the next
				// footer pull asks for page 2.
				currentPageActivityShare++;
				// Hands the adapter the same list instance that this activity mutates.
				activityShareListViewAdapter.refreshData(activityShareVOList);
				//告诉adapter数据变化了，请重新加载吧～
				activityShareListViewAdapter.notifyDataSetChanged();	
			}
			@Override
			public void noData(ResultDataModel rdm) {
				UIHelper.cancleProcessDialog(ActivityActivity.this.processDialog);				
				UIHelper.ToastMessage(ActivityActivity.this, "没有更多活动数据了!");
			}
			@Override
			public void networkNotConnected() {
				UIHelper.cancleProcessDialog(ActivityActivity.this.processDialog);				
				UIHelper.ToastMessage(ActivityActivity.this, R.string.network_not_connected);
			}					
			@Override
			public void failure(ResultDataModel rdm) {
				UIHelper.cancleProcessDialog(ActivityActivity.this.processDialog);				
				// Shows the server's error message as a toast.
				String errorMsg=rdm.getErrorMsg();
				UIHelper.ToastMessage(ActivityActivity.this, errorMsg);
			}
			@Override
			public void beforeRequest() {
			}
        });
	}
	
	/**
	 * Loads orders with the same paging, refresh and cache rules as syncRequestActivityShare,
	 * using its own list, counter and key.
	 */
	public void syncRequestActivityOrder(boolean isRefresh,boolean deletePageCache,boolean deleteAllCache){		
		if(isRefresh) currentPageActivityOrder =1;
		String url = "http://www.app-server.example/mobile/api/order/list?page=" + currentPageActivityOrder +"&rows=5";
        APPHttpRequest.getInstance().syncGETRequest(url, true, "ACTIVITY_ORDER_", false, new APPHttpRequest.APPHttpRequestCallback() {
			@Override
			public void success(ResultDataModel rdm) {				
				UIHelper.cancleProcessDialog(ActivityActivity.this.processDialog);				
				if(isRefresh){
	                activityOrderList.clear();
	                currentPageActivityOrder =1;
	                if(AppContext.getInstance().isNetworkConnected() && deleteAllCache){
	                	// 如果是刷新 删除所有该Key对应的缓存
	                	APPHttpRequest.getInstance().deleteAllCache("ACTIVITY_ORDER_");
	                }
				}
				Type typeOfT = new TypeToken<List<QfenOrder>>(){}.getType();
				// Parses the response's data into QfenOrder items.
				ArrayList<QfenOrder> voList = (ArrayList<QfenOrder>) rdm.data2ModelList(typeOfT);//解析一层数据
				activityOrderList.addAll(voList);
				// The counter advances only on success; noData and failure leave it unchanged.
				currentPageActivityOrder++;
				activityOrderListViewAdapter.refreshData(activityOrderList);
				//告诉adapter数据变化了，请重新加载吧～
				activityOrderListViewAdapter.notifyDataSetChanged();	
			}
			@Override
			public void noData(ResultDataModel rdm) {
				UIHelper.cancleProcessDialog(ActivityActivity.this.processDialog);				
				UIHelper.ToastMessage(ActivityActivity.this, "没有更多定单数据了!");
			}
			@Override
			public void networkNotConnected() {
				UIHelper.cancleProcessDialog(ActivityActivity.this.processDialog);				
				UIHelper.ToastMessage(ActivityActivity.this, R.string.network_not_connected);
			}					
			@Override
			public void failure(ResultDataModel rdm) {
				UIHelper.cancleProcessDialog(ActivityActivity.this.processDialog);				
				String errorMsg=rdm.getErrorMsg();
				UIHelper.ToastMessage(ActivityActivity.this, errorMsg);
			}
			@Override
			public void beforeRequest() {
			}
        });	    
	}
	
	
	/**
	 * Loads joined activities with the same paging, refresh and cache rules as the other two
	 * request methods, using its own list, counter and key.
	 */
	public void syncRequestActivityJoin(boolean isRefresh,boolean deletePageCache, boolean deleteAllCache){	
		if(isRefresh) currentPageActivityJoin =1;
		String url = "http://www.app-server.example/mobile/api/activity/joinList?page=" + currentPageActivityJoin +"&rows=5";
        APPHttpRequest.getInstance().syncGETRequest(url, true, "ACTIVITY_JOIN_", false, new APPHttpRequest.APPHttpRequestCallback() {
			@Override
			public void success(ResultDataModel rdm) {
				UIHelper.cancleProcessDialog(ActivityActivity.this.processDialog);				
				if(isRefresh){
	                activityVOList.clear();
	                currentPageActivityJoin =1;
	                if(AppContext.getInstance().isNetworkConnected() && deleteAllCache){
	                	// 如果是刷新 删除所有该Key对应的缓存
	                	APPHttpRequest.getInstance().deleteAllCache("ACTIVITY_JOIN_");
	                }
				}
				Type typeOfT = new TypeToken<List<QfenActivityVO>>(){}.getType();
				ArrayList<QfenActivityVO> voList = (ArrayList<QfenActivityVO>) rdm.data2ModelList(typeOfT);
				activityVOList.addAll(voList);
				
				// Advances to the next join page only after rows have been appended.
				currentPageActivityJoin++;
				activityJoinListViewAdapter.refreshData(activityVOList);
				//告诉adapter数据变化了，请重新加载吧～
				activityJoinListViewAdapter.notifyDataSetChanged();	
			}
			@Override
			public void noData(ResultDataModel rdm) {
				UIHelper.cancleProcessDialog(ActivityActivity.this.processDialog);				
				UIHelper.ToastMessage(ActivityActivity.this, "没有更多活动参与数据了!");
			}
			@Override
			public void networkNotConnected() {
				UIHelper.cancleProcessDialog(ActivityActivity.this.processDialog);				
				UIHelper.ToastMessage(ActivityActivity.this, R.string.network_not_connected);
			}					
			@Override
			public void failure(ResultDataModel rdm) {
				UIHelper.cancleProcessDialog(ActivityActivity.this.processDialog);				
				String errorMsg=rdm.getErrorMsg();
				UIHelper.ToastMessage(ActivityActivity.this, errorMsg);
			}
			@Override
			public void beforeRequest() {
			}
        });
	}
	
	/**
	 * Starts the first load of all three tabs together; no list is cleared and no cache is
	 * dropped.
	 */
	private void initData(){
		// processDialog must already exist at this point; it is created in initViews.
		processDialog.show();

		// With isRefresh false, each counter is still 1, so each tab fetches its first page.
		syncRequestActivityShare(false,false,false);
		syncRequestActivityOrder(false,false,false);
		syncRequestActivityJoin(false,false,false);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// When offline, the pulled footer is closed at once. There is no return, so the delayed
		// request below is still scheduled.
		if (!AppContext.getInstance().isNetworkConnected()) {
			UIHelper.ToastMessage(this, R.string.network_not_connected);
			if(view.getId()==R.id.activityLay2_pull_refresh_view)
				pullToRefreshViewActivityShare.onFooterRefreshComplete();
			if(view.getId()==R.id.pullToRefreshViewActivityOrder)
				pullToRefreshViewActivityOrder.onFooterRefreshComplete();
			
			if(view.getId()==R.id.pullToRefreshViewActivityJoin)
				pullToRefreshViewActivityJoin.onFooterRefreshComplete();
		} 
		
		// After a one-second delay, appends the next share page using the current counter.
		if(view.getId()==R.id.activityLay2_pull_refresh_view){
			pullToRefreshViewActivityShare.postDelayed(new Runnable() {
				@Override
				public void run() {
					syncRequestActivityShare(false,false,false);
					// The footer is closed right after the request call returns, not from the
					// request callback.
					pullToRefreshViewActivityShare.onFooterRefreshComplete();
				}
			}, 1000);
		}
		
		// The same delayed append applies to the order list.
		if(view.getId()==R.id.pullToRefreshViewActivityOrder){
			pullToRefreshViewActivityOrder.postDelayed(new Runnable() {
				@Override
				public void run() {
					syncRequestActivityOrder(false,false,false);
					pullToRefreshViewActivityOrder.onFooterRefreshComplete();
				}
			}, 1000);
		}
		
		// The same delayed append applies to the join list.
		if(view.getId()==R.id.pullToRefreshViewActivityJoin){
			pullToRefreshViewActivityJoin.postDelayed(new Runnable() {
				@Override
				public void run() {
					syncRequestActivityJoin(false,false,false);
					pullToRefreshViewActivityJoin.onFooterRefreshComplete();
				}
			}, 1000);
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// When offline, the pulled header is closed at once, and the delayed refresh below is
		// still scheduled.
		if (!AppContext.getInstance().isNetworkConnected()) {
			UIHelper.ToastMessage(this, R.string.network_not_connected);
			if(view.getId()==R.id.activityLay2_pull_refresh_view)
				pullToRefreshViewActivityShare.onHeaderRefreshComplete();
			if(view.getId()==R.id.pullToRefreshViewActivityOrder)
				pullToRefreshViewActivityOrder.onHeaderRefreshComplete();
			
			if(view.getId()==R.id.pullToRefreshViewActivityJoin)
				pullToRefreshViewActivityJoin.onHeaderRefreshComplete();
		}
		
		if(view.getId()==R.id.activityLay2_pull_refresh_view){
			pullToRefreshViewActivityShare.postDelayed(new Runnable() {
				@Override
				public void run() {
					// All three flags are true: restart at page 1, replace the list and drop every
					// cached share page once data arrives.
					syncRequestActivityShare(true,true,true);
					// Closes the header and shows the new "updated at" local time.
					pullToRefreshViewActivityShare.onHeaderRefreshComplete("更新于:" + new Date().toLocaleString());
				}
			}, 1000);
		}
		
		if(view.getId()==R.id.pullToRefreshViewActivityOrder){
			pullToRefreshViewActivityOrder.postDelayed(new Runnable() {
				@Override
				public void run() {
					// The same full refresh applies to orders.
					syncRequestActivityOrder(true,true,true);
					pullToRefreshViewActivityOrder.onHeaderRefreshComplete("更新于:" + new Date().toLocaleString());
				}
			}, 1000);
		}
		
		if(view.getId()==R.id.pullToRefreshViewActivityJoin){
			pullToRefreshViewActivityJoin.postDelayed(new Runnable() {
				@Override
				public void run() {
					// The same full refresh applies to joined activities.
					syncRequestActivityJoin(true,true,true);
					pullToRefreshViewActivityJoin.onHeaderRefreshComplete("更新于:" + new Date().toLocaleString());
				}
			}, 1000);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// viewPager is null if initTabViewPager never ran, for example when setup threw inside
		// onCreate.
		if(viewPager!=null){
			viewPager.setCurrentItem(showTabIndex);
		}
	}
}
