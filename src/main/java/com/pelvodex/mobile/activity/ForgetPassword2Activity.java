/*
 * Handles the second step of a password reset. The user asks for an SMS code for the phone number
 * in tvPhone, then submits that number, the code and a new password. btnRequestSmsCodeClick and
 * btnForgetPasswordClick check their inputs before sending the two POST requests. When a code
 * response passes every check, the code button is disabled and a 60-second TimeCount counts down
 * on it, re-enabling it at the end. The views used by the requests and the timer are looked up in
 * initViews, so they must be set before either button is clicked.
 */
package com.pelvodex.mobile.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvodex.mobile.R;
import com.pelvodex.mobile.common.APPCommonMethod;
import com.pelvodex.mobile.common.ActivityHelper;
import com.pelvodex.mobile.common.NameValuePairBuilder;
import com.pelvodex.mobile.common.StringUtils;
import com.pelvodex.mobile.common.UIHelper;
import com.pelvodex.mobile.common.http.APPHttpRequest;
import com.pelvodex.mobile.model.ResultDataModel;

import java.util.Map;

import org.apache.commons.httpclient.NameValuePair;

public class ForgetPassword2Activity extends BaseActivity {
	private Button btnBack;
	private EditText editTextPassword;
	private EditText editTextSmsCode;
	private ProgressDialog mProcessDialog;
	private String smsCode;
	private Button smsBtn;
	private TimeCount timeCount ;
	
