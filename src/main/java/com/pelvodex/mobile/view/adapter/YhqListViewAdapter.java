/*
 * Binds YhqModel items into yhq_list_item_layout rows that show an image, a title, two ￥ prices
 * and a button. Views are cached in the inner ViewHolder kept as the view tag, and each bind logs
 * the position and convertView under the tag MyListViewBase.
 */
package com.pelvodex.mobile.view.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvodex.mobile.R;
import com.pelvodex.mobile.common.BitmapManager;
import com.pelvodex.mobile.model.YhqModel;

import java.util.List;

public class YhqListViewAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<YhqModel> yhqList;
	private BitmapManager bmpManager;

	public YhqListViewAdapter(Context context, List<YhqModel> zi) {
		// Cache the LayoutInflate to avoid asking for a new one each
		// time.
		mInflater = LayoutInflater.from(context);
		this.yhqList = zi;
		// unload_pic is decoded once and handed to BitmapManager for every row's image.
		bmpManager = new BitmapManager(BitmapFactory.decodeResource(context.getResources(), R.drawable.unload_pic));
	}

	/**
	 * The number of items is the size of the coupon list.
	 * 
	 * @see android.widget.ListAdapter#getCount()
	 */
	@Override
	public int getCount() {
		return yhqList.size();
	}

	/**
	 * @see android.widget.ListAdapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		// Always null, and getItemId always returns 0; getView reads yhqList by position.
		return null;
	}

	/**
	 * @see android.widget.ListAdapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Make a view to hold each row.
	 * 
	 * @see android.widget.ListAdapter#getView(int, android.view.View,
	 *      android.view.ViewGroup)
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Log.v("MyListViewBase", "getView " + position + " " + convertView);
		ViewHolder holder = null;
		// A recycled convertView already holds its ViewHolder, so only new rows inflate and look
		// up views.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.yhq_list_item_layout, null);

			holder = new ViewHolder();
			holder.yhqImage = (ImageView) convertView.findViewById(R.id.yhq_imageLitpic);
			holder.title = (TextView) convertView.findViewById(R.id.yhq_title_text);
			holder.Yljg = (TextView) convertView.findViewById(R.id.yhq_yj_text);
			holder.Yhjg = (TextView) convertView.findViewById(R.id.yhq_yhj_text);
			holder.bt = (Button) convertView.findViewById(R.id.yhq_detail_ttn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String imgURL = yhqList.get(position).imgurl;
		bmpManager.loadBitmap(imgURL, holder.yhqImage);
		holder.title.setText(yhqList.get(position).title);

		// Yljg gets a labelled ￥ prefix and Yhjg gets only ￥; the values are concatenated as they
		// are, so a null shows as the text null.
		holder.Yljg.setText("原价：￥" + yhqList.get(position).Yljg);
		holder.Yhjg.setText("￥" + yhqList.get(position).Yhjg);
		// A new listener is attached on each bind; it captures position and only writes a verbose
		// log line.
		holder.bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Log.v("MyListViewBase", "你点击了按钮" + position);
			}
		});

		return convertView;
	}

	/**
	 * As an inner class, each holder keeps a reference to the adapter; yhqImage is private but
	 * still reachable from the enclosing adapter.
	 */
	public final class ViewHolder {
		private ImageView yhqImage;
		public TextView title;
		public TextView Yljg;
		public TextView Yhjg;
		public Button bt;
	}

	/**
	 * 刷新数据
	 */
	public void refreshData(List<YhqModel> data) {
		yhqList = data;
	}
}
