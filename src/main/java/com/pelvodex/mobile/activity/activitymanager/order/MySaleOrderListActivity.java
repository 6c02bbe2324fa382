/*
 * Shows the paged sale orders of one goods item, filtered by an order-status flag, under a header
 * that describes the goods. onCreate reads the goods and the flag from the launching Intent.
 * initData then shows a progress dialog, fills the header and asks for the first page. Each
 * successful reply appends rows to orderList, which the list adapter displays, and advances
 * currentPage. Pulling the header reloads from page 1 and clears cached pages, pulling the footer
 * fetches the next page, and tapping a row opens the order handling screen with that order and the
 * goods. initData uses pageViewHolder, and the callbacks use listViewAdapter, so initViews must
 * have run before initData.
 */
package com.pelvodex.mobile.activity.activitymanager.order;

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
import com.pelvodex.mobile.adapter.activitymanager.MySaleOrderListViewAdapter;
import com.pelvodex.mobile.common.APPCommonMethod;
import com.pelvodex.mobile.common.BitmapManager;
import com.pelvodex.mobile.common.UIHelper;
import com.pelvodex.mobile.common.http.APPHttpRequest;
import com.pelvodex.mobile.mgr.AppContext;
import com.pelvodex.mobile.model.QfenGoods;
import com.pelvodex.mobile.model.QfenOrder;
import com.pelvodex.mobile.model.ResultDataModel;
import com.pelvodex.mobile.view.PullToRefreshView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 我的销售订单列表
 * */
public class MySaleOrderListActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener{
	
	private PageViewHolder pageViewHolder;
	private ListView listView;
	/**
	 * Backing list shared with the adapter created in initListView; success callbacks append to
	 * it, and a header refresh clears it just before the new first page is added.
	 */
	private ArrayList<QfenOrder> orderList = new ArrayList<QfenOrder>();
	private MySaleOrderListViewAdapter listViewAdapter;
	PullToRefreshView pullToRefreshView;
	/**
	 * Next page to request, 1-based. It advances only on a successful reply, so after page 1 loads
	 * it is 2 and the next footer pull asks for page=2; a noData or failed reply leaves it as it
	 * is, and the same page is asked for again.
	 */
	private int currentPage = 1;
	/**
	 * Created in initData and dismissed by each callback of syncRequestList except beforeRequest.
	 */
	private ProgressDialog processDialog;
	
	/**
	 * Goods whose orders are listed; when it is null, initData shows an alert and makes no
	 * request, since syncRequestList reads its id.
	 */
	private QfenGoods qfenGoods;
	/**区分 0:全部订单列表 1:待发货列表 2、3:已发货订单列表*/
	private String orderStatusFlag = "0";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = this.getIntent();
		qfenGoods = (QfenGoods) intent.getSerializableExtra(QfenGoods.class.getName());
		// The goods and the flag are read under their class-name and ORDER_STATUS_FLAG keys; a
		// missing flag falls back to "0", so the request and the header label default to all
		// orders.
		orderStatusFlag = intent.getStringExtra(MySaleGoodsOrderActivity.ORDER_STATUS_FLAG);
		if(orderStatusFlag == null) orderStatusFlag  = "0";
		
		setContentView(R.layout.activity_manager_my_sale_order_list_activity);
		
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
		listViewAdapter  = new MySaleOrderListViewAdapter(this, orderList);
		listView.setAdapter(listViewAdapter);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter keeps its row holder in the view tag, and the order comes from that
				// holder rather than from orderList by position.
				MySaleOrderListViewAdapter.ListViewHolder viewHolder = (MySaleOrderListViewAdapter.ListViewHolder) view.getTag();
				QfenOrder order = viewHolder.order;
				
				Intent intent = new Intent(MySaleOrderListActivity.this, MySaleOrderHandleActivity.class);
				Bundle bundle = new Bundle();
		    	// Both objects are passed under their class names as keys, the same key scheme
		    	// this screen uses to read the goods from its own Intent.
		    	bundle.putSerializable(QfenOrder.class.getName(), order);
		    	bundle.putSerializable(QfenGoods.class.getName(), qfenGoods);
		    	
		    	intent.putExtras(bundle);
		    	
		    	MySaleOrderListActivity.this.startActivity(intent);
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
		if(qfenGoods == null){
			UIHelper.alert(this, "提示", "产品数据获取失败!");
			return;
		}
		
		// Indeterminate and not cancellable, so it stays up until a request callback dismisses it.
		processDialog  = ProgressDialog.show(this, null,"正在加载，请稍候...",true,false);
		processDialog.show();
		
