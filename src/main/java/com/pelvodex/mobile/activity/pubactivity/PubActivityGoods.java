/*
 * Collects a product's name, unit price, stock and nature for the activity held in
 * PubActivityMainActivity.qfenActivityDetailVO, validates them and posts them to the server. The
 * detail text comes from PubActivityGoodsContent, which finds this screen in PubActivityContext
 * and writes goodsDetail directly. The first successful submit stores the returned QfenGoods, so
 * later submits carry its id and go to the update endpoint instead of the add endpoint.
 * beforeRequest sets submitFlag and every outcome callback clears it, which blocks a second submit
 * while one is pending.
 */
package com.pelvodex.mobile.activity.pubactivity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.pelvodex.mobile.R;
import com.pelvodex.mobile.activity.BaseActivity;
import com.pelvodex.mobile.common.APPCommonMethod;
import com.pelvodex.mobile.common.NameValuePairBuilder;
import com.pelvodex.mobile.common.UIHelper;
import com.pelvodex.mobile.common.http.APPHttpRequest;
import com.pelvodex.mobile.constants.enums.DICT_GOODS_NATURE;
import com.pelvodex.mobile.model.QfenActivityDetailVO;
import com.pelvodex.mobile.model.QfenGoods;
import com.pelvodex.mobile.model.ResultDataModel;

import org.apache.commons.httpclient.NameValuePair;

/**
 * 发布的后台活动产品预览编辑Activity
 * 
 */
public class PubActivityGoods extends BaseActivity {
	private ProgressDialog processDialog;
	/**
	 * Default text until the detail editor (PubActivityGoodsContent) hands its text here; sent as
	 * the goods' detail.
	 */
	public String goodsDetail = "手机上发布的产品";
	/**
	 * Read once in onCreate from PubActivityMainActivity's static field; if it is null,
	 * dataValidate fails.
	 */
	private QfenActivityDetailVO qfenActivityDetailVO;
	private PageViewHolder pageViewHolder;
	/**
	 * DICT_GOODS_NATURE code: common or offline goods, set by checkBoxGoodsNatureClick.
	 */
	private String goodsNature = DICT_GOODS_NATURE.COMMON.getDictCode();
	/**
	 * Null until a submit succeeds; afterwards it holds the server's copy, whose id selects
	 * updating.
	 */
	private QfenGoods qfenGoods;
	private boolean submitFlag = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PubActivityContext.getInstance().addActivity(this);
		setContentView(R.layout.pub_activity_goods);
		
		qfenActivityDetailVO = PubActivityMainActivity.qfenActivityDetailVO;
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
	 * 发布
	 * @param v
	 */
	public void btnCompleteClick(View v) {
		if(submitFlag) {
			 UIHelper.alert(this, "提示", "正在等待后台处理，请稍后...");	
		}else{
			// 保存到服务器
			if(dataValidate()) {			
				NameValuePair[] nvps = NameValuePairBuilder.newBuilder()
						               .add("activityId", qfenActivityDetailVO.id)
						               .add("name", pageViewHolder.editTextGoodsName.getText().toString())
						               .add("detail", goodsDetail)
						               .add("unitPrice", pageViewHolder.editTextUnitPrice.getText().toString())
						               .add("stock", pageViewHolder.editTextGoodsStock.getText().toString())
						               .add("goodsNature", goodsNature)
						               .array();
				// 产品已有id则更新，否则新增
				String url = null;
				// Example: the first submit, with qfenGoods null, posts to addGoods; once success
				// stores the returned goods with an id, the next submit appends that id and posts
				// to updateGoods.
				if(APPCommonMethod.isEmptyOrNull(qfenGoods) || APPCommonMethod.isEmptyOrNull(qfenGoods.id)) {
					url = "http://www.eventshop.example/mobile/api/pub/addGoods";
				}else{
					nvps = NameValuePairBuilder.append(nvps, "id", qfenGoods.id);
					url = "http://www.eventshop.example/mobile/api/pub/updateGoods";
				}
						
				// The progress dialog is created in beforeRequest, so each outcome callback
				// dismisses the instance made for this request.
				APPHttpRequest.getInstance().syncPOSTRequest(
						url, nvps, null, 
						true, new APPHttpRequest.APPHttpRequestCallback() {
							@Override
							public void success(ResultDataModel rdm) {
								submitFlag = false;
								UIHelper.cancleProcessDialog(processDialog);
								UIHelper.alert(PubActivityGoods.this, "提示", rdm.getErrorMsg());
								// Replacing qfenGoods with the response is what turns the next
								// submit into an update; the message shown is the server's own.
								qfenGoods = rdm.data2Model(QfenGoods.class);
							}
							@Override
							public void noData(ResultDataModel rdm) {
								submitFlag = false;
								UIHelper.cancleProcessDialog(processDialog);
								UIHelper.alert(PubActivityGoods.this, "提示", rdm.getErrorMsg());
							}
							@Override
							public void networkNotConnected() {
								submitFlag = false;
								UIHelper.cancleProcessDialog(processDialog);
								UIHelper.ToastMessage(PubActivityGoods.this, R.string.network_not_connected);
							}
							@Override
							public void failure(ResultDataModel rdm) {
								submitFlag = false;
								UIHelper.cancleProcessDialog(processDialog);
								UIHelper.alertOkCancle(PubActivityGoods.this, "提示", "发布失败:"+rdm.getErrorMsg()+"！");									
							}
							@Override
							public void beforeRequest() {
								processDialog = ProgressDialog.show(PubActivityGoods.this, null, "正在提交产品数据,请稍候...",
										true, false);
								// Cancelable lets the back key close the dialog; submitFlag stays
								// set until an outcome callback arrives.
								processDialog.setCancelable(true);
								submitFlag = true;
							}
								
						});
			}
		}
	}
	
