/*
 * Collects a cooperation request form (company, contact, department and job, email, phone,
 * cooperation type and content) and posts it to a registration endpoint. btnCooperationClick runs
 * validate first and sends only when every field is filled and a real type is chosen. The request
 * callback creates the progress dialog in beforeRequest and dismisses it in every outcome; success
 * closes the screen, and failure shows the server's error message in a dialog. The Handler is a
 * separate path that shows a generic system-error toast for APP_ERROR messages.
 */
package com.pelvodex.mobile.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.pelvodex.mobile.R;
import com.pelvodex.mobile.common.NameValuePairBuilder;
import com.pelvodex.mobile.common.StringUtils;
import com.pelvodex.mobile.common.UIHelper;
import com.pelvodex.mobile.common.http.APPHttpRequest;
import com.pelvodex.mobile.model.ResultDataModel;

import java.util.ArrayList;

import org.apache.commons.httpclient.NameValuePair;

/**
 * 合作申请Activity
 */
public class CooperationActivity extends BaseActivity {
	// UI处理Constant
	private static final int APP_ERROR = -3;

	private ProgressDialog mProcessDialog;

	private Button btnBack;
	private EditText editTextCompanyName;
	private EditText editTextContactUser;
	private EditText editTextDeptJob;
	private EditText editTextEmail;
	private EditText editTextPhone;
	private EditText editTextCooperationContent;
	private Spinner spinnerCooperationType;	
	
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any message dismisses the progress dialog; only APP_ERROR also shows a toast, and
			// other codes are dropped silently.
			UIHelper.cancleProcessDialog(mProcessDialog);
			Object obj = msg.obj;
			switch (msg.what) {
			case APP_ERROR:
				UIHelper.ToastMessage(CooperationActivity.this, "发生系统错误！");
				break;			
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cooperation_activity);

		initBackBtn();
		
		spinnerCooperationType = (Spinner) findViewById(R.id.spinnerCooperationType);
		
		ArrayList<String> cooperationTypeList = new ArrayList<String>();
		// Index 0 is a placeholder that validate rejects; the chosen label text itself, not its
		// index, is what gets posted.
		cooperationTypeList.add("* 请选择");
		cooperationTypeList.add("1.宣传推广");
		cooperationTypeList.add("2.数据分析");
		cooperationTypeList.add("3.市场调研");
		cooperationTypeList.add("4.产品体验");
		
		ArrayAdapter<String> spinnerProvinceAdapter = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_dropdown_item,
				cooperationTypeList);

		spinnerCooperationType.setAdapter(spinnerProvinceAdapter);
		spinnerCooperationType
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {						
						String item = (String) spinnerCooperationType
								.getSelectedItem();
						if ("-1".equals(item)) {
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}

				});
		
	}

	@Override
	public void initViews() {
		// The fields are bound here and read at submit time, so they must be found before
		// btnCooperationClick can run.
		editTextCompanyName = (EditText)findViewById(R.id.editTextCompanyName);
		editTextContactUser = (EditText)findViewById(R.id.editTextContactUser);
		editTextDeptJob = (EditText)findViewById(R.id.editTextDeptJob);
		editTextEmail = (EditText)findViewById(R.id.editTextEmail);
		editTextPhone = (EditText)findViewById(R.id.editTextPhone);
		editTextCooperationContent = (EditText)findViewById(R.id.editTextCooperationContent);
	}

	@Override
	public void addListeners() {

	}

	private void initBackBtn() {
		btnBack = (Button) findViewById(R.id.coop_btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					CooperationActivity.this.finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void btnCooperationClick(View v) {
		if (validate()) {			
			syncRegisterCooperation();			
		}
	}

	public void syncRegisterCooperation() {		
		NameValuePair[] nvps = NameValuePairBuilder.newBuilder()
		.add("companyName", editTextCompanyName.getText().toString())
		.add("contactUser", editTextContactUser.getText().toString())
		.add("deptJob", editTextDeptJob.getText().toString())
		.add("email", editTextEmail.getText().toString())
		.add("phone", editTextPhone.getText().toString())
		.add("cooperationType", (String) spinnerCooperationType.getSelectedItem())
		.add("cooperationContent", editTextCooperationContent.getText().toString())
		.array();
		
		APPHttpRequest.getInstance().syncPOSTRequest("http://www.service.example/mobile/api/pubRegister/register", nvps, null, true,
				new APPHttpRequest.APPHttpRequestCallback() {
					@Override
					public void success(ResultDataModel rdm) {
						UIHelper.cancleProcessDialog(mProcessDialog);								
						UIHelper.ToastMessage(CooperationActivity.this, "信息登录成功!");			
						// The screen closes right after the success toast, so the filled form is
						// not shown again.
						CooperationActivity.this.finish();
					}

					@Override
					public void noData(ResultDataModel rdm) {
						UIHelper.cancleProcessDialog(mProcessDialog);
					}

					@Override
					public void networkNotConnected() {						
						UIHelper.cancleProcessDialog(mProcessDialog);
						UIHelper.ToastMessage(CooperationActivity.this, R.string.network_not_connected);
					}

					@Override
					public void failure(ResultDataModel rdm) {
						UIHelper.cancleProcessDialog(mProcessDialog);							
						// The server's error text is wrapped into the alert message.
						UIHelper.alertOkCancle(CooperationActivity.this, "提示", "信息登记失败:" + rdm.getErrorMsg() + "！");	
					}

					@Override
					public void beforeRequest() {						
						// The dialog is created per request, so mProcessDialog is null until the
						// first submit.
						mProcessDialog = ProgressDialog.show(CooperationActivity.this, null,
								"正在注册，请稍候...", true, false);
						// Shown as non-cancelable, then switched to cancelable, so the user can
						// dismiss the wait.
						mProcessDialog.setCancelable(true);
					}
				});
	}	

	private boolean validate() {
		// Fields are checked top to bottom and only the first empty one is reported; with company
		// and email both empty, only the company message appears.
		boolean isValid = false;
		if (StringUtils.isEmpty(editTextCompanyName.getText().toString())) {
			UIHelper.ToastMessage(this, "公司名称不能为空！");
		} else if (StringUtils.isEmpty(editTextContactUser.getText().toString())) {
			UIHelper.ToastMessage(this, "联络人姓名不能为空！");
		} else if (StringUtils.isEmpty(editTextDeptJob.getText().toString())) {
			UIHelper.ToastMessage(this, "所属部门和职们不能为空！");
		} else if (StringUtils.isEmpty(editTextEmail.getText().toString())) {
			UIHelper.ToastMessage(this, "Email不能为空！");
		} else if (StringUtils.isEmpty(editTextPhone.getText().toString())) {
			UIHelper.ToastMessage(this, "手机号码不能为空！");
		} else if ((StringUtils.isEmpty(spinnerCooperationType.getSelectedItem().toString())) || spinnerCooperationType.getSelectedItem().toString().equals("* 请选择")) {
			UIHelper.ToastMessage(this, "请选择合作类型！");
		} else if (StringUtils.isEmpty(editTextCooperationContent.getText().toString())) {
			UIHelper.ToastMessage(this, "合作内容不能为空！");
		} else {
			isValid = true;
		}
		return isValid;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
