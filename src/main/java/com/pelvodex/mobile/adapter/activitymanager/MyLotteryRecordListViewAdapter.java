/*
 * Binds a list of lottery-win records to list-view rows, one recycled row per record. getView
 * inflates a row only when the list view has no view to reuse, stores a ListViewHolder in the
 * view's tag, and reads that holder back from the tag on later passes. In both cases it then
 * passes the record at that position to the holder, which writes the activity icon, activity
 * title, prize name, prize description and serial code into the row. The adapter keeps the record
 * list by reference, and refreshData replaces that reference.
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
 *活动中奖记录适配器
 *
 */
public class MyLotteryRecordListViewAdapter extends BaseAdapter {
	
	private Context context; 
	private LayoutInflater inflater; 
	
	private ArrayList<QfenActivityLotteryRecord> lotteryRecordList;
	
	/**
	 * The list is stored as given, not copied, and must be non-null because getCount calls size()
	 * on it.
	 */
	public MyLotteryRecordListViewAdapter(Context context , ArrayList<QfenActivityLotteryRecord> lotteryRecordList){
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
		try{
			ListViewHolder listViewHolder = null;
			// The row is inflated with a null parent, so the list view's layout parameters are not
			// applied at inflate time. The holder goes into the tag so a reused row skips the
			// findViewById lookups.
			if(convertView==null){
				convertView = inflater.inflate(R.layout.activity_manager_my_lottery_record_list_item, null);
				listViewHolder = new ListViewHolder(context,convertView); 
				convertView.setTag(listViewHolder);
			}else{
				listViewHolder = (ListViewHolder) convertView.getTag(); 
			}
			QfenActivityLotteryRecord lotteryRecord = lotteryRecordList.get(position); 
			listViewHolder.setDataModel(lotteryRecord); 
		}catch(Exception e){
			e.printStackTrace();
		}
		return convertView; 
	}
	
	/**
	 * Only the list reference changes here. The list view shows the new data on its next getView
	 * pass, for example after notifyDataSetChanged.
	 */
	public void refreshData(ArrayList<QfenActivityLotteryRecord> lotteryRecordList){
		this.lotteryRecordList = lotteryRecordList;
	}

	/**
	 * Holds a row's child views and an image loader, so each recycled row is looked up once and
	 * then rebound for each position.
	 */
	public final class ListViewHolder { 
		private Context context;
		public QfenActivityLotteryRecord lotteryRecord; 
		public ImageView imageViewActivity;
		private BitmapManager bitmapManager;
		public TextView textViewActivityTitle;
		
		public TextView textViewLotteryName;
		public TextView textViewLotteryDesc;
		public TextView textViewSncode;
		
		/**
		 * If context or convertView is null, every view field stays null, and a later setDataModel
		 * call throws inside getView's catch.
		 */
		public ListViewHolder(Context context,View convertView){
			if(context != null && convertView != null){
				this.context = context;
				imageViewActivity = (ImageView)convertView.findViewById(R.id.imageViewActivity); 
				textViewActivityTitle = (TextView)convertView.findViewById(R.id.textViewActivityTitle); 
				textViewLotteryName = (TextView)convertView.findViewById(R.id.textViewLotteryName); 
				textViewLotteryDesc = (TextView)convertView.findViewById(R.id.textViewLotteryDesc); 
				textViewSncode = (TextView)convertView.findViewById(R.id.textViewSncode);
				// Each holder decodes its own placeholder bitmap from the unload_pic drawable and
				// hands it to its BitmapManager.
				bitmapManager = new BitmapManager(BitmapFactory.decodeResource(context.getResources(), R.drawable.unload_pic));
			}
		}
		
		public void setDataModel(QfenActivityLotteryRecord lotteryRecord){
			if(lotteryRecord != null){
				this.lotteryRecord = lotteryRecord;
				//活动图标
				if(APPCommonMethod.isEmptyOrNull(lotteryRecord.activityVO) == false){
					if(APPCommonMethod.isEmptyOrNull(lotteryRecord.activityVO.iconImageUrl) == false){
						String imgURL = "http://www.appfiles.example/fileserver" + lotteryRecord.activityVO.iconImageUrl; 
						bitmapManager.loadBitmap(imgURL, imageViewActivity);
				        imageViewActivity.setScaleType(ImageView.ScaleType.CENTER_CROP);
					}
				}
				
				// When activityVO is absent the title is cleared, so a reused row does not keep
				// the previous record's title.
				if(APPCommonMethod.isEmptyOrNull(lotteryRecord.activityVO) == false){
					textViewActivityTitle.setText(lotteryRecord.activityVO.title);
				}else{
					textViewActivityTitle.setText("");
				}
				//如果中奖信息不为空
				if(APPCommonMethod.isEmptyOrNull(lotteryRecord.activityZpLottery) == false){
					textViewLotteryName.setText(lotteryRecord.activityZpLottery.name);
					textViewLotteryDesc.setText(lotteryRecord.activityZpLottery.descrption);
					textViewSncode.setText(lotteryRecord.sncode);
				}
				//否则说明是无效奖项
				else{
					textViewLotteryName.setText("无效奖");
					textViewLotteryDesc.setText("无效奖");
					textViewSncode.setText("无效奖");
				}
				
				
			}
		}
		
	} 
	
	
	

}
