/*
 * Shows the activities the user has published as recycled list-view rows with icon, title, date
 * range and address. getView inflates a row only when no view is offered for reuse, keeps a
 * ListViewHolder in the view's tag, and passes it the activity at that position. The holder loads
 * the icon through its own BitmapManager and builds the time and address lines from labelled
 * strings. refreshData replaces the list reference the adapter reads from.
 */
package com.pelvodex.mobile.adapter.activitymanager;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvodex.mobile.R;
import com.pelvodex.mobile.common.APPCommonMethod;
import com.pelvodex.mobile.common.BitmapManager;
import com.pelvodex.mobile.model.QfenActivityVO;

import java.util.ArrayList;

/**
 *我发布的活动列表适配器
 *
 */
public class MyPubActivityListViewAdapter extends BaseAdapter {
	
	private Context context; 
	private LayoutInflater inflater; 
	
	private ArrayList<QfenActivityVO> activityList;
	
	/**
	 * The list is kept by reference and must be non-null, since getCount calls size() on it.
	 */
	public MyPubActivityListViewAdapter(Context context , ArrayList<QfenActivityVO> activityList){
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.activityList = activityList;
	}
	
	@Override
	public int getCount() {
		return activityList.size();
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
			// The holder is stored in the tag, so a reused row skips the findViewById lookups. Any
			// binding exception is printed and the row is returned as it stands.
			if(convertView==null){
				convertView = inflater.inflate(R.layout.activity_join_my_pub_activity_list_item, null);
				listViewHolder = new ListViewHolder(context,convertView); 
				convertView.setTag(listViewHolder);
			}else{
				listViewHolder = (ListViewHolder) convertView.getTag(); 
			}
			QfenActivityVO activity = activityList.get(position); 
			listViewHolder.setDataModel(activity); 
		}catch(Exception e){
			e.printStackTrace();
		}
		return convertView; 
	}
	
	public void refreshData(ArrayList<QfenActivityVO> activityList){
		this.activityList = activityList;
	}

	public final class ListViewHolder { 
		private Context context;
		public QfenActivityVO activity; 
		public ImageView imageViewActivity;
		private BitmapManager bitmapManager;
		public TextView textViewActivityTitle;
		public TextView textViewActivityTime;
		public TextView textViewActivityAddr;
		
		/**
		 * Finds the row's child views once and builds a BitmapManager seeded with the unload_pic
		 * placeholder. All fields stay null if context or convertView is null.
		 */
		public ListViewHolder(Context context,View convertView){
			if(context != null && convertView != null){
				this.context = context;
				imageViewActivity = (ImageView)convertView.findViewById(R.id.imageViewActivity); 
				textViewActivityTitle = (TextView)convertView.findViewById(R.id.textViewActivityTitle); 
				textViewActivityTime = (TextView)convertView.findViewById(R.id.textViewActivityTime); 
				textViewActivityAddr = (TextView)convertView.findViewById(R.id.textViewActivityAddr); 
				bitmapManager = new BitmapManager(BitmapFactory.decodeResource(context.getResources(), R.drawable.unload_pic));
			}
		}
		
		public void setDataModel(QfenActivityVO activity){
			if(activity != null){
				
				this.activity = activity;
				
				// The URL is the fixed file-server prefix followed by iconImageUrl. Unlike the
				// lottery adapter, there is no empty check before loading.
				String imgURL = "http://www.appfiles.example/fileserver" + activity.iconImageUrl; 
				bitmapManager.loadBitmap(imgURL, imageViewActivity);
		        imageViewActivity.setScaleType(ImageView.ScaleType.CENTER_CROP);
				textViewActivityTitle.setText(activity.title);
				
				// Both dates go through date2DefaultYMDString. If they come out as 2020-01-01 and
				// 2020-01-31, the row reads the time label, then 2020-01-01~2020-01-31.
				String times = "时间：" + APPCommonMethod.date2DefaultYMDString(activity.startTime) + "~" + APPCommonMethod.date2DefaultYMDString(activity.endTime);
				textViewActivityTime.setText(times);
				
				// The address goes through null2String before the address label is prefixed.
				String addrs = "地址：" + APPCommonMethod.null2String(activity.address);
				textViewActivityAddr.setText(addrs);
				
			}
		}
		
	} 
	

}
