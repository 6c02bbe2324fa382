/*
 * Detail page for one goods item handed over by MySaleGoodsListActivity, showing its image, name,
 * price, stock and unshipped count. It also links to MySaleOrderListActivity for several order
 * lists. The goods arrives as a serializable extra in onCreate, is rendered through the inner
 * PageViewHolder, and is forwarded unchanged to each order-list intent together with an
 * ORDER_STATUS_FLAG string.
 */
package com.pelvodex.mobile.activity.activitymanager.order;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvodex.mobile.R;
import com.pelvodex.mobile.activity.BaseActivity;
import com.pelvodex.mobile.common.APPCommonMethod;
import com.pelvodex.mobile.common.BitmapManager;
import com.pelvodex.mobile.constants.enums.DICT_GOODS_NATURE;
import com.pelvodex.mobile.model.QfenGoods;

public class MySaleGoodsOrderActivity extends BaseActivity{
	/**
	 * Extra key for the status string sent to MySaleOrderListActivity: "0" from the all-orders
	 * handler, "1" from the not-shipped handler, and "2" or "3" from the shipped handler.
	 */
	public static String ORDER_STATUS_FLAG = "ORDER_STATUS_FLAG";
	
	private ProgressDialog processDialog;
	private QfenGoods qfenGoods;
	private PageViewHolder pageViewHolder;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manager_my_sale_goods_order_activity);
		
		Intent intent = this.getIntent();
		// This is null if the extra is missing, and setDataModel then leaves the views untouched.
		this.qfenGoods = (QfenGoods) intent.getSerializableExtra(QfenGoods.class.getName());
		
		initData();
	}
	
	private void initData(){
		// pageViewHolder exists only if initViews has already run, so this call depends on that
		// order.
		pageViewHolder.setDataModel(qfenGoods);
	}

	@Override
	public void initViews() {
		pageViewHolder = new PageViewHolder();
		pageViewHolder.init(this);
	}

	@Override
	public void addListeners() {
		
	}
	
	public void relativeLayoutAllSaleOrderActivityClick(View v){
		Intent intent = new Intent(MySaleGoodsOrderActivity.this, MySaleOrderListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable(QfenGoods.class.getName(), qfenGoods);
		intent.putExtras(bundle);
		intent.putExtra(MySaleGoodsOrderActivity.ORDER_STATUS_FLAG, "0");
		this.startActivity(intent);
	}
	
	/**
	 * 未配送的订单列表
	 * @param v
	 */
	public void relativeLayoutNotShippingOrderActivityClick(View v){
		Intent intent = new Intent(MySaleGoodsOrderActivity.this, MySaleOrderListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable(QfenGoods.class.getName(), qfenGoods);
		intent.putExtras(bundle);
		intent.putExtra(MySaleGoodsOrderActivity.ORDER_STATUS_FLAG, "1");
		this.startActivity(intent);
	}
	
	public void relativeLayoutShippedOrderActivityClick(View v){
		Intent intent = new Intent(MySaleGoodsOrderActivity.this, MySaleOrderListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable(QfenGoods.class.getName(), qfenGoods);
		intent.putExtras(bundle);
		
		// The goods nature code is mapped through DICT_GOODS_NATURE. Goods that map to OFFINE get
		// flag "3", and all others get "2". This line requires qfenGoods to be non-null.
		if(DICT_GOODS_NATURE.getEnum(qfenGoods.goodsNature)==DICT_GOODS_NATURE.OFFINE){//线下产品
			intent.putExtra(MySaleGoodsOrderActivity.ORDER_STATUS_FLAG, "3");
		}else{
			intent.putExtra(MySaleGoodsOrderActivity.ORDER_STATUS_FLAG, "2");
		}
		this.startActivity(intent);
	}
	
	
	public void btnBackClick(View v){
		finish();
	}
	
	
	/**
	 * Holds the layout's views, looked up once in init, and fills them from a QfenGoods in
	 * setDataModel.
	 */
	private final class PageViewHolder {
		public ImageView imageViewActivity;
		public TextView textViewActivityTitle;
		public TextView textViewUnitPrice;
		public TextView textViewGoodsStock;
		public TextView textViewNotShipping;
		private BitmapManager bitmapManager;
		
		public void init(Activity activity){
			this.imageViewActivity = (ImageView) activity.findViewById(R.id.imageViewActivity);
			this.textViewActivityTitle = (TextView) activity.findViewById(R.id.textViewActivityTitle);
			
			this.textViewUnitPrice = (TextView) activity.findViewById(R.id.textViewUnitPrice);
			this.textViewGoodsStock = (TextView) activity.findViewById(R.id.textViewGoodsStock);
			this.textViewNotShipping = (TextView) activity.findViewById(R.id.textViewNotShipping);
			
			// The unload_pic drawable is decoded once and given to the BitmapManager that loads
			// the goods image.
			this.bitmapManager = new BitmapManager(BitmapFactory.decodeResource(
					activity.getResources(), R.drawable.unload_pic));
		}
		
		public void setDataModel(QfenGoods goods){
			if(goods!=null){
				// The goods' icon path is appended to the file server base to form the full image
				// URL.
				String imgURL  = "http://www.market.example/fileserver" + goods.activityIconImageUrl;
				this.bitmapManager.loadBitmap(imgURL, this.imageViewActivity);
				this.imageViewActivity.setScaleType(ImageView.ScaleType.CENTER_CROP);
				
				this.textViewActivityTitle.setText(goods.name);
				this.textViewUnitPrice.setText(APPCommonMethod.formatDoubleDefault(goods.unitPrice));
				// stock is an Integer. Zero shows the sold-out text instead of a number.
				if(goods.stock.intValue()==0){
					this.textViewGoodsStock.setText("已售罄");
				}else{
					this.textViewGoodsStock.setText(APPCommonMethod.integer2String(goods.stock));
				}
				// The count of goods not yet shipped is formatted with the same helper as stock.
				this.textViewNotShipping.setText(APPCommonMethod.integer2String(goods.notShippingGoodsCount));
				
			}
		}
	}
}
