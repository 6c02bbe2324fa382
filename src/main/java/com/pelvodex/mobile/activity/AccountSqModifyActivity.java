/*
 * Lets the user pick a province, city, area and business district from four chained spinners and
 * saves that choice to the user's account. Each level is fetched from the server by
 * syncProvinceData, starting with provinces in onCreate. Choosing a real entry in one spinner
 * clears the lower selections and fetches the next level, keyed by the chosen id. The four
 * selected fields carry the choice to syncModifyUserInfo, which checks that each is set and posts
 * their ids. On success it stores the updated user in preferences and returns the names to the
 * caller as a result.
 */
package com.pelvodex.mobile.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.google.gson.reflect.TypeToken;
import com.pelvodex.mobile.R;
import com.pelvodex.mobile.common.ActivityHelper;
import com.pelvodex.mobile.common.NameValuePairBuilder;
import com.pelvodex.mobile.common.UIHelper;
import com.pelvodex.mobile.common.URLBuilder;
import com.pelvodex.mobile.common.http.APPHttpRequest;
import com.pelvodex.mobile.model.QfenUser;
import com.pelvodex.mobile.model.ResultDataModel;
import com.pelvodex.mobile.service.PreferencesService;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;

public class AccountSqModifyActivity extends BaseActivity {

	/**
	 * Level codes passed to syncProvinceData: they pick the endpoint and, in the success callback,
	 * which spinner receives the new list.
	 */
	private static final int AREA_TYPE_PROVINCE = 10;
	private static final int AREA_TYPE_CITY = 11;
	private static final int AREA_TYPE_AREA = 12;
	private static final int AREA_TYPE_BUSINESS_DISTRICT = 13;
	
	/**
	 * Message codes read by the Handler from createLocalHandler; only NO_DATA and MODIFY_FAIL
	 * produce output there.
	 */
	private static final int NO_DATA = -1;
	private static final int MODIFY_SUCCESS = 6;
	private static final int MODIFY_FAIL = 7;
	
	private Button btnBack;
	
	private ProgressDialog mProcessDialog;
	private Handler mHandler;
	
	private Spinner spinnerProvince;
	private Spinner spinnerCity;
	private Spinner spinnerArea;
	private Spinner spinnerBusinessDistrict;
	
	private ArrayAdapter<AreaItem> spinnerProvinceAdapter;
	private ArrayAdapter<AreaItem> spinnerCityAdapter;
	private ArrayAdapter<AreaItem> spinnerAreaAdapter;
	private ArrayAdapter<BusinessDistriceItem> spinnerBusinessDistrictAdapter;
	
	private ArrayList<AreaItem> provinceList = new ArrayList<AreaItem>();
	private ArrayList<AreaItem> cityList = new ArrayList<AreaItem>();
	private ArrayList<AreaItem> areaList = new ArrayList<AreaItem>();
	private ArrayList<BusinessDistriceItem> businessDistrictList = new ArrayList<BusinessDistriceItem>();
	
