/*
 * Binds QfenActivityVO items into the mainpagefragment_listview_item4lottery layout, showing only
 * the title, date range, address and icon. It reuses ActivityListViewHolder but fills just four
 * views and sets no buttons or click listeners, so those holder fields stay null.
 */
package com.pelvodex.mobile.view.adapter;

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

public class LotteryActivityListViewAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	private Context mContext;

	private ArrayList<QfenActivityVO> activityVOList;

	private BitmapManager mBitmapManager;

	public LotteryActivityListViewAdapter(Context context, ArrayList<QfenActivityVO> activityList) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.activityVOList = activityList;
		// The unload_pic bitmap is decoded once per adapter and passed to BitmapManager for all
		// rows.
		mBitmapManager = new BitmapManager(BitmapFactory.decodeResource(context.getResources(), R.drawable.unload_pic));
	}

	@Override
	public int getCount() {
		return this.activityVOList.size();
	}

	@Override
	public Object getItem(int position) {
		// Always null, and getItemId always returns 0; rows are read from activityVOList by
		// position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ActivityListViewHolder holder = null;

		// A new row is inflated and its views cached in the tag; a recycled row reuses that
		// holder.
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.mainpagefragment_listview_item4lottery, null);
			holder = new ActivityListViewHolder();
			holder.tvTitle = (TextView) convertView.findViewById(R.id.activity_title_tv);
			holder.tvTime = (TextView) convertView.findViewById(R.id.activity_time_tv);
			holder.tvAddress = (TextView) convertView.findViewById(R.id.activity_addr_tv);
			holder.ivIconImage = (ImageView) convertView.findViewById(R.id.imageLitpic);
			convertView.setTag(holder);

		} else {
			holder = (ActivityListViewHolder) convertView.getTag();
		}
		QfenActivityVO qfenActivity = this.activityVOList.get(position);
		holder.tvTitle.setText(qfenActivity.title);
		// The time text is the start and end dates, each formatted by date2DefaultYMDString and
		// joined by a tilde.
		holder.tvTime.setText("时间：" + APPCommonMethod.date2DefaultYMDString(qfenActivity.startTime) + "~"
				+ APPCommonMethod.date2DefaultYMDString(qfenActivity.endTime));
		holder.tvAddress.setText("地址：" + APPCommonMethod.null2String(qfenActivity.address));

		// As in ActivityListViewAdapter, the icon path is appended to the file server prefix.
		String imgURL = "http://www.app-files.example/fileserver" + qfenActivity.iconImageUrl;

		mBitmapManager.loadBitmap(imgURL, holder.ivIconImage);

		holder.activity = qfenActivity;
		return convertView;
	}

	/**
	 * 刷新数据
	 */
	public void refreshData(ArrayList<QfenActivityVO> activityVOList) {
		// Swaps only the list reference; getCount and getView read the new list from their next
		// call.
		this.activityVOList = activityVOList;
	}

}