	TextView tvPhone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.forget_password_activity);
		//60S倒计时
		timeCount = new TimeCount(60000, 1000);
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops pending callbacks, so onTick and onFinish no longer write to smsBtn
		// after the activity is destroyed.
		if (timeCount != null) {
			timeCount.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Counts down on smsBtn once per interval and restores its label and clickability when time
	 * runs out.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {
			smsBtn.setText("重新获取");
			// Makes the button respond again after the full countdown.
			smsBtn.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates: with 45500 ms left, the button shows 45秒.
			smsBtn.setText(millisUntilFinished / 1000 + "秒");
		}
	}
	
	@Override
	public void initViews() {
		editTextPassword = (EditText) findViewById(R.id.forget_password_pwd_1);
		// initBackImageView also looks up the SMS code box and the code button, which validate and
		// TimeCount depend on.
		initBackImageView();
		tvPhone = (TextView) findViewById(R.id.forget_user_phone);
	}

	@Override
	public void addListeners() {

	}

	private void initBackImageView() {
		btnBack = (Button) findViewById(R.id.forget_password_btn_back);
		editTextSmsCode = (EditText) findViewById(R.id.forget_password_user_sms_code);
		smsBtn = (Button) findViewById(R.id.forget_password_user_sms_btn);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * Sends the reset only when validate accepts all three fields; otherwise validate has already
	 * shown a toast.
	 */
	public void btnForgetPasswordClick(View v) {
		if (validate()) {
			syncForgetUserPassword();
		}
	}

	public void syncForgetUserPassword() {
		NameValuePair[] nvps = NameValuePairBuilder.newBuilder()
				.add("phone", tvPhone.getText().toString())
				.add("newPassword", editTextPassword.getText().toString())
				.add("smsCode", editTextSmsCode.getText().toString())
				.array();
		APPHttpRequest.getInstance().syncPOSTRequest(
				"https://www.app.example/mobile/api/public/user/forgetUserPassword2", nvps, null,
				true, new APPHttpRequest.APPHttpRequestCallback() {

					@Override
					public void success(ResultDataModel rdm) {
						UIHelper.cancleProcessDialog(mProcessDialog);
						// On success, the OK button opens LoginActivity with the helper's flag set
						// to true.
						UIHelper.alertOkCancle(
								ForgetPassword2Activity.this,
								"提示",
								"密码重置成功，去登录！",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// 登录
										ActivityHelper
												.switchActivityByReorder2Front(
														ForgetPassword2Activity.this,
														LoginActivity.class,
														true);

										dialog.dismiss();
									}
								});
					}

					@Override
					public void noData(ResultDataModel rdm) {
						UIHelper.cancleProcessDialog(mProcessDialog);
					}

					@Override
					public void networkNotConnected() {
						UIHelper.cancleProcessDialog(mProcessDialog);
						UIHelper.ToastMessage(ForgetPassword2Activity.this,
								R.string.network_not_connected);
					}

					@Override
					public void failure(ResultDataModel rdm) {
						UIHelper.cancleProcessDialog(mProcessDialog);
						// The server's error message is put into the failure dialog text.
						UIHelper.alertOkCancle(ForgetPassword2Activity.this, "提示",
								"修改密码失败:" + rdm.getErrorMsg() + "！");
					}

					@Override
					public void beforeRequest() {
						mProcessDialog = ProgressDialog.show(
								ForgetPassword2Activity.this, null,
								"正在重置密码，请稍候...", true, false);
						mProcessDialog.setCancelable(true);
					}
				});
	}

	public void syncGetSMSValidateCode() {
		NameValuePair[] nvps = NameValuePairBuilder.newBuilder()
				.add("phone", tvPhone.getText().toString()).array();
		APPHttpRequest.getInstance().syncPOSTRequest(
				"https://www.app.example/mobile/api/public/sms/getValidateCode", nvps,
				null, true, new APPHttpRequest.APPHttpRequestCallback() {

					@SuppressWarnings("unchecked")
					@Override
					public void success(ResultDataModel rdm) {
						UIHelper.cancleProcessDialog(mProcessDialog);
						// Three checks lead to the same error: no data, an empty map, or a missing
						// or empty code entry. Only when all three pass is the button disabled and
						// the timer started.
						if (rdm.data == null) {
							UIHelper.alertOkCancle(ForgetPassword2Activity.this,
									"提示",
									"错误:不能正确获取验证码！");
							return;
						}
						Map<String, String> map = rdm.data2Model(Map.class);
						if (APPCommonMethod.isEmptyOrNull(map)) {
							UIHelper.alertOkCancle(ForgetPassword2Activity.this,
									"提示",
									"错误:不能正确获取验证码！");
						} else {
							// The code returned by the server is kept in smsCode.
							smsCode = map.get("code");
							if (StringUtils.isEmpty(smsCode)) {
								UIHelper.alertOkCancle(
										ForgetPassword2Activity.this,
										"提示",
										"错误:不能正确获取验证码！");
							} else {
								UIHelper.alert(ForgetPassword2Activity.this, "提示",
										"验证码发送成功！");
								// Clicks are turned off before the timer starts, so no second code
								// request can be sent during the countdown; onFinish turns them
								// back on.
								smsBtn.setClickable(false);
								timeCount.start();
							}
						}
					}

					@Override
					public void noData(ResultDataModel rdm) {
						UIHelper.cancleProcessDialog(mProcessDialog);
						UIHelper.alertOkCancle(ForgetPassword2Activity.this, "提示",
								"验证码发送失败:" + rdm.getErrorMsg() + "！");
					}

					@Override
					public void networkNotConnected() {
						UIHelper.cancleProcessDialog(mProcessDialog);
						UIHelper.ToastMessage(ForgetPassword2Activity.this,
								R.string.network_not_connected);
					}

					@Override
					public void failure(ResultDataModel rdm) {
						UIHelper.cancleProcessDialog(mProcessDialog);
						UIHelper.alertOkCancle(ForgetPassword2Activity.this, "提示",
								"验证码发送失败:" + rdm.getErrorMsg() + "！");
					}

					@Override
					public void beforeRequest() {
						mProcessDialog = ProgressDialog.show(
								ForgetPassword2Activity.this, null,
								"正在发送验证码，请稍候...", true, false);
						mProcessDialog.setCancelable(true);
					}
				});
	}

	// 输入验证 返回 true/false
	private boolean validate() {
		boolean result = false;

		// Looks up the phone view again into a local variable. The checks run in the order phone,
		// code, password, and the first empty field stops validation with its own toast.
		TextView tvPhone = (TextView) findViewById(R.id.forget_user_phone);
		if (StringUtils.isEmpty(tvPhone.getText().toString())) {
			UIHelper.ToastMessage(ForgetPassword2Activity.this, "手机号不能为空！");
		} else if (StringUtils.isEmpty(editTextSmsCode.getText().toString())) {
			UIHelper.ToastMessage(ForgetPassword2Activity.this, "验证码不能为空！");
		} else if (StringUtils.isEmpty(editTextPassword.getText().toString())) {
			UIHelper.ToastMessage(ForgetPassword2Activity.this, "密码不能为空！");
		} else {
			result = true;
		}
		return result;
	}

	public void btnRequestSmsCodeClick(View v) {
		// Only the phone number has to be filled in before asking for a code.
		if (StringUtils.isEmpty(tvPhone.getText().toString())) {
			UIHelper.ToastMessage(ForgetPassword2Activity.this, "电话号码不能为空！");
		} else {
			syncGetSMSValidateCode();
		}
	}
}