		// The header is filled from the Intent goods before any reply, so it shows even if the
		// order request fails.
		pageViewHolder.setDataModel(qfenGoods);
		syncRequestList(false,false,false);
	}
	
	/**
	 * isRefresh resets paging to 1 before the URL is built, the page size is fixed at 5 rows, and
	 * the status flag and goods id narrow the list, e.g. currentPage 3 with flag "1" asks for
	 * page=3&rows=5&orderStatusFlag=1. Replies use the "MY_SALE_ORDER_" cache prefix.
	 */
	public void syncRequestList(boolean isRefresh ,boolean deletePageCache,boolean deleteAllCache){
		if(isRefresh){
			currentPage = 1;
		}
		
		String url = "http://www.mall.example/mobile/api/order/mySaleOrderList" + "?page=" + currentPage + "&rows=5&orderStatusFlag="+orderStatusFlag+"&goodsId="+qfenGoods.id;
		APPHttpRequest.getInstance().syncGETRequest(url,true, "MY_SALE_ORDER_", false,
				new APPHttpRequest.APPHttpRequestCallback() {
					
					@Override
					public void beforeRequest() {
						
					}

					@Override
					public void success(ResultDataModel rdm) {
						UIHelper.cancleProcessDialog(processDialog);
						
						// The list is cleared only once a refresh reply arrives, so a failed
						// refresh keeps the rows already shown. currentPage is set back to 1 so
						// that the increment below leaves it at 2.
						if(isRefresh){
							orderList.clear();
							currentPage = 1;
							// Cached pages are dropped only when the device is online and
							// deleteAllCache is set, which onHeaderRefresh passes as true.
							if(AppContext.getInstance().isNetworkConnected() && deleteAllCache){
								APPHttpRequest.getInstance().deleteAllCache("MY_SALE_ORDER_");
							}
						}
						Type typeOfT = new TypeToken<List<QfenOrder>>(){}.getType();
						ArrayList<QfenOrder> list = (ArrayList<QfenOrder>) rdm.data2ModelList(typeOfT);
						// Pages accumulate, so three successful loads of 5 rows give up to 15
						// orders.
						orderList.addAll(list);
						currentPage++;
						listViewAdapter.refreshData(orderList);
						listViewAdapter.notifyDataSetChanged();
					}

					@Override
					public void noData(ResultDataModel rdm) {
						UIHelper.cancleProcessDialog(processDialog);
						// currentPage is not advanced here, so the next footer pull asks for the
						// same page.
						UIHelper.ToastMessage(MySaleOrderListActivity.this, "没有更多订单数据了!");
					}

					@Override
					public void failure(ResultDataModel rdm) {
						UIHelper.cancleProcessDialog(processDialog);
						String	errorMsg = rdm.getErrorMsg();
						UIHelper.ToastMessage(MySaleOrderListActivity.this, errorMsg);
					}
					
					@Override
					public void networkNotConnected() {
						UIHelper.cancleProcessDialog(processDialog);
						UIHelper.ToastMessage(MySaleOrderListActivity.this, R.string.network_not_connected);
					}
				});
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		
		// This branch does not return, so the delayed request below is posted whether or not the
		// device is online.
		if(!AppContext.getInstance().isNetworkConnected()){
			UIHelper.ToastMessage(this, R.string.network_not_connected);
			pullToRefreshView.onFooterRefreshComplete();
		}
		
		// After one second, the page in currentPage is requested without clearing any cache; the
		// footer spinner stops as soon as syncRequestList returns, not when the reply is handled.
		pullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				MySaleOrderListActivity.this.syncRequestList(false,false,false);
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
				// Passing true for all three flags resets to page 1 and lets the success callback
				// clear the list and the "MY_SALE_ORDER_" cache.
				MySaleOrderListActivity.this.syncRequestList(true,true,true);
				pullToRefreshView.onHeaderRefreshComplete("更新于:" + new Date().toLocaleString());
			}
		}, 1000);
	}

	public void btnBackClick(View v){
		finish();
	}
	
	
	
	/**
	 * Finds the header views and fills them; init must run before setDataModel, which writes to
	 * the views and to the bitmapManager that init finds and creates.
	 */
	private final class PageViewHolder {
		public ImageView imageViewActivity;
		public TextView textViewActivityTitle;
		
		public TextView textViewUnitPrice;
		
		public TextView textViewGoodsStock;
		
		public TextView textViewOrderExplain;
		
		private BitmapManager bitmapManager;
		
		public void init(Activity activity){
			imageViewActivity = (ImageView) activity.findViewById(R.id.imageViewActivity);
			textViewActivityTitle = (TextView) activity.findViewById(R.id.textViewActivityTitle);
			
			textViewUnitPrice = (TextView) activity.findViewById(R.id.textViewUnitPrice);
			
			textViewGoodsStock = (TextView) activity.findViewById(R.id.textViewGoodsStock);
			
			textViewOrderExplain = (TextView) activity.findViewById(R.id.textViewOrderExplain);
			
			bitmapManager = new BitmapManager(BitmapFactory.decodeResource(activity.getResources(),
					R.drawable.unload_pic));
			
			// Reads the outer orderStatusFlag, so onCreate must set it before initViews runs; a
			// value other than "0" to "3" leaves the label as the layout set it.
			if("0".equals(orderStatusFlag)){
				textViewOrderExplain.setText("全部订单列表");
			}else if("1".equals(orderStatusFlag)){
				textViewOrderExplain.setText("待发货列表");
			}else if("2".equals(orderStatusFlag)||"3".equals(orderStatusFlag)){
				textViewOrderExplain.setText("已发货订单列表");
			}
		}
		
		public void setDataModel(QfenGoods goods){
			if(goods != null){
				// 载入活动标题图片
				String imgURL = "http://www.mall.example/fileserver" + goods.activityIconImageUrl;
				bitmapManager.loadBitmap(imgURL, imageViewActivity);
				imageViewActivity.setScaleType(ImageView.ScaleType.CENTER_CROP);
				
				
				textViewActivityTitle.setText(goods.name);
				textViewUnitPrice.setText(APPCommonMethod.formatDoubleDefault(goods.unitPrice));
				// A stock of exactly 0 shows the sold-out text instead of the number.
				if(goods.stock==0){
					textViewGoodsStock.setText("已售罄");
				}else{
					textViewGoodsStock.setText(APPCommonMethod.integer2String(goods.stock));
				}	
			}
		}
		
	}

}