	/**
	 * Checks run in order and only the first failure is reported; for example, an empty name
	 * combined with a bad price shows only the name message.
	 */
	private boolean dataValidate() {
		if(qfenActivityDetailVO == null) {
			UIHelper.alert(this, "提示", "传入的活动数据有误!");
		}else if(APPCommonMethod.isEmptyOrNull(pageViewHolder.editTextGoodsName.getText().toString())) {
			UIHelper.alert(this, "提示", "产品名称必须填写!");	
		}else if(APPCommonMethod.isEmptyOrNull(goodsDetail)) {
			UIHelper.alert(this, "提示", "产品详情没有填写！");		
		}else if(!APPCommonMethod.isValidateDoubleString(pageViewHolder.editTextUnitPrice.getText().toString())) {
			UIHelper.alert(this, "提示", "请正确填写产品单价!");		
		}else if(APPCommonMethod.string2Integer(pageViewHolder.editTextGoodsStock.getText().toString()) < 1) {
			UIHelper.alert(this, "提示", "请正确填写库存数量（库存必须大于0）!");		
		}else{
			return true;
		}
		return false;
	}

	
	/**
	 * 点击编辑内容栏目，进入产品详情编辑页
	 * @param v
	 */
	public void relativeLayoutGoodsDetailClick(View v) {
		// 直接跳转page
		Intent intent = new Intent(this, PubActivityGoodsContent.class);
		startActivity(intent);
	}

	/**
	 * 返回(点击返回按钮时触发)
	 * 
	 * @param v
	 */
	public void btnBackClick(View v) {
		Intent intent = new Intent(this, PubActivityMainActivity.class);
		// Passes PubActivityMainActivity the class name of the screen that sent it back.
		intent.putExtra("FROM_ACTIVITY", getClass().getName());
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}
	
	public void checkBoxGoodsNatureClick(View v) {
		CheckBox checkBox = (CheckBox)v;
		// The two checkboxes act as a radio pair: a click on a CheckBox toggles it before this
		// handler runs, so setChecked(true) re-checks a box tapped while already checked, and the
		// other box is cleared.
		if(checkBox.getId() == R.id.checkBoxGoodsNatureCommon) {
			goodsNature = DICT_GOODS_NATURE.COMMON.getDictCode();
			checkBox.setChecked(true);
			CheckBox otherOne = (CheckBox)this.findViewById(R.id.checkBoxGoodsNatureOffline);
			otherOne.setChecked(false);
		}
		
		if(checkBox.getId() == R.id.checkBoxGoodsNatureOffline) {
			goodsNature = DICT_GOODS_NATURE.OFFINE.getDictCode();
			checkBox.setChecked(true);
			CheckBox otherOne = (CheckBox)this.findViewById(R.id.checkBoxGoodsNatureCommon);
			otherOne.setChecked(false);
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Screens return here with REORDER_TO_FRONT, which reuses this instance; setIntent makes
		// getIntent report the newest intent instead of the one from onCreate.
		this.setIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Holds the three input fields; init must run after setContentView so that findViewById finds
	 * them.
	 */
	private class PageViewHolder {
		public EditText editTextGoodsName;		
		public EditText editTextUnitPrice;
		public EditText editTextGoodsStock;
		
		public void init(Activity activity){
			editTextGoodsName = (EditText)activity.findViewById(R.id.editTextGoodsName);
			editTextUnitPrice = (EditText)activity.findViewById(R.id.editTextUnitPrice);
			editTextGoodsStock = (EditText)activity.findViewById(R.id.editTextGoodsStock);
		}
	}
}
