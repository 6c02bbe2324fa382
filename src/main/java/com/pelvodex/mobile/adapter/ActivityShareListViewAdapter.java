/*
 * Feeds a list of activity-share records into a ListView, with one row per record built from the
 * activity_share_listview_item layout. getView inflates a row only when no recycled view is
 * offered, stores an ActivityShareListViewHolder in the view's tag and fills it from the record at
 * that position. The public ADAPTER_FLAG field picks between two row modes. The default share mode
 * shows a detail button that opens FjjDetailWebActivity for the activity, and the earning-record
 * mode hides that button and shows the share earnings instead. refreshData swaps the backing list
 * that getCount and getView both read.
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
import com.pelvodex.mobile.activity.FjjDetailWebActivity;
import com.pelvodex.mobile.common.APPCommonMethod;
import com.pelvodex.mobile.common.ActivityHelper;
import com.pelvodex.mobile.common.BitmapManager;
import com.pelvodex.mobile.model.QfenActivityShareVO;

import java.util.ArrayList;

public class ActivityShareListViewAdapter extends BaseAdapter {
	/**适配器标记-活动分享*/
	public static final String ADAPTER_FLAG_ACTIVITY_SHARE = "ADAPTER_TYPE_ACTIVITY_SHARE";
	/**适配器标记-分享收益*/
	public static final String ADAPTER_FLAG_EARNING_RECORD = "ADAPTER_TYPE_EARNING_RECORD";	
	/**
	 * Row mode, read on every getView call and compared by equals against the constants above. Any
	 * value other than ADAPTER_FLAG_EARNING_RECORD gives share mode, and a change only shows on
	 * rows as they are next bound.
	 */
	public String ADAPTER_FLAG = ADAPTER_FLAG_ACTIVITY_SHARE;

	private LayoutInflater mInflater;
	private Context mContext;
	/**异步加载图片*/
	private BitmapManager mBitmapManager;
	private ArrayList<QfenActivityShareVO> activityShareVOList;

	public ActivityShareListViewAdapter(Context context, ArrayList<QfenActivityShareVO> activityShareVOList) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		this.activityShareVOList = activityShareVOList;
		// One BitmapManager serves every row; it is given the unload_pic drawable, decoded once
		// here.
		this.mBitmapManager = new BitmapManager(BitmapFactory.decodeResource(this.mContext.getResources(),R.drawable.unload_pic));
	}

	@Override
	public int getCount() {
		// Row count is the size of the current list, so the list must not be null.
		return this.activityShareVOList.size();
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
	public View getView(int pos, View convertView, ViewGroup parent) {
		try {
			ActivityShareListViewHolder listViewHolder;
            // A null convertView means the ListView has no row to recycle, so a row is inflated
            // and its holder cached as the tag. Otherwise the tag set when that row was first
            // inflated is cast back.
            if (convertView == null) {
            	convertView = mInflater.inflate(R.layout.activity_share_listview_item, null);
            	listViewHolder = new ActivityShareListViewHolder(convertView);
            	// 缓存ViewHolder到convertView，复用convertView  
            	convertView.setTag(listViewHolder);
            } else {
            	// 取出ViewHolder重用  
            	listViewHolder = (ActivityShareListViewHolder)convertView.getTag();
            }
            QfenActivityShareVO activityShareVO = activityShareVOList.get(pos);
            // The holder keeps the bound records so they travel with the recycled row.
            listViewHolder.activityVO = activityShareVO.activityVo;
            listViewHolder.activityShare = activityShareVO.activityShare;
            
            listViewHolder.tvTitle.setText(activityShareVO.activityVo.title);
            // The activity's start and end dates are joined with a tilde; the share time below is
            // formatted by date2DefaultString instead.
            listViewHolder.tvTime.setText("活动时间："+APPCommonMethod.date2DefaultYMDString(activityShareVO.activityVo.startTime) + "~" + APPCommonMethod.date2DefaultYMDString(activityShareVO.activityVo.endTime));
            listViewHolder.tvActivityShareTime.setText("分享时间："+APPCommonMethod.date2DefaultString(activityShareVO.activityShare.shareTime));
            listViewHolder.tvActivitySharePlatform.setText("分享平台："+activityShareVO.activityShare.platformName);
            // Both branches set visibility on the money text and on the detail button, because a
            // recycled row keeps whatever the previous binding left. Dropping either setter would
            // let one mode's state leak into rows of the other.
            if(ADAPTER_FLAG_EARNING_RECORD.equals(ADAPTER_FLAG)){
            	listViewHolder.tvActivityShareMoney.setVisibility(View.VISIBLE);
            	// Earnings show as the share money and the total share profit, each passed through
            	// formatDoublePoint2, joined by a plus sign and followed by the yuan sign.
            	listViewHolder.tvActivityShareMoney.setText("分享收益："+APPCommonMethod.formatDoublePoint2(activityShareVO.activityShare.shareMoney)+"+"+APPCommonMethod.formatDoublePoint2(activityShareVO.activityShare.totalSharePorfit)+"元");
            	listViewHolder.btnActivityDetail.setVisibility(View.GONE);
            }else{
            	listViewHolder.tvActivityShareMoney.setVisibility(View.GONE);
            	listViewHolder.btnActivityDetail.setVisibility(View.VISIBLE);
            }
            // The icon path from the record is appended to a fixed file-server base, and the
            // bitmap is loaded into the row's image view through mBitmapManager.
            String imgURL = "http://www.shareapp.example/fileserver"+activityShareVO.activityVo.iconImageUrl;
            mBitmapManager.loadBitmap(imgURL, listViewHolder.ivIconImage);
            listViewHolder.ivIconImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            
    		// A new listener is set on every bind and replaces the one left from the row's
    		// previous record, so a click opens the activity now shown; it passes the activity id
    		// and the activity object in a Bundle.
    		View.OnClickListener ocl = new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				
    				Bundle bundle = new Bundle();
    				bundle.putString("exhibition_id", activityShareVO.activityVo.id);
    				bundle.putSerializable("activityVO", activityShareVO.activityVo);
    				ActivityHelper.switchActivityByReorder2Front(mContext, FjjDetailWebActivity.class, bundle);
    			}
    		};
    		listViewHolder.btnActivityDetail.setOnClickListener(ocl);
		} catch (Exception e) {
			// A failure while binding is printed, and convertView is returned as it stands.
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Swaps the list reference used by getCount and getView; no redraw is requested here.
	 */
	public void refreshData(ArrayList<QfenActivityShareVO> activityShareVOList){
		this.activityShareVOList = activityShareVOList;
	}
	
	
}
