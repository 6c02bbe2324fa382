/*
 * Lists the users who joined an activity, showing each user's nickname and join time in a recycled
 * list-view row. getView inflates a row only when none is offered for reuse, keeps a
 * ListViewHolder in the view's tag, and gives the holder the join record at that position to bind.
 * refreshData replaces the list reference the adapter reads from.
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
import com.pelvodex.mobile.model.QfenActivityJoin;

import java.util.ArrayList;

/**
 *我发布的活动参与用户列表适配器
 */
public class MyPubActivityJoinUserListViewAdapter extends BaseAdapter {
	
	private Context context; 
	private LayoutInflater inflater; 
	
	private ArrayList<QfenActivityJoin> activityJoinList;
	
	/**
	 * The list is stored as given and must be non-null, since getCount calls size() on it.
	 */
	public MyPubActivityJoinUserListViewAdapter(Context context , ArrayList<QfenActivityJoin> activityJoinList){
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.activityJoinList = activityJoinList;
	}
	
	@Override
	public int getCount() {
		return activityJoinList.size();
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
			// The holder is cached in the tag, so reused rows skip the findViewById lookups.
			// Binding errors are caught below, printed, and the row is still returned.
			if(convertView==null){
				convertView = inflater.inflate(R.layout.activity_manager_join_myactivity_user_list_item, null);
				listViewHolder = new ListViewHolder(context,convertView); 
				convertView.setTag(listViewHolder);
			}else{
				listViewHolder = (ListViewHolder) convertView.getTag(); 
			}
			QfenActivityJoin activityJoin = activityJoinList.get(position); 
			listViewHolder.setDataModel(activityJoin); 
		}catch(Exception e){
			e.printStackTrace();
		}
		return convertView; 
	}
	
	public void refreshData(ArrayList<QfenActivityJoin> activityJoinList){
		this.activityJoinList = activityJoinList;
	}

	/**
	 * Caches the name and time views of one row. Both stay null if the constructor gets a null
	 * context or view.
	 */
	public final class ListViewHolder { 
		private Context context;
		public QfenActivityJoin activityJoin; 
		public TextView textViewUserRegName;
		public TextView textViewJoinTime;
		
		public ListViewHolder(Context context,View convertView){
			if(context != null && convertView != null){
				this.context = context;
				textViewUserRegName = (TextView)convertView.findViewById(R.id.textViewUserRegName); 
				textViewJoinTime = (TextView)convertView.findViewById(R.id.textViewJoinTime); 
			}
		}
		
		/**
		 * activityJoin.user must be non-null. Otherwise reading nickName throws, and getView
		 * catches it.
		 */
		public void setDataModel(QfenActivityJoin activityJoin){
			if(activityJoin != null){
				this.activityJoin = activityJoin;
				// A null nickname is shown as the anonymous placeholder, so a reused row never
				// keeps a previous user's name.
				if(activityJoin.user.nickName == null){
					textViewUserRegName.setText(">无名<");
				}else{
					textViewUserRegName.setText(activityJoin.user.nickName);
				}
				// The join time is formatted through date2DefaultString from the stored join
				// record.
				textViewJoinTime.setText(APPCommonMethod.date2DefaultString(this.activityJoin.joinTime));
			}
		}
		
	} 
	

}
