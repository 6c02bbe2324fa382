/*
 * Lists the shares users made of one of the user's published activities: each recycled row shows
 * the sharer's nickname, the share time and the platform name. getView inflates a row only when no
 * view is offered for reuse, keeps a ListViewHolder in the view's tag, and passes it the share
 * record at that position. refreshData replaces the list reference.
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
import com.pelvodex.mobile.model.QfenActivityShare;

import java.util.ArrayList;

/**
 *我发布的活动用户分享列表适配器
 *
 */
public class MyPublicityActivityUserShareListViewAdapter extends BaseAdapter {
	
	private Context context; 
	private LayoutInflater inflater; 
	
	private ArrayList<QfenActivityShare> activityShareList;
	
	/**
	 * The list is stored by reference and must be non-null, since getCount calls size() on it.
	 */
	public MyPublicityActivityUserShareListViewAdapter(Context context , ArrayList<QfenActivityShare> activityShareList){
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.activityShareList = activityShareList;
	}
	
	@Override
	public int getCount() {
		return activityShareList.size();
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
			// The holder is cached in the tag to skip findViewById on reused rows. Binding
			// exceptions are caught below, printed, and the row is still returned.
			if(convertView==null){
				convertView = inflater.inflate(R.layout.activity_manager_my_publicity_user_share_list_item, null);
				listViewHolder = new ListViewHolder(context,convertView); 
				convertView.setTag(listViewHolder);
			}else{
				listViewHolder = (ListViewHolder) convertView.getTag(); 
			}
			QfenActivityShare activityShare = activityShareList.get(position); 
			listViewHolder.setDataModel(activityShare); 
		}catch(Exception e){
			e.printStackTrace();
		}
		return convertView; 
	}
	
	public void refreshData(ArrayList<QfenActivityShare> activityShareList){
		this.activityShareList = activityShareList;
	}

	public final class ListViewHolder { 
		private Context context;
		public QfenActivityShare activityShare; 
		public TextView textViewUserRegName;
		public TextView textViewShareTime;
		public TextView textViewSharePlatform;
		
		public ListViewHolder(Context context,View convertView){
			if(context != null && convertView != null){
				this.context = context;
				textViewUserRegName = (TextView)convertView.findViewById(R.id.textViewUserRegName); 
				textViewShareTime = (TextView)convertView.findViewById(R.id.textViewShareTime); 
				textViewSharePlatform = (TextView)convertView.findViewById(R.id.textViewSharePlatform); 
			}
		}
		
		/**
		 * activityShare.user must be non-null. Otherwise reading nickName throws, and getView
		 * catches it.
		 */
		public void setDataModel(QfenActivityShare activityShare){
			if(activityShare != null){
				this.activityShare = activityShare;
				// A null nickname shows the anonymous placeholder, so the name field is always
				// overwritten on a reused row.
				if(activityShare.user.nickName == null){
					textViewUserRegName.setText(">无名<");
				}else{
					textViewUserRegName.setText(activityShare.user.nickName);
				}
				textViewShareTime.setText(APPCommonMethod.date2DefaultString(this.activityShare.shareTime));
				// The platform name is shown as stored, and the share time is formatted through
				// date2DefaultString.
				textViewSharePlatform.setText(this.activityShare.platformName);
			}
		}
		
	} 
	

}
