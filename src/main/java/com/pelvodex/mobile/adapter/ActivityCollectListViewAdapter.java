/*
 * Binds a list of collected activities, one QfenActivityVO per row. The row's views are cached in
 * an ActivityCollectListViewHolder kept in the view tag. For each row it picks one of three
 * buttons from isOver and isBonus, fills the title, date range, address and icon, and makes the
 * visible button and the bonus label open FjjDetailWebActivity for that activity. refreshData only
 * swaps the list reference, and rows change when the ListView next asks for views.
 */
package com.pelvodex.mobile.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvodex.mobile.R;
import com.pelvodex.mobile.activity.FjjDetailWebActivity;
import com.pelvodex.mobile.common.APPCommonMethod;
import com.pelvodex.mobile.common.ActivityHelper;
import com.pelvodex.mobile.common.BitmapManager;
import com.pelvodex.mobile.constants.GlobalConstants;
import com.pelvodex.mobile.model.QfenActivityVO;

import java.util.ArrayList;

public class ActivityCollectListViewAdapter extends BaseAdapter {

	/**
	 * Remember our context so we can use it when constructing views.
	 */
	private Context mContext;

	/** Remember our inflater so we can use it when constructing views. */
	private LayoutInflater mInflater;

	/**
	 * Loads row icons, using the decoded placeholder picture as its default bitmap.
	 */
	private BitmapManager mBitmapManager;

	/**
	 * Backing rows. getCount reads its size, so it must not be null.
	 */
	private ArrayList<QfenActivityVO> activityVOList;

	/**
	 * Constructor
	 */
	public ActivityCollectListViewAdapter(Context context, ArrayList<QfenActivityVO> activityVOList) {

		mContext = context;

		mInflater = LayoutInflater.from(context);

		this.activityVOList = activityVOList;
		
		mBitmapManager = new BitmapManager(BitmapFactory.decodeResource(context.getResources(),R.drawable.unload_pic));
	}

	 public int getCount() {
	 return activityVOList.size();
	 }

	 public Object getItem(int position) {
		 return null;
	 }

	 public long getItemId(int position) {
		 return 0;
	 }

	public View getView(final int position, View convertView, ViewGroup parent) {
		ActivityCollectListViewHolder holder;
		if (convertView == null) {
			// Inflated with a null parent; the holder looks up the row's views once here so that
			// recycled rows skip findViewById.
			convertView = mInflater.inflate(R.layout.mainpagefragment_listview_item, null);
			holder = new ActivityCollectListViewHolder();
			holder.tvTitle=(TextView)convertView.findViewById(R.id.activity_title_tv);
			holder.tvTime=(TextView)convertView.findViewById(R.id.activity_time_tv);
			holder.tvAddress=(TextView)convertView.findViewById(R.id.activity_addr_tv);
			
			holder.btnLevelBonus=(Button)convertView.findViewById(R.id.mf_btn_leaving_bonus);
			
			holder.ivIconImage=(ImageView)convertView.findViewById(R.id.imageLitpic);
			
			// 设置TAG
			convertView.setTag(holder);
		} else {
			// A recycled row reuses the holder stored in its tag.
			holder = (ActivityCollectListViewHolder) convertView.getTag();
		}
		
		final QfenActivityVO activity = activityVOList.get(position);

		//当前活动没有结束时
		if(GlobalConstants.DICT_YES_NO.isNO(activity.isOver)){
			Button btnShowButton=(Button)convertView.findViewById(R.id.mf_btn_activity_over);
			btnShowButton.setVisibility(View.GONE);
			
			if(GlobalConstants.DICT_ACTICITY_TYPE.isBONUS(activity.isBonus))
			{
				//非分享活动
				holder.btnShare=(Button)convertView.findViewById(R.id.mf_btn_activity_fq);
				// btnShare is reassigned on each bind to whichever button is visible, so the
				// listener set at the end lands on it.
				holder.btnShare.setVisibility(View.VISIBLE);
				
				Button hideBtnShareJoinButton=(Button)convertView.findViewById(R.id.mf_btn_activity_join);
				hideBtnShareJoinButton.setVisibility(View.GONE);

				holder.btnLevelBonus.setVisibility(View.VISIBLE);
				// The label text is the remaining bonus formatted by
				// APPCommonMethod.formatDoubleDefault.
				holder.btnLevelBonus.setText("剩余奖金:￥"+APPCommonMethod.formatDoubleDefault(activity.levelBonus));

			}else
			{
				//显示分享活动
				holder.btnShare=(Button)convertView.findViewById(R.id.mf_btn_activity_join);
				holder.btnShare.setVisibility(View.VISIBLE);
				
				Button hideBtnShareButton=(Button)convertView.findViewById(R.id.mf_btn_activity_fq);
				hideBtnShareButton.setVisibility(View.GONE);

				holder.btnLevelBonus.setVisibility(View.GONE);

			}
		}else{
			//当前活动结束
			holder.btnShare=(Button)convertView.findViewById(R.id.mf_btn_activity_over);
			holder.btnShare.setVisibility(View.VISIBLE);
		
			Button hideBtnShareFQButton=(Button)convertView.findViewById(R.id.mf_btn_activity_fq);
			hideBtnShareFQButton.setVisibility(View.GONE);
			
			Button hideBtnShareJoinButton=(Button)convertView.findViewById(R.id.mf_btn_activity_join);
			hideBtnShareJoinButton.setVisibility(View.GONE);
	
			holder.btnLevelBonus.setVisibility(View.GONE);

		}
		
		holder.tvTitle.setText(activity.title);
		// Shows the start and end dates joined by "~", each formatted by date2DefaultYMDString.
		holder.tvTime.setText("时间："+APPCommonMethod.date2DefaultYMDString(activity.startTime)+ "~"+APPCommonMethod.date2DefaultYMDString(activity.endTime));
		holder.tvAddress.setText("地址："+APPCommonMethod.null2String(activity.address));
		// The icon address is the fixed file-server prefix followed by the activity's iconImageUrl
		// path.
		String imgURL = "http://www.imagehost.example/fileserver"+activity.iconImageUrl;
		mBitmapManager.loadBitmap(imgURL, holder.ivIconImage);
		holder.ivIconImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		holder.activity = activity;
		// The click opens the item bound to this row, even if refreshData has since replaced
		// the list.
		View.OnClickListener ocl = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle(); 
				bundle.putString("exhibition_id", activity.id); 
				bundle.putSerializable("activityVO", activity);
				ActivityHelper.switchActivityByReorder2Front(mContext, FjjDetailWebActivity.class, bundle);
			}
		};
		// The same listener goes on the visible button and the bonus label; the label is visible
		// only for running bonus activities.
		holder.btnShare.setOnClickListener(ocl);
		holder.btnLevelBonus.setOnClickListener(ocl);
		return convertView;
	}
	
	public void refreshData(ArrayList<QfenActivityVO> activityVOList) {
		// Replaces the reference without copying; later changes the caller makes to this list show
		// up in getCount and getView.
		this.activityVOList = activityVOList;
	}

}
