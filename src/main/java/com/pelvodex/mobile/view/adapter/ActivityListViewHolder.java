/*
 * Caches the views of one activity row plus the bound QfenActivityVO; ActivityListViewAdapter
 * reassigns btnShare on every bind, and the lottery adapter leaves both buttons null.
 */
package com.pelvodex.mobile.view.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvodex.mobile.model.QfenActivityVO;

public final class ActivityListViewHolder {
	
	public TextView tvTitle;
	public TextView tvTimeStart;
	public TextView tvTimeEnd;
	public TextView tvTime;
	public TextView tvTotalBonus;
	public TextView tvAddress;
	public Button btnShare;
	public Button btnLevelBonus;
	public ImageView ivIconImage;
	public QfenActivityVO activity;

}
