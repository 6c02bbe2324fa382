/*
 * Lists push messages in a ListView, one row per QfenBPushMsg showing its send time, title and
 * body. Each row's views are found once and cached in a ListViewHolderMessage stored as the row's
 * tag. getCount and getView both read pushMsgList, which refreshData replaces.
 */
package com.pelvodex.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelvodex.mobile.R;
import com.pelvodex.mobile.common.APPCommonMethod;
import com.pelvodex.mobile.model.QfenBPushMsg;

import java.util.ArrayList;

/**
 * 列表适配器
 */
public class ListViewAdapterMessage extends BaseAdapter {
	
	private LayoutInflater mInflater;
	private Context mContext;
	private ArrayList<QfenBPushMsg> pushMsgList;

	/**
	 * 构造函数与初始化赋值
	 * @param context
	 * @param pushMsgList
	 */
	public ListViewAdapterMessage(Context context, ArrayList<QfenBPushMsg> pushMsgList) {
		super();
		this.mContext = context;
		this.mInflater = LayoutInflater.from(this.mContext);
		this.pushMsgList = pushMsgList;
	}
	
	@Override
	public int getCount() {
		return this.pushMsgList.size();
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
	public View getView(int pos, View convertView, ViewGroup group) {
		try {
			ListViewHolderMessage listViewHolder;
	        // With no recycled row, one is inflated and its holder attached; a recycled row reuses
	        // the holder from its tag, so findViewById runs once per inflated row.
	        if (convertView == null) {
	                convertView = this.mInflater.inflate(R.layout.activity_message_listview_item, null);
	                listViewHolder = new ListViewHolderMessage(convertView);	                
	                convertView.setTag(listViewHolder); // 缓存ViewHolder到convertView，复用convertView  
	        } else {
	            	// 取出ViewHolder重用   	
	            	listViewHolder = (ListViewHolderMessage)convertView.getTag();
	        }
	        QfenBPushMsg pushMsg = pushMsgList.get(pos);	        
	        // Stores the bound message on the holder, so the recycled row carries its current
	        // message.
	        listViewHolder.pushMsg = pushMsg;
	        
	        
	        // Each field is prefixed with its label; the send time is formatted by
	        // date2DefaultString and then passed through null2String.
	        listViewHolder.textViewSendTime.setText("发送时间:"+APPCommonMethod.null2String(APPCommonMethod.date2DefaultString(pushMsg.sendTime)));
	        listViewHolder.textViewTitle.setText("标题:"+APPCommonMethod.null2String(pushMsg.title));
	        listViewHolder.textViewMessage.setText("内容:"+APPCommonMethod.null2String(pushMsg.message));
	        
	        
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
	
	/**
	 * Replaces the list reference only; getCount and getView see the new list the next time they
	 * are called.
	 */
	public void refreshData(ArrayList<QfenBPushMsg> pushMsgList){
		this.pushMsgList = pushMsgList;
	}
}