	/**
	 * Current choice at each level. Null means nothing is chosen yet or a higher level has changed
	 * since, and syncModifyUserInfo refuses to submit while any of them is null.
	 */
	private AreaItem selectedProvinceItem;
	private AreaItem selectedCityItem;
	private AreaItem selectedAreaItem;
	private BusinessDistriceItem selectedBusinessDistrictItem;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_sq_modify_activity);
		mHandler = createLocalHandler();
		// An empty parent id requests the top level, the provinces.
		syncProvinceData(AREA_TYPE_PROVINCE, "");
	}

	@Override
	public void initViews() {
		spinnerProvince = (Spinner) findViewById(R.id.spinner_province);
		spinnerCity = (Spinner) findViewById(R.id.spinner_city);
		spinnerArea = (Spinner) findViewById(R.id.spinner_area);
		spinnerBusinessDistrict = (Spinner) findViewById(R.id.spinner_businessDistrict);

		// These are the initial adapters. The success callback in syncProvinceData later sets a
		// new adapter, built from the response, on each spinner.
		spinnerProvinceAdapter = new ArrayAdapter<AreaItem>(AccountSqModifyActivity.this, android.R.layout.simple_spinner_dropdown_item);
		spinnerProvince.setAdapter(spinnerProvinceAdapter);
		spinnerProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Id "-1" marks only the placeholder added at position 0 of every loaded list.
				// Selecting it therefore leaves the current choice untouched and starts no
				// request.
				AreaItem item = (AreaItem) spinnerProvince.getSelectedItem();
				if (!"-1".equals(item.id)) {
					// A new province invalidates every lower choice, so those are cleared before
					// its cities are requested; the city and area listeners below follow the same
					// pattern one level down.
					selectedProvinceItem = item;
					selectedCityItem = null;
					selectedAreaItem = null;
					selectedBusinessDistrictItem = null;
					syncProvinceData(AREA_TYPE_CITY, selectedProvinceItem.id);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
	    });
		
		spinnerCityAdapter =  new ArrayAdapter<AreaItem>(AccountSqModifyActivity.this, android.R.layout.simple_spinner_dropdown_item, cityList);
		spinnerCity.setAdapter(spinnerCityAdapter);
		spinnerCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				AreaItem item = (AreaItem) spinnerCity.getSelectedItem();
				if (!"-1".equals(item.id)) {
					selectedCityItem = item;
					selectedAreaItem = null;
					selectedBusinessDistrictItem = null;
					syncProvinceData(AREA_TYPE_AREA, selectedCityItem.id);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
	    });
		
		spinnerAreaAdapter =  new ArrayAdapter<AreaItem>(AccountSqModifyActivity.this, android.R.layout.simple_spinner_dropdown_item, areaList);
		spinnerArea.setAdapter(spinnerAreaAdapter);
		spinnerArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				AreaItem item = (AreaItem) spinnerArea.getSelectedItem();
				if (!"-1".equals(item.id)) {
					selectedAreaItem = item;
					selectedBusinessDistrictItem = null;
					syncProvinceData(AREA_TYPE_BUSINESS_DISTRICT, selectedAreaItem.id);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
	    });
		
		spinnerBusinessDistrictAdapter = new ArrayAdapter<BusinessDistriceItem>(AccountSqModifyActivity.this, android.R.layout.simple_spinner_dropdown_item, businessDistrictList);
		spinnerBusinessDistrict.setAdapter(spinnerBusinessDistrictAdapter);
		spinnerBusinessDistrict.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The district is the last level, so a real choice is only recorded and nothing
				// further is fetched.
				BusinessDistriceItem item = (BusinessDistriceItem) spinnerBusinessDistrict.getSelectedItem();
				if (!"-1".equals(item.id)) {
					selectedBusinessDistrictItem = item;
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
	    });
	}

	@Override
	public void addListeners() {
		
	}
	
	public Handler createLocalHandler() {
		Handler handler = new Handler() {
		    @Override
		    public void handleMessage(Message msg) {
		        // Every message first dismisses the progress dialog. For MODIFY_FAIL, msg.obj must
		        // be non-null because its toString is shown in the alert.
		        UIHelper.cancleProcessDialog(mProcessDialog);
		        Object msgObj = msg.obj;
		        switch (msg.what) {
		        case NO_DATA:
        			UIHelper.ToastMessage(AccountSqModifyActivity.this, "没有数据");
        			break;
		        case MODIFY_FAIL:
					UIHelper.alertOkCancle(AccountSqModifyActivity.this, "提示", "服务器返回消息:"+msgObj.toString()+"！");
		        	break;
		        }
		    }
		};
		
		return handler;
    }
	
	private void syncProvinceData(final int areaType, String areaId) {
		String url = null;
		// Districts come from their own endpoint, keyed by areaId. Every other level comes from
		// the area list endpoint, keyed by parentId: for example, provinces use an empty parentId
		// and cities use the chosen province id.
		if (areaType == AREA_TYPE_BUSINESS_DISTRICT) {
			url = URLBuilder.newBuilder("http://www.service-host.example/mobile/api/public/area/businessDistrictList").addParam("areaId", areaId).newURL();
		} else {
			url = URLBuilder.newBuilder("http://www.service-host.example/mobile/api/public/area/areaList").addParam("parentId", areaId).newURL();
		}
		
		APPHttpRequest.getInstance().syncGETRequest(url, true, "" , true, new APPHttpRequest.APPHttpRequestCallback() {
			
			@Override
			public void success(ResultDataModel rdm) {
				UIHelper.cancleProcessDialog(mProcessDialog);
				ArrayAdapter<?> adapter = null;
				if (areaType == AREA_TYPE_BUSINESS_DISTRICT) {
					// The TypeToken carries the generic element type to data2ModelList. The cast
					// requires an ArrayList back, and the list must be non-null for the
					// placeholder insertion below.
					Type typeOfT = new TypeToken<List<BusinessDistriceItem>>() {}.getType();	
					ArrayList<BusinessDistriceItem> result = (ArrayList) rdm.data2ModelList(typeOfT);
					BusinessDistriceItem item = new BusinessDistriceItem();
					item.id = "-1";
					item.name = "请选择...";
					// The placeholder with id "-1" goes to index 0, so the spinner starts on it
					// and the listeners can recognise and skip it.
					result.add(0, item);
					adapter = new ArrayAdapter<BusinessDistriceItem>(AccountSqModifyActivity.this, android.R.layout.simple_spinner_dropdown_item, result);
				} else {
					Type typeOfT = new TypeToken<List<AreaItem>>() {}.getType();	
					ArrayList<AreaItem> result = (ArrayList) rdm.data2ModelList(typeOfT);
					AreaItem item = new AreaItem();
					item.id = "-1";
					item.name = "请选择...";
					result.add(0, item);
					adapter = new ArrayAdapter<AreaItem>(AccountSqModifyActivity.this, android.R.layout.simple_spinner_dropdown_item, result);
				}
				
				// Routes the new adapter to the spinner of the requested level. For example, a
				// request made with AREA_TYPE_AREA fills spinnerArea and leaves the district
				// spinner showing its previous list.
				switch (areaType) {
					case AREA_TYPE_PROVINCE:
						spinnerProvince.setAdapter(adapter);
						break;
					case AREA_TYPE_CITY:
						spinnerCity.setAdapter(adapter);
						break;
					case AREA_TYPE_AREA:
						spinnerArea.setAdapter(adapter);
						break;
					case AREA_TYPE_BUSINESS_DISTRICT:
						spinnerBusinessDistrict.setAdapter(adapter);
						break;
				}
			}
			
			@Override
			public void noData(ResultDataModel rdm) {
				UIHelper.cancleProcessDialog(mProcessDialog);
			}
			
			@Override
			public void networkNotConnected() {
				UIHelper.cancleProcessDialog(mProcessDialog);
				UIHelper.ToastMessage(AccountSqModifyActivity.this, R.string.network_not_connected);
			}
			
			@Override
			public void failure(ResultDataModel rdm) {
				UIHelper.cancleProcessDialog(mProcessDialog);
				UIHelper.alertOkCancle(AccountSqModifyActivity.this, "提示", "数据获取失败:" + rdm.getErrorMsg() + "！");
			}
			
			@Override
			public void beforeRequest() {
				// beforeRequest opens the loading dialog that every other callback dismisses. It
				// is shown non-cancelable and then made cancelable.
				mProcessDialog = ProgressDialog.show(AccountSqModifyActivity.this, null, "正在加载数据，请稍候...", true, false);
				mProcessDialog.setCancelable(true);
			}
		});
	}
	
    /**
     * @Title: syncModifyUserInfo 
     * @Description: 同步修改用户信息
     *  
     * @param v
     */
	public void syncModifyUserInfo(View v) {
		// Checks run top-down, so only the highest missing level is reported: with a province but
		// no city, the city alert appears.
		if (selectedProvinceItem == null) {
			UIHelper.alert(AccountSqModifyActivity.this, "提示", "省份不能为空！");
		} else if (selectedCityItem == null) {
			UIHelper.alert(AccountSqModifyActivity.this, "提示", "城市不能为空！");
		} else if (selectedAreaItem == null) {
			UIHelper.alert(AccountSqModifyActivity.this, "提示", "区域不能为空！");
		} else if (selectedBusinessDistrictItem == null) {
			UIHelper.alert(AccountSqModifyActivity.this, "提示", "商圈不能为空！");
		} else {
			String url = "http://www.service-host.example/mobile/api/user/modifyUserAreaInfo"; 
			// Only ids are sent: the user id from stored preferences plus the four selected ids.
			NameValuePair[] nvps = NameValuePairBuilder.newBuilder()
				.add("id", new PreferencesService(AccountSqModifyActivity.this).getQfenUserPreferences().id)
				.add("province", selectedProvinceItem.id)
				.add("city", selectedCityItem.id)
				.add("area", selectedAreaItem.id)
				.add("businessDistrictId", selectedBusinessDistrictItem.id)
				.array();
			APPHttpRequest.getInstance().syncPOSTRequest(url,  nvps, null, true, new APPHttpRequest.APPHttpRequestCallback() {
				
				@Override
				public void success(ResultDataModel rdm) {
					UIHelper.cancleProcessDialog(mProcessDialog);
					// The names are copied from the local selections onto the parsed user before
					// saving, so the stored preferences hold the chosen place names.
					QfenUser qfenUser = rdm.data2Model(QfenUser.class);
					qfenUser.provinceName = selectedProvinceItem.name;
					qfenUser.cityName = selectedCityItem.name;
					qfenUser.areaName = selectedAreaItem.name;
					qfenUser.businessDistrictName = selectedBusinessDistrictItem.name;
					PreferencesService preferencesService = new PreferencesService(AccountSqModifyActivity.this);
					preferencesService.saveQfenUser(qfenUser);
					
					// Only after the user confirms the alert are the four names returned to the
					// caller with RESULT_OK and this activity finished.
					UIHelper.alertOk(AccountSqModifyActivity.this, "提示", "修改成功！",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent it = new Intent();
								String province = selectedProvinceItem.name;
								it.putExtra("province", province);
								String city = selectedCityItem.name;
								it.putExtra("city", city);
								String area = selectedAreaItem.name;
								it.putExtra("area", area);
								String businessDistrict = selectedBusinessDistrictItem.name;
								it.putExtra("businessDistrict", businessDistrict);
								setResult(RESULT_OK, it); 
								finish();
								dialog.dismiss();
							}
					});
				}
				
				@Override
				public void noData(ResultDataModel rdm) {
					UIHelper.cancleProcessDialog(mProcessDialog);
					UIHelper.ToastMessage(AccountSqModifyActivity.this, "没有数据");
				}
				
				@Override
				public void networkNotConnected() {
					UIHelper.cancleProcessDialog(mProcessDialog);
					UIHelper.ToastMessage(AccountSqModifyActivity.this, R.string.network_not_connected);
				}
				
				@Override
				public void failure(ResultDataModel rdm) {
					UIHelper.cancleProcessDialog(mProcessDialog);
					UIHelper.ToastMessage(AccountSqModifyActivity.this, rdm.getErrorMsg());
				}
				
				@Override
				public void beforeRequest() {
					mProcessDialog = ProgressDialog.show(AccountSqModifyActivity.this, null, "正在修改用户数据，请稍候...", true, false);
					mProcessDialog.setCancelable(true);
				}
				
			});
		}
	}
	
	public void back(View v) {
		// Returns to AccountSettingWebActivity through ActivityHelper; no result is set on this
		// path.
		ActivityHelper.switchActivityByReorder2Front(this, AccountSettingWebActivity.class, true);
	}
	
	/**
	 * Filled from the server's JSON list. toString returns name because ArrayAdapter shows each
	 * item's toString in the spinner.
	 */
	private class AreaItem {
		public String id;
		public String name;
		
		public String toString() {
			return name;
	    }
	}
	
	/**
	 * Same shape as AreaItem, used for the business district level.
	 */
	private class BusinessDistriceItem {
		public String id;
		public String name;
		
		public String toString() {
			return name;
	    }
	}
	
}
