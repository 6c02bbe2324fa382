/*
 * Binds ZbfModel items into zbf_list_item_layout rows of four texts: a name, then contact person,
 * phone and address, each with a Chinese label prefix. Views are cached in the inner ViewHolder
 * stored as the view tag, and each bind logs the position and convertView under the tag zbf.
 */
package com.pelvodex.mobile.view.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvodex.mobile.R;
import com.pelvodex.mobile.model.ZbfModel;

import java.util.List;

public class ZbftListViewAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<ZbfModel> zbfList;

	public ZbftListViewAdapter(Context context, List<ZbfModel> zi) {
		// Cache the LayoutInflate to avoid asking for a new one each
		// time.
		mInflater = LayoutInflater.from(context);
		this.zbfList = zi;
	}

	/**
	 * The number of items is the size of the organizer list.
	 * 
	 * @see android.widget.ListAdapter#getCount()
	 */
	@Override
	public int getCount() {
		return zbfList.size();
	}

	/**
	 * @see android.widget.ListAdapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		// Always null, and getItemId always returns 0; getView reads zbfList by position.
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
		Log.v("zbf", "getView " + position + " " + convertView);
		ViewHolder holder = null;
		// Only new rows inflate the layout and look up views; recycled rows reuse the holder from
		// the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.zbf_list_item_layout, null);

			holder = new ViewHolder();
			holder.Zbf_name = (TextView) convertView.findViewById(R.id.zbf_title_text);
			holder.User_lxr = (TextView) convertView.findViewById(R.id.zbf_contact_text);
			holder.User_lxdh = (TextView) convertView.findViewById(R.id.zbf_phone_text);
			holder.Address = (TextView) convertView.findViewById(R.id.zbf_address_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Field values are concatenated as they are, so a null shows as the text null after its
		// label.
		holder.Zbf_name.setText(zbfList.get(position).Zbf_name);
		holder.User_lxr.setText("联系人：" + zbfList.get(position).User_lxr);
		holder.User_lxdh.setText("联系方式：" + zbfList.get(position).User_lxdh);
		holder.Address.setText("联系地址：" + zbfList.get(position).Address);

		return convertView;
	}

	/**
	 * As an inner class, each holder keeps a reference to the adapter instance.
	 */
	public final class ViewHolder {
		public TextView Zbf_name;
		public TextView User_Name;
		public TextView Address;
		public TextView User_lxdh;
		public TextView User_lxr;
	}

	/**
	 * 刷新数据
	 */
	public void refreshData(List<ZbfModel> data) {
		// Replaces only the list reference; getCount and getView use the new list from their next
		// call.
		zbfList = data;
	}
}
