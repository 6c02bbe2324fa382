/*
 * Binds the user's own activities, given as MainListModel items, into my_activity_listview_item
 * rows with a title, a date range, an image and four buttons. Views are cached in the inner Holder
 * stored as the view tag. One shared listener per row dispatches on the clicked button's id:
 * detail and statistics open FjjDetailWebActivity or DatanActivity with the item's exhibition_id,
 * while modify and delete only show an alert.
 */
package com.pelvodex.mobile.view.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvodex.mobile.R;
import com.pelvodex.mobile.activity.DatanActivity;
import com.pelvodex.mobile.activity.FjjDetailWebActivity;
import com.pelvodex.mobile.common.ActivityHelper;
import com.pelvodex.mobile.common.BitmapManager;
import com.pelvodex.mobile.common.UIHelper;
import com.pelvodex.mobile.model.MainListModel;

import java.util.List;

public class UserActivityListViewAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<MainListModel> moList;
	private Context context;
	private BitmapManager bmpManager;

	/**
	 * Caches one row's views and the bound MainListModel; as an inner class, each instance holds a
	 * reference to the adapter.
	 */
	public class Holder {
		public MainListModel mainListModel;
		public ImageView litPic;
		public TextView tvTitle;
		public TextView tvTime;
		public Button btnDetail;
		public Button btnStatistics;
		public Button btnModify;
		public Button btnDelete;
	}

	/**
	 * The row list is taken from mo.list, and mo itself is not kept.
	 */
	public UserActivityListViewAdapter(Context context, MainListModel mo) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		moList = mo.list;
		bmpManager = new BitmapManager(BitmapFactory.decodeResource(context.getResources(), R.drawable.unload_pic));
	}

	/**
	 * Same setup as the Context constructor, reading resources from the activity.
	 */
	public UserActivityListViewAdapter(FragmentActivity activity, MainListModel mo) {
		this.context = activity;
		mInflater = LayoutInflater.from(context);
		moList = mo.list;
		bmpManager = new BitmapManager(BitmapFactory.decodeResource(activity.getResources(), R.drawable.unload_pic));
	}

	@Override
	public int getCount() {
		return moList.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.my_activity_listview_item, null);
			holder = new Holder();
			holder.litPic = (ImageView) convertView.findViewById(R.id.imageLitpic);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_ma_title);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_ma_time);
			holder.btnDetail = (Button) convertView.findViewById(R.id.btn_ma_detail);
			holder.btnStatistics = (Button) convertView.findViewById(R.id.btn_ma_statistics);
			holder.btnModify = (Button) convertView.findViewById(R.id.btn_ma_modify);
			holder.btnDelete = (Button) convertView.findViewById(R.id.btn_ma_delete);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		holder.mainListModel = moList.get(position);
		holder.tvTitle.setText(moList.get(position).title);
		// Keeps only the date part before the first space and turns dashes into slashes, so
		// "YYYY-MM-DD hh:mm" becomes "YYYY/MM/DD". StartTime and EndTime must be non-null.
		holder.tvTime.setText("时间：" + moList.get(position).StartTime.split(" ")[0].replaceAll("-", "/") + "~"
				+ moList.get(position).EndTime.split(" ")[0].replaceAll("-", "/"));

		// litpic is used as the full image URL, with no prefix added.
		String imgURL = moList.get(position).litpic;
		bmpManager.loadBitmap(imgURL, holder.litPic);

		// Set on every bind, so the image is cropped to fill the view.
		holder.litPic.setScaleType(ImageView.ScaleType.CENTER_CROP);
		View.OnClickListener ocl = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.btn_ma_detail) {
					Bundle bundle = new Bundle();
					// The item's exhibition_id goes out under the key exhibition_id here and under
					// hdid for statistics.
					bundle.putString("exhibition_id", moList.get(position).exhibition_id);
					ActivityHelper.switchActivity(context, FjjDetailWebActivity.class, bundle, false);
				}
				if (v.getId() == R.id.btn_ma_statistics) {
					Bundle bundle = new Bundle();
					bundle.putString("hdid", moList.get(position).exhibition_id);
					ActivityHelper.switchActivity(context, DatanActivity.class, bundle, false);
				}
				if (v.getId() == R.id.btn_ma_modify) {
					// Modify and delete never change data here; both only show an alert.
					UIHelper.alertOkCancle(context, "提示", "为了您操作的方便，请到电脑上修改活动！");
				}
				if (v.getId() == R.id.btn_ma_delete) {
					UIHelper.alertOkCancle(context, "提示", "为了您的安全，请到电脑上删除活动！");
				}
			}
		};
		holder.btnDetail.setOnClickListener(ocl);
		holder.btnStatistics.setOnClickListener(ocl);
		holder.btnModify.setOnClickListener(ocl);
		holder.btnDelete.setOnClickListener(ocl);

		return convertView;
	}

	/**
	 * 刷新数据
	 */
	public void refreshData(List<MainListModel> data) {
		// Replaces only the list reference; nothing here notifies the attached view.
		moList = data;
	}
}
