/*
 * Collects a cash withdrawal request from a native form and posts it to the server.
 * syncSubmitCashApply first runs cashApplyDataValidate, which reads and normalizes the name, bank
 * card and amount into fields; only then are those fields sent as realName, applyMoney and
 * bankCardNum. processDialog is shown in beforeRequest and dismissed in each of the four other
 * callbacks, and confirming the success alert moves on to CashApplyListActivity.
 */
package com.pelvodex.mobile.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.pelvodex.mobile.R;
import com.pelvodex.mobile.common.APPCommonMethod;
import com.pelvodex.mobile.common.ActivityHelper;
import com.pelvodex.mobile.common.NameValuePairBuilder;
import com.pelvodex.mobile.common.UIHelper;
import com.pelvodex.mobile.common.http.APPHttpRequest;
import com.pelvodex.mobile.model.QfenUser;
import com.pelvodex.mobile.model.ResultDataModel;
import com.pelvodex.mobile.service.PreferencesService;

import org.apache.commons.httpclient.NameValuePair;

public class CashApplyActivity extends BaseActivity {

	private PreferencesService prefercesService;
	private QfenUser qfenUser;
	
	/**
	 * Shared by the request callbacks of syncSubmitCashApply.
	 */
	private ProgressDialog processDialog;
	/**
	 * This, bankCard and applyMoneyStr hold the trimmed values set by cashApplyDataValidate and
	 * read when the request is built.
	 */
	private String realName;
	private String bankCard;
	
	/**
	 * Replaced by the canonical integer text once validation parses it.
	 */
	private String applyMoneyStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.cash_apply_activity);
		// initData runs only when userLoginPrompt returns true.
		if (userLoginPrompt()) {
			initData();
		}
	}
	
	public void initViews(){}
	public void addListeners(){}
	
	//初始化相关已知数据
	public void initData(){
		prefercesService = new PreferencesService(this);
		qfenUser = prefercesService.getQfenUserPreferences();
	}
	
	public void syncSubmitCashApply(View v){
		// Nothing is sent unless validation passes, and the builder reads the fields that
		// validation just set.
		if(cashApplyDataValidate()){
			String url = "http://www.service.example/mobile/api/cashApply/apply";
			NameValuePair[] params = NameValuePairBuilder.newBuilder()
					.add("realName", realName)
					.add("applyMoney", applyMoneyStr)
					.add("bankCardNum", bankCard)
					.array();
			APPHttpRequest.getInstance().syncPOSTRequest(url, params, null, true, new APPHttpRequest.APPHttpRequestCallback() {
				@Override
				public void success(ResultDataModel rdm) {
					UIHelper.cancleProcessDialog(processDialog);					
					UIHelper.alertOk(CashApplyActivity.this, "提示", "已提交管理员审批，请等待回复!", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The list screen is opened when the user confirms, before the dialog
							// is dismissed.
							ActivityHelper.switchActivityByReorder2Front(CashApplyActivity.this, CashApplyListActivity.class, true);
							dialog.dismiss();
						}
					});
				}
				@Override
				public void failure(ResultDataModel rdm) {
					UIHelper.cancleProcessDialog(processDialog);
					UIHelper.alert(CashApplyActivity.this, "提示:", rdm.getErrorMsg());
				}
				@Override
				public void noData(ResultDataModel rdm) {
					UIHelper.cancleProcessDialog(processDialog);
					UIHelper.ToastMessage(CashApplyActivity.this, rdm.getErrorMsg());
				}
				@Override
				public void networkNotConnected() {
					UIHelper.cancleProcessDialog(processDialog);
					UIHelper.ToastMessage(CashApplyActivity.this, R.string.network_not_connected);
				}
				@Override
				public void beforeRequest() {
					processDialog = ProgressDialog.show(CashApplyActivity.this, null, "正在提交提现申请，请稍候...", true, false);
				}
			});
		}
	}
	
	/**
	 * Checks name, bank card, then amount; the first failure shows an alert and returns false
	 * without reading later fields.
	 */
	public boolean cashApplyDataValidate(){
		boolean result = false;
		
		EditText editTextApplyRealName = (EditText) findViewById(R.id.editTextApplyRealName);
		realName = editTextApplyRealName.getText().toString().trim();
		if (APPCommonMethod.isEmptyOrNull(realName)) {
			UIHelper.alertOkCancle(this, "提示", "真实姓名不能为空!");
			return result;
		}
		
		EditText editTextApplyBankCard = (EditText) findViewById(R.id.editTextApplyBankCard);
		bankCard = editTextApplyBankCard.getText().toString().trim();
		if (APPCommonMethod.isEmptyOrNull(bankCard)) {
			UIHelper.alertOkCancle(this, "提示", "银行卡号不能为空!");
			return result;
		}
		
		EditText editTextApplyMoney = (EditText) findViewById(R.id.editTextApplyMoney);
		applyMoneyStr = editTextApplyMoney.getText().toString().trim();
		if (APPCommonMethod.isEmptyOrNull(applyMoneyStr)) {
			UIHelper.alertOkCancle(this, "提示", "提现金额不能为空!");
			return result;
		}
		
		Integer applyMoney = 0;
		try {
			// Parsing as an int rejects decimals and values beyond int range: 12.5 or 3000000000
			// throw and land in the catch, 0050 becomes 50 and is rewritten as 50, and 0 or -3
			// parse but fail the check below.
			applyMoney = Integer.parseInt(applyMoneyStr);
			if (applyMoney<=0) {
				UIHelper.alertOkCancle(this, "提示", "提现金额必须大于0!");
				return result;
			}
			applyMoneyStr = applyMoney+"";
		} catch (Exception e) {
			UIHelper.alertOkCancle(this, "提示", "提现金额输入有误!");
			e.printStackTrace();
			return result;
		}
		
		
		result = true;
		
		return result;
	}
	
	public void btnBackClick(View v){
		finish();
	}
	
}
