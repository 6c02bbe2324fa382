/*
 * Shows the goods the user sells as recycled list-view rows with icon, name, unit price, stock and
 * count of goods not yet shipped. getView inflates a row only when no view is offered for reuse,
 * keeps a ListViewHolder in the view's tag, and passes it the goods item at that position. The
 * holder loads the icon through its own BitmapManager and formats the numbers through
 * APPCommonMethod. refreshData replaces the list reference.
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
import com.pelvodex.mobile.model.QfenGoods;

import java.util.ArrayList;

/**
 *我的销售商品列表适配器
 */
public class MySaleGoodsListViewAdapter extends BaseAdapter {
	
	private Context context; 
	private LayoutInflater inflater; 
	
	private ArrayList<QfenGoods> goodsList;
	
	/**
	 * The list is kept by reference and must be non-null, since getCount calls size() on it.
	 */
	public MySaleGoodsListViewAdapter(Context context , ArrayList<QfenGoods> goodsList){
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.goodsList = goodsList;
	}
	
	@Override
	public int getCount() {
		return goodsList.size();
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
			// The holder goes into the tag so reused rows skip findViewById. Any binding
			// exception, including one from a null number field below, is printed and the row is
			// returned.
			if(convertView==null){
				convertView = inflater.inflate(R.layout.activity_manager_my_sale_goods_list_item, null);
				listViewHolder = new ListViewHolder(context,convertView); 
				convertView.setTag(listViewHolder);
			}else{
				listViewHolder = (ListViewHolder) convertView.getTag(); 
			}
			QfenGoods goods = goodsList.get(position); 
			listViewHolder.setDataModel(goods); 
		}catch(Exception e){
			e.printStackTrace();
		}
		return convertView; 
	}
	
	public void refreshData(ArrayList<QfenGoods> goodsList){
		this.goodsList = goodsList;
	}

	public final class ListViewHolder { 
		private Context context;
		public QfenGoods goods; 
		public ImageView imageViewActivity;
		private BitmapManager bitmapManager;
		public TextView textViewActivityTitle;
		public TextView textViewUnitPrice;
		public TextView textViewGoodsStock;
		public TextView textViewNotShipping;
		
		public ListViewHolder(Context context,View convertView){
			if(context != null && convertView != null){
				this.context = context;
				imageViewActivity = (ImageView)convertView.findViewById(R.id.imageViewActivity); 
				textViewActivityTitle = (TextView)convertView.findViewById(R.id.textViewActivityTitle); 
				textViewUnitPrice = (TextView)convertView.findViewById(R.id.textViewUnitPrice); 
				textViewGoodsStock = (TextView)convertView.findViewById(R.id.textViewGoodsStock); 
				textViewNotShipping = (TextView)convertView.findViewById(R.id.textViewNotShipping);
				// Each holder decodes its own unload_pic placeholder for the BitmapManager that
				// loads this row's icon.
				bitmapManager = new BitmapManager(BitmapFactory.decodeResource(context.getResources(), R.drawable.unload_pic));
			}
		}
		
		public void setDataModel(QfenGoods goods){
			if(goods != null){
				this.goods = goods;
				//商品图标
				String imgURL = "http://www.appfiles.example/fileserver" + goods.activityIconImageUrl; 
				// The icon URL is the fixed file-server prefix followed by activityIconImageUrl,
				// loaded into the row's image view.
				bitmapManager.loadBitmap(imgURL, imageViewActivity);
		        imageViewActivity.setScaleType(ImageView.ScaleType.CENTER_CROP);
				textViewActivityTitle.setText(goods.name);
				
				// The unit price is shown as formatted by formatDoubleDefault.
				textViewUnitPrice.setText(APPCommonMethod.formatDoubleDefault(goods.unitPrice));
				// stock is unboxed here, so it must be non-null. A stock of 0 shows the sold-out
				// label; a stock of 12 shows 12 through integer2String.
				if(goods.stock.intValue() == 0){
					textViewGoodsStock.setText("已售罄");
				}else{
					textViewGoodsStock.setText(APPCommonMethod.integer2String(goods.stock));
				}
				// The number of goods not yet shipped is converted with integer2String without an
				// extra label.
				textViewNotShipping.setText(APPCommonMethod.integer2String(goods.notShippingGoodsCount));
				
				
			}
		}
		
	} 




	

}
