/*
 * Binds a list of QfenActivityVO items into list rows, inflating each row once and caching its
 * views in an ActivityListViewHolder stored as the view tag. On each bind, the item's isOver and
 * isBonus flags choose which of three buttons (over, join, fq) becomes btnShare and which buttons
 * are hidden. listItemLayoutId switches between the default layout and one set by the caller, and
 * hidden buttons are INVISIBLE rather than GONE when the caller's layout is used. Tapping btnShare
 * or btnLevelBonus opens FjjDetailWebActivity with the item's id and the item itself.
 */
package com.pelvodex.mobile.view.adapter;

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

import java.io.Serializable;
import java.util.ArrayList;

public class ActivityListViewAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	private Context mContext;

	private ArrayList<QfenActivityVO> activityVOList;

	private BitmapManager mBitmapManager;

	/**
	 * Layout resource for new rows: any value above zero replaces mainpagefragment_listview_item,
	 * and the -1 set by the constructor keeps the default. Set it before rows are inflated, since
	 * recycled rows keep the layout they were made with.
	 */
	public int listItemLayoutId;

	public ActivityListViewAdapter(Context context, ArrayList<QfenActivityVO> activityVOList) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.activityVOList = activityVOList;
		listItemLayoutId = -1;
		// The unload_pic bitmap is decoded once here and shared by every loadBitmap call of this
		// adapter.
		mBitmapManager = new BitmapManager(BitmapFactory.decodeResource(context.getResources(), R.drawable.unload_pic));
	}

	@Override
	public int getCount() {
		return this.activityVOList.size();
	}

	@Override
	public Object getItem(int position) {
		// Always null, and getItemId always returns 0; getView reads activityVOList by position
		// instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ActivityListViewHolder holder = null;

		// Only new rows inflate and look up views; a recycled convertView already carries its
		// holder in the tag.
		if (convertView == null) {

			if (listItemLayoutId > 0) {
				convertView = mInflater.inflate(listItemLayoutId, null);
			} else {
				convertView = mInflater.inflate(R.layout.mainpagefragment_listview_item, null);
			}
			holder = new ActivityListViewHolder();
			holder.tvTitle = (TextView) convertView.findViewById(R.id.activity_title_tv);
			holder.tvTime = (TextView) convertView.findViewById(R.id.activity_time_tv);
			holder.tvAddress = (TextView) convertView.findViewById(R.id.activity_addr_tv);
			holder.btnLevelBonus = (Button) convertView.findViewById(R.id.mf_btn_leaving_bonus);
			holder.ivIconImage = (ImageView) convertView.findViewById(R.id.imageLitpic);
			convertView.setTag(holder);
		} else {
			holder = (ActivityListViewHolder) convertView.getTag();
		}

		QfenActivityVO activity = this.activityVOList.get(position);
		// Every branch sets the visibility of all three buttons and of btnLevelBonus, so a
		// recycled row never keeps the state of the item it showed before.
		if (GlobalConstants.DICT_YES_NO.isNO(activity.isOver)) {
			((Button) convertView.findViewById(R.id.mf_btn_activity_over)).setVisibility(View.GONE);
			if (GlobalConstants.DICT_ACTICITY_TYPE.isBONUS(activity.isBonus)) {
				holder.btnShare = (Button) convertView.findViewById(R.id.mf_btn_activity_fq);
				((Button) convertView.findViewById(R.id.mf_btn_activity_join)).setVisibility(View.GONE);
				holder.btnLevelBonus.setText("剩余奖金:￥" + APPCommonMethod.formatDoublePoint2(activity.levelBonus));
				// With a caller-set layout the bonus buttons turn INVISIBLE and keep their space;
				// the default layout shows them.
				if (listItemLayoutId > 0) {
					holder.btnShare.setVisibility(View.INVISIBLE);
					holder.btnLevelBonus.setVisibility(View.INVISIBLE);
				} else {
					holder.btnShare.setVisibility(View.VISIBLE);
					holder.btnLevelBonus.setVisibility(View.VISIBLE);
				}
			} else {
				// btnShare is reassigned on each bind, so the listener below lands on whichever
				// button this branch picked, here the hidden join button.
				holder.btnShare = (Button) convertView.findViewById(R.id.mf_btn_activity_join);
				holder.btnShare.setVisibility(View.GONE);
				((Button) convertView.findViewById(R.id.mf_btn_activity_fq)).setVisibility(View.GONE);
				if (listItemLayoutId > 0) {
					holder.btnLevelBonus.setVisibility(View.INVISIBLE);
				} else {
					holder.btnLevelBonus.setVisibility(View.GONE);
				}
			}

		} else {
			holder.btnShare = (Button) convertView.findViewById(R.id.mf_btn_activity_over);
			holder.btnShare.setVisibility(View.GONE);
			((Button) convertView.findViewById(R.id.mf_btn_activity_join)).setVisibility(View.GONE);
			((Button) convertView.findViewById(R.id.mf_btn_activity_fq)).setVisibility(View.GONE);
			if (listItemLayoutId > 0) {
				holder.btnLevelBonus.setVisibility(View.INVISIBLE);
			} else {
				holder.btnLevelBonus.setVisibility(View.GONE);
			}
		}
		
		if (listItemLayoutId > 0) {
			holder.tvTitle.setText(activity.title);
		} else {
			holder.tvTitle.setText(activity.title);
		}
		holder.tvTime.setText("时间：" + APPCommonMethod.date2DefaultYMDString(activity.startTime) + "~"
				+ APPCommonMethod.date2DefaultYMDString(activity.endTime));
		holder.tvAddress.setText("地址：" + APPCommonMethod.null2String(activity.address));
		// The icon path is appended to the file server prefix; a null iconImageUrl gives a URL
		// ending in the text null.
		String imgURL = "http://www.app-files.example/fileserver" + activity.iconImageUrl;
		mBitmapManager.loadBitmap(imgURL, holder.ivIconImage);
		holder.activity = activity;
		// The listener captures position and reads activityVOList only when clicked, so after
		// refreshData it sends the item at that index in the new list. The Serializable cast
		// requires QfenActivityVO to implement Serializable.
		View.OnClickListener ocl = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("exhibition_id",
						ActivityListViewAdapter.this.activityVOList.get(position).id);
				bundle.putSerializable("activityVO",
						(Serializable) ActivityListViewAdapter.this.activityVOList.get(position));
				ActivityHelper.switchActivityByReorder2Front(ActivityListViewAdapter.this.mContext,
						FjjDetailWebActivity.class, bundle);
				// 跳转
			}
		};
		holder.btnShare.setOnClickListener(ocl);
		holder.btnLevelBonus.setOnClickListener(ocl);
		return convertView;
	}

	/**
	 * 刷新数据
	 */
	public void refreshData(ArrayList<QfenActivityVO> activityVOList) {
		// Only replaces the list reference; nothing here notifies the attached view.
		this.activityVOList = activityVOList;
	}

}
