/*
 * Lists the earnings from activities the user shared: each recycled row shows the activity title,
 * earning time, amount, viewer IP and client type. getView inflates a row only when no view is
 * offered for reuse, keeps a ListViewHolder in the view's tag, and passes it the profit record at
 * that position. refreshData replaces the list reference.
 */
package com.pelvodex.mobile.adapter.activitymanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvodex.mobile.R;
import com.pelvodex.mobile.common.APPCommonMethod;
import com.pelvodex.mobile.model.QfenActivityShareProfit;

import java.util.ArrayList;

/**
 *我分享的活动收益列表适配器
 *
 */
public class MyShareActivityProfitListViewAdapter extends BaseAdapter {
	
	private Context context; 
	private LayoutInflater inflater; 
	
	private ArrayList<QfenActivityShareProfit> shareProfitList;
	
	/**
	 * The list is kept by reference and must be non-null, since getCount calls size() on it.
	 */
	public MyShareActivityProfitListViewAdapter(Context context , ArrayList<QfenActivityShareProfit> shareProfitList){
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.shareProfitList = shareProfitList;
	}
	
	@Override
	public int getCount() {
		return shareProfitList.size();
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
			// The holder goes into the tag so reused rows skip findViewById. An exception during
			// binding is printed and the row is returned as far as it got.
			ListViewHolder listViewHolder = null;
			if(convertView==null){
				convertView = inflater.inflate(R.layout.activity_my_share_profit_list_item, null);
				listViewHolder = new ListViewHolder(context,convertView); 
				convertView.setTag(listViewHolder);
			}else{
				listViewHolder = (ListViewHolder) convertView.getTag(); 
			}
			QfenActivityShareProfit shareProfit = shareProfitList.get(position); 
			listViewHolder.setDataModel(shareProfit); 
		}catch(Exception e){
			e.printStackTrace();
		}
		return convertView; 
	}
	
	public void refreshData(ArrayList<QfenActivityShareProfit> shareProfitList){
		this.shareProfitList = shareProfitList;
	}

	public final class ListViewHolder { 
		private Context context;
		public QfenActivityShareProfit shareProfit; 
		public TextView textViewActivityTitle;
		public TextView textViewProfitTime;
		public TextView textViewProfitMoney;
		public TextView textViewIp;
		public TextView textViewAppType;
		
		public ListViewHolder(Context context,View convertView){
			if(context != null && convertView != null){
				this.context = context;
				textViewActivityTitle = (TextView)convertView.findViewById(R.id.textViewActivityTitle); 
				textViewProfitTime = (TextView)convertView.findViewById(R.id.textViewProfitTime); 
				textViewProfitMoney = (TextView)convertView.findViewById(R.id.textViewProfitMoney); 
				textViewIp = (TextView)convertView.findViewById(R.id.textViewIp); 
				textViewAppType = (TextView)convertView.findViewById(R.id.textViewAppType); 
			}
		}
		
		public void setDataModel(QfenActivityShareProfit shareProfit){
			// shareProfit.activity must be non-null for the title line. Otherwise the call throws
			// and getView catches it.
			if(shareProfit != null){
				this.shareProfit = shareProfit;
				textViewActivityTitle.setText(shareProfit.activity.title);
				String time = "收益时间：" + APPCommonMethod.date2DefaultString(shareProfit.profitTime);
				textViewProfitTime.setText(time);
				// The amount goes through formatDoublePoint2 and is wrapped in the amount label
				// and yuan unit. If the formatter returns 1.50, the text reads the label, then
				// 1.50, then the yuan sign.
				String money = APPCommonMethod.formatDoublePoint2(shareProfit.profitMoney);
				textViewProfitMoney.setText("收益金额：" + money + "元");
				// The IP and client type are prefixed with their labels and shown as stored.
				textViewIp.setText("浏览IP　：" + shareProfit.requestIp);
				textViewAppType.setText("客户端类型：" + shareProfit.requestTerminalType);
			}
		}
		
	} 
	




	

}
