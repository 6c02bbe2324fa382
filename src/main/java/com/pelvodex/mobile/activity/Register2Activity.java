/*
 * Registers a new user in two steps. The code button posts the phone number. When the reply's data
 * holds a non-empty "code", it is kept in smsCode and a 60 s countdown blocks the button. The
 * register button validates the fields, comparing the entry with smsCode when one was received,
 * then posts phone, password and code. A reply user with an id is signed in through
 * LoginActivity.userSignedIn, which stores the user and finishes this screen with RESULT_OK.
 */
package com.pelvodex.mobile.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelvodex.mobile.R;
import com.pelvodex.mobile.common.APPCommonMethod;
import com.pelvodex.mobile.common.NameValuePairBuilder;
import com.pelvodex.mobile.common.StringUtils;
import com.pelvodex.mobile.common.UIHelper;
import com.pelvodex.mobile.common.http.APPHttpRequest;
import com.pelvodex.mobile.constants.GlobalConstants;
import com.pelvodex.mobile.model.QfenUser;
import com.pelvodex.mobile.model.ResultDataModel;

import java.util.Map;

import org.apache.commons.httpclient.NameValuePair;

/**
 * Registration with phone, SMS code and password; ends signed in like LoginActivity.
 */
public class Register2Activity extends BaseActivity {
	private Button btnBack;
	private EditText editTextPhone;
	private EditText editTextSmsCode;
	private EditText editTextPassword;
	private Button smsBtn;
	private ProgressDialog mProcessDialog;
	/** the code the server sent for the phone (data.code) */
	private String smsCode;
	/**
	 * Started after each code that arrives; its ticks and finish drive smsBtn.
	 */
	private TimeCount timeCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register2_activity);
		// 60 s before a new code may be requested
		timeCount = new TimeCount(60000, 1000);
	}

	/**
	 * Each tick makes smsBtn unclickable and shows the whole seconds left; finish makes it
	 * clickable again. Integer division truncates, so 42,700 ms left shows as 42.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			smsBtn.setText("重新获取");
			smsBtn.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			smsBtn.setClickable(false);
			smsBtn.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	@Override
	public void initViews() {
		btnBack = (Button) findViewById(R.id.register_btn_back);
		editTextPhone = (EditText) findViewById(R.id.register_user_phone);
		editTextSmsCode = (EditText) findViewById(R.id.register_user_sms_code);
		editTextPassword = (EditText) findViewById(R.id.register_user_password);
		smsBtn = (Button) findViewById(R.id.register_user_sms_btn);
	}

	@Override
	public void addListeners() {
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void btnRequestSmsCodeClick(View v) {
		// Only an empty phone is caught here; any other text is posted as typed.
		if (StringUtils.isEmpty(editTextPhone.getText().toString())) {
			UIHelper.ToastMessage(this, "电话号码不能为空！");
		} else {
			syncGetSMSValidateCode();
		}
	}

	public void btnRegisterClick(View v) {
		if (validate()) {
			syncUserRegister();
		}
	}

	/**
	 * Checks in order phone, code, code match, password, and shows only the first problem. The
	 * match test runs only when a code was received. With smsCode null (no code requested, or the
	 * reply lacked one), any non-empty entry passes and is sent as typed. Example: smsCode "4821"
	 * and entry "4812" give the mismatch toast.
	 */
	private boolean validate() {
		boolean result = false;
		String code = editTextSmsCode.getText().toString();
		if (StringUtils.isEmpty(editTextPhone.getText().toString())) {
			UIHelper.ToastMessage(this, "手机号不能为空！");
		} else if (StringUtils.isEmpty(code)) {
			UIHelper.ToastMessage(this, "验证码不能为空！");
		} else if (smsCode != null && !smsCode.equals(code)) {
			UIHelper.ToastMessage(this, "验证码不正确！");
		} else if (StringUtils.isEmpty(editTextPassword.getText().toString())) {
			UIHelper.ToastMessage(this, "密码不能为空！");
		} else {
			result = true;
		}
		return result;
	}

	public void syncUserRegister() {
		NameValuePair[] nvps = NameValuePairBuilder.newBuilder()
				.add("phone", editTextPhone.getText().toString())
				.add("password", editTextPassword.getText().toString())
				.add("smsCode", editTextSmsCode.getText().toString())
				.array();
		APPHttpRequest.getInstance().syncPOSTRequest(GlobalConstants.API_USER_REG2, nvps, null,
				true, new APPHttpRequest.APPHttpRequestCallback() {

					@Override
					public void success(ResultDataModel rdm) {
						UIHelper.cancleProcessDialog(mProcessDialog);
						// As in LoginActivity, a reply user without an id counts as a failure.
						// Otherwise the success toast shows, and userSignedIn stores the user and
						// finishes this screen.
						QfenUser qfenUser = rdm.data2Model(QfenUser.class);
						if (qfenUser == null || qfenUser.id == null) {
							UIHelper.alert(Register2Activity.this, "提示", "注册失败:" + rdm.getErrorMsg() + "！");
							return;
						}
						UIHelper.ToastMessage(Register2Activity.this, "注册成功！");
						LoginActivity.userSignedIn(Register2Activity.this, qfenUser);
					}

					@Override
					public void noData(ResultDataModel rdm) {
						UIHelper.cancleProcessDialog(mProcessDialog);
						UIHelper.alert(Register2Activity.this, "提示", "注册失败:" + rdm.getErrorMsg() + "！");
					}

					@Override
					public void networkNotConnected() {
						UIHelper.cancleProcessDialog(mProcessDialog);
						UIHelper.ToastMessage(Register2Activity.this, R.string.network_not_connected);
					}

					@Override
					public void failure(ResultDataModel rdm) {
						UIHelper.cancleProcessDialog(mProcessDialog);
						UIHelper.alert(Register2Activity.this, "提示", "注册失败:" + rdm.getErrorMsg() + "！");
					}

					@Override
					public void beforeRequest() {
						mProcessDialog = ProgressDialog.show(Register2Activity.this, null,
								"正在注册，请稍候...", true, false);
						mProcessDialog.setCancelable(true);
					}
				});
	}

	public void syncGetSMSValidateCode() {
		NameValuePair[] nvps = NameValuePairBuilder.newBuilder()
				.add("phone", editTextPhone.getText().toString()).array();
		APPHttpRequest.getInstance().syncPOSTRequest(GlobalConstants.API_GET_SMS_VALIDATE_CODE, nvps,
				null, true, new APPHttpRequest.APPHttpRequestCallback() {

					@SuppressWarnings("unchecked")
					@Override
					public void success(ResultDataModel rdm) {
						UIHelper.cancleProcessDialog(mProcessDialog);
						// Null data gives a null map without calling data2Model. The map is read
						// by raw key, so the code must sit under "code" in data.
						Map<String, String> map = rdm.data == null ? null : rdm.data2Model(Map.class);
						if (APPCommonMethod.isEmptyOrNull(map) || APPCommonMethod.isEmptyOrNull(map.get("code"))) {
							// A missing map and an empty code both end here. smsCode keeps any
							// earlier value and the countdown does not start, so the button stays
							// usable.
							UIHelper.alertOkCancle(Register2Activity.this, "提示", "错误:不能正确获取验证码！");
						} else {
							smsCode = map.get("code");
							UIHelper.alert(Register2Activity.this, "提示", "验证码发送成功！");
							// The countdown starts only after a code has arrived, so every failure
							// lets the user ask again at once.
							timeCount.start();
						}
					}

					@Override
					public void noData(ResultDataModel rdm) {
						UIHelper.cancleProcessDialog(mProcessDialog);
						UIHelper.alertOkCancle(Register2Activity.this, "提示",
								"验证码发送失败:" + rdm.getErrorMsg() + "！");
					}

					@Override
					public void networkNotConnected() {
						UIHelper.cancleProcessDialog(mProcessDialog);
						UIHelper.ToastMessage(Register2Activity.this, R.string.network_not_connected);
					}

					@Override
					public void failure(ResultDataModel rdm) {
						UIHelper.cancleProcessDialog(mProcessDialog);
						UIHelper.alertOkCancle(Register2Activity.this, "提示",
								"验证码发送失败:" + rdm.getErrorMsg() + "！");
					}

					@Override
					public void beforeRequest() {
						mProcessDialog = ProgressDialog.show(Register2Activity.this, null,
								"正在发送验证码，请稍候...", true, false);
						mProcessDialog.setCancelable(true);
					}
				});
	}
}
