/*
 * Shows a drop-down list of QfenBaseVO items, each row showing its getListViewItemText.
 * showPopUpWindow inflates the layout and builds the PopupWindow through initPopuWindow on its
 * first call, then reuses it. A row click stores its position in the adapter, keeps the row view
 * in selectedListViewItem, closes the window and calls the listener set by
 * setOnPopUpHdflChangedListner. Any exception while showing is printed and the window is simply
 * not shown.
 */
package com.pelvodex.mobile.view.pop;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvodex.mobile.R;
import com.pelvodex.mobile.model.QfenBaseVO;

import java.util.List;

/**
 * 用于实现一个简单的弹出窗口，list里面是文字
 * 
 */
public class PopUpListWindow {

	private View contentView = null;

	private ListView listView = null;

	private PopUpListWindowListViewAdapter listViewAdapter = null;

	PopupWindow mPopupWindow = null;

	private Activity context;

	private int scrieenWidth;

	private int scrieenHeight;

	private int popUpWinWidth;

	private int popUpWinHeight;

	private OnPopUpListItemChangedListner mPopUpListItemChangedListner;
	
	/**
	 * The clicked row view; its tag is a PopUpListWindowViewHolder whose model field holds the
	 * chosen item.
	 */
	public View selectedListViewItem;

	List<QfenBaseVO> modelList;

	public PopUpListWindow(Activity context,
			List<? extends QfenBaseVO> modelList) {
		super();
		this.context = context;
		// The list is only ever read, so viewing it as List<QfenBaseVO> does not add foreign
		// items.
		this.modelList = (List<QfenBaseVO>) modelList;
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		scrieenWidth = dm.widthPixels;
		scrieenHeight = dm.heightPixels;
	}

	public PopUpListWindow(Activity context,
			List<? extends QfenBaseVO> model, int popUpWinWidth) {
		this(context, model);
		this.popUpWinWidth = popUpWinWidth;
	}

	public PopUpListWindow(Activity context,
			List<? extends QfenBaseVO> model, int popUpWinWidth,
			int popUpWinHeight) {
		this(context, model);
		this.popUpWinWidth = popUpWinWidth;
		this.popUpWinHeight = popUpWinHeight;
	}

	public void initPopuWindow(View view) {

		if (this.popUpWinWidth != 0 && this.popUpWinHeight != 0) {
			mPopupWindow = new PopupWindow(view, this.popUpWinWidth,
					this.popUpWinHeight);
		}

		if (this.popUpWinWidth != 0 && popUpWinHeight == 0) {
			mPopupWindow = new PopupWindow(view, this.popUpWinWidth,
					this.scrieenHeight * 7 / 10);
		}
		if (this.popUpWinWidth == 0 && popUpWinHeight != 0) {
			// Without a given width the window is 50 pixels narrower than the screen, e.g. 720
			// becomes 670.
			mPopupWindow = new PopupWindow(view, this.scrieenWidth - 50,
					this.popUpWinHeight);
		}
		if (this.popUpWinWidth == 0 && popUpWinHeight == 0) {
			 int scWidth = this.scrieenWidth-50;
			mPopupWindow = new PopupWindow(view, scWidth,
					this.scrieenHeight * 7 / 10);
		}
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
		mPopupWindow.update();
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		view.setFocusableInTouchMode(true);
	}

	public void showPopUpWindow(View refView) {
		// Catching here means a failure in inflating or showing is only printed, not passed to the
		// caller.
		try {

			LayoutInflater.from(context);
			if (mPopupWindow == null) {
				contentView = LayoutInflater.from(context).inflate(
						R.layout.layout_popuplistwindow_view, null);
				initPopuWindow(contentView);

				listView = (ListView) contentView
						.findViewById(R.id.popuplistwindow_listview);
				listViewAdapter = new PopUpListWindowListViewAdapter(context,
						modelList);
				listView.setAdapter(listViewAdapter);
				listView.setOnItemClickListener(new OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						listViewAdapter.setSelectedPosition(position);
						selectedListViewItem = view;
						mPopupWindow.dismiss();
						mPopUpListItemChangedListner
								.onPopUpListWindowListViewSelected(PopUpListWindow.this);
					}
				});
			}
			mPopupWindow.showAsDropDown(refView, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setOnPopUpHdflChangedListner(
			OnPopUpListItemChangedListner popUpHdflChangedListner) {
		this.mPopUpListItemChangedListner = popUpHdflChangedListner;
	}

	public interface OnPopUpListItemChangedListner {
		void onPopUpListWindowListViewSelected(PopUpListWindow popUpListWindow);
	}

	/**
	 * Cached per row view so a recycled row skips findViewById.
	 */
	public class PopUpListWindowViewHolder {
		TextView tv;
		public QfenBaseVO model;
	}

	private class PopUpListWindowListViewAdapter extends BaseAdapter {
		/**
		 * Starts at 0, so the first row is highlighted until a click changes it.
		 */
		int pos;
		Context mContext;
		List<QfenBaseVO> model;

		public PopUpListWindowListViewAdapter(Context context,
				List<QfenBaseVO> model) {
			mContext = context;
			this.model = model;
		}

		public int getCount() {
			return model.size();
		}

		/**
		 * Returns no item; callers get the chosen model through selectedListViewItem's holder
		 * instead.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Rows are reused through the holder tag, so the text, model and both colours are set on
		 * every call to clear what the reused row last showed.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			PopUpListWindowViewHolder holder;
			try {
				if (convertView == null) {
					holder = new PopUpListWindowViewHolder();
					convertView = LayoutInflater.from(this.mContext).inflate(
							R.layout.layout_popuplistwindow_listviewitem, null);

					holder.tv = (TextView) convertView
							.findViewById(R.id.popupwindow_listitem_tv);

					convertView.setTag(holder);
				} else {
					holder = (PopUpListWindowViewHolder) convertView.getTag();
				}
				// 复用的视图也要绑定当前位置的数据
				holder.model = model.get(position);

				holder.tv.setText(model
						.get(position).getListViewItemText()
						.toString());
				// Only the row at pos gets the highlight text and background; all others are reset
				// to black text on the normal background.
				if (pos == position) {
					
					holder.tv.setTextColor(mContext.getResources().getColor(
							R.color.pop_area_left_list_text_select_color));
					convertView.setBackgroundColor(mContext.getResources()
							.getColor(R.color.pop_area_rightitem_bg));
				} else {
					holder.tv.setTextColor(mContext.getResources().getColor(
							android.R.color.black));

					convertView.setBackgroundColor(mContext.getResources()
							.getColor(R.color.pop_area_leftitem_bg));
				}

				return convertView;
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
				return null;
			}
		}

		/**
		 * Only stores the position; colours change when rows are next redrawn, which after a click
		 * is the next time the window is shown.
		 */
		public void setSelectedPosition(int pos) {
			this.pos = pos;
		}

	}
}
