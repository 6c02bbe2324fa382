/*
 * Looks up the six views of an order row once, when the row is first inflated, so
 * ActivityOrderListViewAdapter can bind recycled rows without repeated findViewById calls. It also
 * keeps the QfenOrder last bound to the row.
 */
package com.pelvodex.mobile.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvodex.mobile.R;
import com.pelvodex.mobile.model.QfenOrder;

/**
 * ActivityOrderListViewAdapter 控件Holder
 */
public final class ActivityOrderListViewHolder {

	public TextView textViewActivityTitle;
	public TextView textViewPlaceOrderTime;
	public TextView textViewOrderTotalPaymentCosts;
	public TextView textViewOrderStatus;
	
	public ImageView imageViewIcon;
	public Button btnOrderDetail;
	
	/**
	 * 当前对象
	 */
	public QfenOrder order;
	public ActivityOrderListViewHolder(View convertView){
		// With a null view, every view field stays null. The adapter always passes a freshly
		// inflated row.
		if(convertView!=null)
		{
			this.imageViewIcon=(ImageView)convertView.findViewById(R.id.imageViewIcon);
			this.textViewActivityTitle=(TextView)convertView.findViewById(R.id.textViewActivityTitle);
			this.textViewPlaceOrderTime = (TextView)convertView.findViewById(R.id.textViewPlaceOrderTime);
			this.textViewOrderTotalPaymentCosts = (TextView)convertView.findViewById(R.id.textViewOrderTotalPaymentCosts);
			this.textViewOrderStatus = (TextView)convertView.findViewById(R.id.textViewOrderStatus);
			this.btnOrderDetail=(Button)convertView.findViewById(R.id.btnOrderDetail);
		}
	}
}
