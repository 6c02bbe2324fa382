/*
 * Holds the child views of one activity-share row, found once by id when the row is inflated, so
 * that getView can bind without searching the row again. It also keeps the activity and share
 * records last bound to that row.
 */
package com.pelvodex.mobile.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvodex.mobile.R;
import com.pelvodex.mobile.model.QfenActivityShare;
import com.pelvodex.mobile.model.QfenActivityVO;

public final class ActivityShareListViewHolder {
	
    public ImageView ivIconImage;		// 活动图标的imageView
    public TextView tvTitle;		// 标题TextView
    public TextView tvTime;
    public Button btnActivityDetail;
    
    public TextView tvActivityShareTime;
    public TextView tvActivitySharePlatform;
    public TextView tvActivityShareMoney;
    
    /**
     * Overwritten by ActivityShareListViewAdapter on each bind, before any text is set.
     */
    public QfenActivityVO activityVO ;
    public QfenActivityShare activityShare;
    
    public ActivityShareListViewHolder(View view) {
        // 初始化holderView
        if (view != null) {
        	ivIconImage = (ImageView) view.findViewById(R.id.imageLitpic);
        	tvTitle = (TextView) view.findViewById(R.id.activity_title_tv);
        	tvTime = (TextView) view.findViewById(R.id.activity_time_tv);
        	btnActivityDetail = (Button) view.findViewById(R.id.btn_activity_detail);
        	
        	tvActivityShareTime = (TextView) view.findViewById(R.id.tv_activity_share_time);
        	tvActivitySharePlatform = (TextView) view.findViewById(R.id.tv_activity_share_platform);
        	tvActivityShareMoney = (TextView) view.findViewById(R.id.tv_activity_share_money);
        }
    }
    
   
}
