/*
 * Lets the user pick an area from a spinner, then tick any number of business districts in that
 * area, and hands the ticked set to PubActivityPublicity. onCreate requests the area list. Its
 * success callback fills the spinner. Picking a real area calls syncData again for that area's
 * districts, which go into the list adapter. The request callbacks, the spinner and the list all
 * share selectedBusinessMap and processDialog, and the callbacks use pageViewHolder, so initViews
 * must have built it before any response arrives.
 */
package com.pelvodex.mobile.activity.pubactivity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.pelvodex.mobile.R;
import com.pelvodex.mobile.activity.BaseActivity;
import com.pelvodex.mobile.common.UIHelper;
import com.pelvodex.mobile.common.URLBuilder;
import com.pelvodex.mobile.common.http.APPHttpRequest;
import com.pelvodex.mobile.model.ResultDataModel;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PubActivityPublicityBusiness extends BaseActivity {
	// Area types for the data request
	private static final int AREA_TYPE_AREA = 12;
	private static final int AREA_TYPE_BUSINESS = 13;

	// 商圈参数常量
	public static final String INTENT_KEY_BUSINESS = "INTENT_KEY_BUSINESS";

	private PageViewHolder pageViewHolder;

	/**
	 * Ticked districts keyed by district id, so ticking the same district twice keeps one entry.
	 * Ticks are not cleared when another area is picked, so the final set can span several areas.
	 */
	private HashMap<String, BusinessItem> selectedBusinessMap = new HashMap<String, BusinessItem>();

	/**
	 * Set only when the user picks a non-placeholder area, and read only for its id when
	 * requesting that area's districts.
	 */
	private AreaItem selectedAreaItem;

	/**
	 * Created in beforeRequest and dismissed by each of the other four callbacks, so one dialog
	 * spans one request.
	 */
	private ProgressDialog processDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PubActivityContext.getInstance().addActivity(this);

		setContentView(R.layout.pub_activity_publicity_business);
		// 商圈所在总区域编码5101
		syncData(AREA_TYPE_AREA,"5101");
	}

	@Override
	public void initViews() {
		pageViewHolder = new PageViewHolder();
		pageViewHolder.init(this);
	}

	@Override
	public void addListeners() {

	}

	/**
	 * Only a non-empty selection proceeds. REORDER_TO_FRONT brings an existing
	 * PubActivityPublicity forward rather than stacking a new one, and finish() removes this
	 * picker from the back stack.
	 */
	public void btnCompleteClick(View v) {
		if (dataValidate()) {
			Intent intent = new Intent(PubActivityPublicityBusiness.this, PubActivityPublicity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable(INTENT_KEY_BUSINESS, selectedBusinessMap);

			intent.putExtras(bundle);
			intent.putExtra("FROM_ACTIVITY", this.getClass().getName());
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * An empty or null map shows an alert and returns false. One ticked district is enough to
	 * pass.
	 */
	private boolean dataValidate() {
		boolean valid = true;
		if (selectedBusinessMap == null || selectedBusinessMap.size() < 1) {
			UIHelper.alert(this, "提示", "请至少选择一个商圈!");
			valid = false;
		}
		return valid;
	}

	public void btnBackClick(View v) {
		finish();
	}

	/**
	 * The area type picks the endpoint: AREA_TYPE_BUSINESS asks for districts by areaId, and any
	 * other value asks for child areas by parentId. The same type later decides how success parses
	 * and where the rows go.
	 */
	private void syncData(final int areaType, String id) {
		String url = "";
		if (areaType == AREA_TYPE_BUSINESS) {
			url = URLBuilder.newBuilder("http://www.app.example/mobile/api/public/area/businessDistrictList").addParam("areaId", id).newURL();
		} else {
			url = URLBuilder.newBuilder("http://www.app.example/mobile/api/public/area/areaList").addParam("parentId", id).newURL();
		}
		APPHttpRequest.getInstance().syncGETRequest(url, true, "", true, new APPHttpRequest.APPHttpRequestCallback() {
			@Override
			public void success(ResultDataModel rdm) {
				UIHelper.cancleProcessDialog(processDialog);
				ArrayAdapter<AreaItem> adapter = null;
				ArrayList<BusinessItem> businessItemList = null;
				if (areaType == AREA_TYPE_BUSINESS) {
					Type typeOfT = new TypeToken<List<BusinessItem>>() {
					}.getType();
					businessItemList = (ArrayList<BusinessItem>) rdm.data2ModelList(typeOfT);
				} else {
					Type typeOfT = new TypeToken<List<AreaItem>>() {
					}.getType();
					ArrayList<AreaItem> areaItemList = (ArrayList<AreaItem>) rdm.data2ModelList(typeOfT);
					// A placeholder with id "-1" is put at index 0, so the spinner first shows a
					// prompt instead of a real area. onItemSelected ignores it, so the automatic
					// first selection sends no request.
					AreaItem areaItem = new AreaItem();
					areaItem.id="-1";
					areaItem.name="请选择...";
					areaItemList.add(0, areaItem);
					adapter = new ArrayAdapter<PubActivityPublicityBusiness.AreaItem>(PubActivityPublicityBusiness.this, android.R.layout.simple_spinner_dropdown_item, areaItemList);
				}
				// For areas, the fresh adapter replaces the one set up in PageViewHolder.init. For
				// districts, the existing list adapter swaps its list and is notified, while the
				// map of ticks stays as it was.
				switch (areaType) {
				case AREA_TYPE_AREA:
					pageViewHolder.spinnerArea.setAdapter(adapter);
					break;
				case AREA_TYPE_BUSINESS:
					pageViewHolder.listViewBusinessAdapter.refreshData(businessItemList);
					pageViewHolder.listViewBusinessAdapter.notifyDataSetChanged();
					break;
				}
			}

			@Override
			public void noData(ResultDataModel rdm) {
				UIHelper.cancleProcessDialog(processDialog);
			}

			@Override
			public void networkNotConnected() {
				UIHelper.cancleProcessDialog(processDialog);
				UIHelper.ToastMessage(PubActivityPublicityBusiness.this, R.string.network_not_connected);
			}

			@Override
			public void failure(ResultDataModel rdm) {
				UIHelper.cancleProcessDialog(processDialog);
				UIHelper.alertOkCancle(PubActivityPublicityBusiness.this, "提示", "数据获取失败:" + rdm.getErrorMsg() + "！");
			}

			@Override
			public void beforeRequest() {
				// The dialog is built non-cancelable and then made cancelable, so the back key can
				// dismiss it while the request goes on.
				processDialog = ProgressDialog.show(PubActivityPublicityBusiness.this, null, "正在加载数据，请稍候...", true, false);
				processDialog.setCancelable(true);
			}
		});
	}

	private class PageViewHolder {
		public Spinner spinnerArea;
		public ListView listViewBusiness;

		private ArrayAdapter<AreaItem> spinnerAreaAdapter;
		private ListViewBusinessAdapter listViewBusinessAdapter;

		public void init(Activity activity) {
			spinnerArea = (Spinner) activity.findViewById(R.id.spinnerArea);
			listViewBusiness = (ListView) activity.findViewById(R.id.listViewBusiness);

			spinnerAreaAdapter = new ArrayAdapter<PubActivityPublicityBusiness.AreaItem>(PubActivityPublicityBusiness.this, android.R.layout.simple_spinner_dropdown_item);
			spinnerArea.setAdapter(spinnerAreaAdapter);
			// Any pick other than the placeholder triggers a district request for that area.
			spinnerArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					AreaItem item = (AreaItem) spinnerArea.getSelectedItem();
					// "-1" is the placeholder entry
					if (!"-1".equals(item.id)) {
						selectedAreaItem = item;
						syncData(AREA_TYPE_BUSINESS, selectedAreaItem.id);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
				}
			});

			listViewBusiness = (ListView) activity.findViewById(R.id.listViewBusiness);
			listViewBusinessAdapter = new ListViewBusinessAdapter(activity, new ArrayList<BusinessItem>());
			listViewBusiness.setAdapter(listViewBusinessAdapter);
			// Tick state is drawn from selectedBusinessMap in setDataModel rather than from the
			// ListView's checked positions.
			listViewBusiness.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			listViewBusiness.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The row's holder is read from its tag because getItem returns null here. The
					// click flips both the checkbox and the map entry, so a recycled row re-drawn
					// later still shows the right state.
					ListViewBusinessAdapter.ListViewHolder holder = (ListViewBusinessAdapter.ListViewHolder) view.getTag();
					if (holder.checkBoxBusitessItem.isChecked()) {
						holder.checkBoxBusitessItem.setChecked(false);
						selectedBusinessMap.remove(holder.business.id);
					} else {
						holder.checkBoxBusitessItem.setChecked(true);
						selectedBusinessMap.put(holder.business.id, holder.business);
					}

				}
			});

		}

	}

	/**
	 * toString returns name, so ArrayAdapter shows the area name in the spinner. It is
	 * Serializable so it can travel in a Bundle.
	 */
	public class AreaItem implements Serializable {
		public String id;
		public String name;

		@Override
		public String toString() {
			return name;
		}
	}

	/**
	 * Rows are keyed in selectedBusinessMap by id. Serializable lets the whole map go into the
	 * Bundle under INTENT_KEY_BUSINESS.
	 */
	public class BusinessItem implements Serializable {
		public String id;
		public String name;

		@Override
		public String toString() {
			return name;
		}
	}

	private class ListViewBusinessAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater inflater = null;
		private ArrayList<BusinessItem> businessList;

		public ListViewBusinessAdapter(Context context, ArrayList<BusinessItem> businessList) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.businessList = businessList;
		}

		@Override
		public int getCount() {
			return businessList.size();
		}

		/**
		 * getItem and getItemId return fixed values, so callers take the row's data from the
		 * view's tag holder instead.
		 */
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
			// A fresh row is inflated only when there is no recycled view, and its holder is
			// stored in the tag for reuse. Any exception is printed and the view is returned as it
			// stands.
			try {
				// 判断是否有缓存
				ListViewHolder holder = null;
				if (convertView == null) {
					// 解析布局
					convertView = inflater.inflate(R.layout.pub_activity_publicity_business_list_item, null);
					holder = new ListViewHolder(context, convertView);
					convertView.setTag(holder);
				} else {
					holder = (ListViewHolder) convertView.getTag();
				}
				BusinessItem item = businessList.get(position);
				holder.setDataModel(item);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

		public void refreshData(ArrayList<BusinessItem> businessList) {
			// A null list becomes an empty one, so getCount still works after a response with no
			// districts.
			this.businessList = businessList == null ? new ArrayList<BusinessItem>() : businessList;
		}

		public final class ListViewHolder {
			private Context context;
			public TextView textViewBusinessName;
			public CheckBox checkBoxBusitessItem;
			public BusinessItem business;

			public ListViewHolder(Context context, View view) {
				// With a null context or view the fields stay null and the constructor returns
				// early.
				if (context == null || view == null)
					return;

				this.context = context;
				this.textViewBusinessName = (TextView) view.findViewById(R.id.textViewBusinessName);
				this.checkBoxBusitessItem = (CheckBox) view.findViewById(R.id.checkBoxBusitessItem);
			}

			/**
			 * Sets the name and ticks the box exactly when the map holds the item's id. It keeps
			 * the item for the click handler, so a null item leaves the holder's earlier item in
			 * place.
			 */
			public void setDataModel(BusinessItem item) {
				if (item != null) {
					this.textViewBusinessName.setText(item.name); 
					if (item != null && selectedBusinessMap.containsKey(item.id)) {
						this.checkBoxBusitessItem.setChecked(true);
					} else {
						this.checkBoxBusitessItem.setChecked(false);
					}
					this.business = item;
				}
			}		
					
		}
	}
}
