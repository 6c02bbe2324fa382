/*
 * Lists the user's sales orders, showing only the buyer's nickname in each recycled list-view row.
 * getView inflates a row only when no view is offered for reuse, keeps a ListViewHolder in the
 * view's tag, and passes it the order at that position. refreshData replaces the list reference
 * the adapter reads from.
 */
package com.pelvodex.mobile.adapter.activitymanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvodex.mobile.R;
import com.pelvodex.mobile.model.QfenOrder;

import java.util.ArrayList;

/**
 *
 *我的销售订单列表项
 */
public class MySaleOrderListViewAdapter extends BaseAdapter {
	
	private Context context; 
	private LayoutInflater inflater; 
	private ArrayList<QfenOrder> orderList;
	
	/**
	 * The list is stored by reference and must be non-null, since getCount calls size() on it.
	 */
	public MySaleOrderListViewAdapter(Context context , ArrayList<QfenOrder> orderList){
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.orderList = orderList;
	}
	
	@Override
	public int getCount() {
		return orderList.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		try{
			ListViewHolder listViewHolder = null;
			// The holder is cached in the tag so reused rows skip findViewById. Binding exceptions
			// are printed and the row is returned.
			if(convertView==null){
				convertView = inflater.inflate(R.layout.activity_manager_my_sale_order_list_item, null);
				listViewHolder = new ListViewHolder(context,convertView); 
				convertView.setTag(listViewHolder);
			}else{
				listViewHolder = (ListViewHolder) convertView.getTag(); 
			}
			QfenOrder order = orderList.get(position); 
			listViewHolder.setDataModel(order); 
		}catch(Exception e){
			e.printStackTrace();
		}
		return convertView; 
	}
	
	public void refreshData(ArrayList<QfenOrder> orderList){
		this.orderList = orderList;
	}

	public final class ListViewHolder { 
		private Context context;
		public QfenOrder order; 
		public TextView textViewBuyerName;
		
		public ListViewHolder(Context context,View convertView){
			if(context != null && convertView != null){
				this.context = context;
				textViewBuyerName = (TextView)convertView.findViewById(R.id.textViewBuyerName); 
			}
		}
		
		/**
		 * The row is bound only when both the order and its createUser are present. Otherwise the
		 * holder and the name view are left unchanged.
		 */
		public void setDataModel(QfenOrder order){
			if(order != null && order.createUser != null){
				this.order = order;
				// A null nickname shows the anonymous placeholder instead of the buyer's name.
				if(order.createUser.nickName == null){
					textViewBuyerName.setText(">无名<");
				}else{
					textViewBuyerName.setText(order.createUser.nickName);
				}
				
			}
		}
		
	} 


	

}
