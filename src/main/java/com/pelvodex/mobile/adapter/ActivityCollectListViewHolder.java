/*
 * Caches the views of one collected-activity row, plus the activity it currently shows, so that
 * ActivityCollectListViewAdapter can reuse them through the view tag.
 */
package com.pelvodex.mobile.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvodex.mobile.model.QfenActivityVO;

/**
 * ActivityCollectListViewAdapter 控件Holder
 */
public final class ActivityCollectListViewHolder {

	public TextView tvTitle;
	public TextView tvAddress;
	public TextView tvTime;
	public TextView tvTotalBonus;
	public TextView tvTimeStart;
	public TextView tvTimeEnd;
	
	public ImageView ivIconImage;
	
	/**
	 * Set again on every bind to the button that is visible for that activity's state.
	 */
	public Button btnShare;
	
	public Button btnLevelBonus;
	
	/**
	 * 当前对象
	 */
	public QfenActivityVO activity;
}
