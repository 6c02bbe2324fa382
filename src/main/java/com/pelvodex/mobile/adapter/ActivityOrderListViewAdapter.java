/*
 * Binds QfenOrder items to order rows. Each row shows the activity title, creation time, a status
 * label, the formatted total and an icon, and its detail button opens OrderDetailActivity with the
 * order. The views come from an ActivityOrderListViewHolder created from the inflated row and kept
 * in its tag. All binding runs inside a try block, so an exception part way through is printed and
 * the partly filled row is still returned.
 */
package com.pelvodex.mobile.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelvodex.mobile.R;
import com.pelvodex.mobile.activity.OrderDetailActivity;
import com.pelvodex.mobile.common.APPCommonMethod;
import com.pelvodex.mobile.common.ActivityHelper;
import com.pelvodex.mobile.common.BitmapManager;
import com.pelvodex.mobile.constants.enums.DICT_ORDER_STATUS;
import com.pelvodex.mobile.model.QfenOrder;

import java.util.ArrayList;

/**
 * 活动订单ListViewAdapter
 */
public class ActivityOrderListViewAdapter extends BaseAdapter {

	/**
	 * Remember our context so we can use it when constructing views.
	 */
	private Context mContext;
	
	private LayoutInflater mInflater;

	private BitmapManager mBitmapManager;

	/**
	 * Backing rows; getCount reads its size and refreshData replaces the reference.
	 */
	private ArrayList<QfenOrder> orderList;

	/**
	 * Constructor
	 */
	public ActivityOrderListViewAdapter(Context context, ArrayList<QfenOrder> orderList) {

		mContext = context;

		mInflater = LayoutInflater.from(context);
		
		mBitmapManager = new BitmapManager(BitmapFactory.decodeResource(context.getResources(),R.drawable.unload_pic));

		this.orderList = orderList;
	}

	public int getCount() {
		return orderList.size();
	 }

	 public Object getItem(int position) {
		 return null;
	 }

	 public long getItemId(int position) {
		 return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// Any exception here, such as a null order or an unknown status, is caught below and the
		// row is still returned.
		try{
			ActivityOrderListViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.activity_order_listview_item, null);
				holder = new ActivityOrderListViewHolder(convertView);
				
				// 设置TAG
				convertView.setTag(holder);
			} else {
				holder = (ActivityOrderListViewHolder) convertView.getTag();
			}
			
			final QfenOrder order = orderList.get(position);
			holder.order = order;
			
			// activityVO may be null; the row then gets an empty title here and the placeholder
			// icon below.
			if(order.activityVO !=null)	holder.textViewActivityTitle.setText(order.activityVO.title);
			else holder.textViewActivityTitle.setText("");
			
			holder.textViewPlaceOrderTime.setText("下单时间："+APPCommonMethod.date2DefaultString(order.createTime));
			String orderStatus = order.status;
			// The status string is mapped through DICT_ORDER_STATUS and its dictionary name is
			// shown, except that CANCLE is replaced by the fixed text just after.
			holder.textViewOrderStatus.setText(DICT_ORDER_STATUS.getEnum(orderStatus).getDictName());
			
			//已取消的订单显示为交易关闭
			if(DICT_ORDER_STATUS.getEnum(orderStatus)==DICT_ORDER_STATUS.CANCLE){
				holder.textViewOrderStatus.setText("交易关闭");
			}
			
			// null2ZeroDouble turns a missing total into zero before formatDoublePoint2 formats
			// it.
			String totalPaymentCostsStr = APPCommonMethod.formatDoublePoint2(APPCommonMethod.null2ZeroDouble(order.totalPaymentCosts));
			holder.textViewOrderTotalPaymentCosts.setText("订单金额："+totalPaymentCostsStr);
			
			if(order.activityVO !=null){
				String imgURL = "http://www.imagehost.example/fileserver"+order.activityVO.iconImageUrl;
				mBitmapManager.loadBitmap(imgURL, holder.imageViewIcon);
			}else{
				// Without an activity, the placeholder is decoded from resources on each bind
				// rather than loaded through BitmapManager.
				holder.imageViewIcon.setImageBitmap(BitmapFactory
    				 .decodeResource(mContext.getResources(), R.drawable.unload_pic));
			}
			holder.imageViewIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
			
			View.OnClickListener ocl = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle(); 
					bundle.putSerializable("order", order);
					ActivityHelper.switchActivityByReorder2Front(mContext, OrderDetailActivity.class,bundle);
				}
			};
			// Only the detail button opens the order, and the whole QfenOrder goes into the bundle
			// as a Serializable.
			holder.btnOrderDetail.setOnClickListener(ocl);
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		return convertView;
	}
	
	public void refreshData(ArrayList<QfenOrder> orderList) {
		// Swaps the list reference; the ListView redraws rows when it next requests views.
		this.orderList = orderList;
	}
}
