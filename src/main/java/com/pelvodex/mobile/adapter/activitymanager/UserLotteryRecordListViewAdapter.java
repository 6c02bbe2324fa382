/*
 * Supplies rows for a list of lottery records. getView inflates the row layout only when no
 * recycled view is offered, keeps a ListViewHolder in the view's tag, and binds the record at the
 * position through setDataModel. The holder finds the row's image view and four text views once,
 * and owns a BitmapManager seeded with a placeholder bitmap that fetches each activity icon by
 * URL. getCount reads the current list's size, so the list passed in, or passed to refreshData,
 * must not be null.
 */
package com.pelvodex.mobile.adapter.activitymanager;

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
import com.pelvodex.mobile.model.QfenActivityLotteryRecord;

import java.util.ArrayList;

/**
 * 用户奖券记录列表
 * 
 */
public class UserLotteryRecordListViewAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<QfenActivityLotteryRecord> lotteryRecordList;

	public UserLotteryRecordListViewAdapter(
			Context context,
			ArrayList<QfenActivityLotteryRecord> lotteryRecordList) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.lotteryRecordList = lotteryRecordList;
	}

	@Override
	public int getCount() {
		return lotteryRecordList.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			ListViewHolder holder;
			// A null convertView means there is no row to recycle, so the layout is inflated and a
			// new holder is attached as its tag; later calls reuse that holder through getTag.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.activity_manager_my_user_lottery_record_list_item, null);
				holder = new ListViewHolder(context, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ListViewHolder) convertView.getTag();
			}

			QfenActivityLotteryRecord lotteryRecord = lotteryRecordList.get(position);
			holder.setDataModel(lotteryRecord);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	public void refreshData(ArrayList<QfenActivityLotteryRecord> lotteryRecordList) {
		// Replaces the list that getCount and getView read; no change notification is sent from
		// here.
		this.lotteryRecordList = lotteryRecordList;
	}

	public final class ListViewHolder {
		private Context context;
		public ImageView imageViewActivity;
		public TextView textViewActivityTitle;
		public TextView textViewLotteryName;
		public TextView textViewLotteryDesc;
		public TextView textViewSncode;
		public QfenActivityLotteryRecord lotteryRecord;

		private BitmapManager bitmapManager;

		public ListViewHolder(
				final Context context,
				View convertView) {
			// With a null context or view the holder keeps null fields, so a later setDataModel
			// call fails inside getView's try block.
			if (context == null || convertView == null)
				return;
			this.context = context;

			imageViewActivity = (ImageView) convertView
					.findViewById(R.id.imageViewActivity);
			textViewActivityTitle = (TextView) convertView
					.findViewById(R.id.textViewActivityTitle);
			textViewLotteryName = (TextView) convertView
					.findViewById(R.id.textViewLotteryName);
			textViewLotteryDesc = (TextView) convertView
					.findViewById(R.id.textViewLotteryDesc);
			textViewSncode = (TextView) convertView
					.findViewById(R.id.textViewSncode);

			// Each holder decodes its own copy of the placeholder drawable, so there is one
			// BitmapManager per recycled row.
			bitmapManager = new BitmapManager(BitmapFactory.decodeResource(
					context.getResources(),
					R.drawable.unload_pic));
		}

		public void setDataModel(QfenActivityLotteryRecord lotteryRecord) {
			if (lotteryRecord == null)
				return;

			this.lotteryRecord = lotteryRecord;

			String imgURL;
			// isEmptyOrNull treats a non-String object as empty only when it is null, so the icon
			// is loaded when activityVO exists and its iconImageUrl is a non-empty string; a
			// relative path such as "/a.png" is appended to the fixed file-server prefix.
			if (!APPCommonMethod.isEmptyOrNull(lotteryRecord.activityVO)								// 图片
					&& !APPCommonMethod
							.isEmptyOrNull(lotteryRecord.activityVO.iconImageUrl)) {
				imgURL = "http://www.service.example/fileserver" + lotteryRecord.activityVO.iconImageUrl;
				bitmapManager.loadBitmap(imgURL, imageViewActivity);
				// Only this branch sets the scale type, so a recycled row that falls back to the
				// placeholder keeps the scale type it already had.
				imageViewActivity.setScaleType(ImageView.ScaleType.CENTER_CROP);
			} else {
				imageViewActivity.setImageResource(R.drawable.unload_pic);
			}

			if (APPCommonMethod.isEmptyOrNull(lotteryRecord.activityVO)) {
				textViewActivityTitle.setText("");
			} else {
				textViewActivityTitle.setText(lotteryRecord.activityVO.title);
			}
			
			// Without a prize object all three text fields show the same fixed text, and the
			// record's sncode is not shown.
			if (APPCommonMethod.isEmptyOrNull(lotteryRecord.activityZpLottery)) {
				textViewLotteryName.setText("无效奖");
				textViewLotteryDesc.setText("无效奖");
				textViewSncode.setText("无效奖");
			} else {
				textViewLotteryName.setText(lotteryRecord.activityZpLottery.name);
				textViewLotteryDesc.setText(lotteryRecord.activityZpLottery.descrption);
				textViewSncode.setText(lotteryRecord.sncode);
			}
		}
	}
}
