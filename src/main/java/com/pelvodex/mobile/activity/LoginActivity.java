/*
 * Signs a user in with phone and password. The phone field is prefilled from preferences.
 * btnLoginClick checks that both fields are non-empty, then posts them. A reply user with an id
 * goes to userSignedIn, which saves the user, refreshes MainActivity's signed-in state if it is
 * held, and finishes with RESULT_OK. Every other outcome closes the progress dialog and alerts or
 * toasts the error, leaving the screen open for another try.
 */
package com.pelvodex.mobile.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelvodex.mobile.R;
import com.pelvodex.mobile.common.ActivityHelper;
import com.pelvodex.mobile.common.NameValuePairBuilder;
import com.pelvodex.mobile.common.StringUtils;
import com.pelvodex.mobile.common.UIHelper;
import com.pelvodex.mobile.common.http.APPHttpRequest;
import com.pelvodex.mobile.constants.GlobalConstants;
import com.pelvodex.mobile.mgr.ActivityHolder;
import com.pelvodex.mobile.model.QfenUser;
import com.pelvodex.mobile.model.ResultDataModel;
import com.pelvodex.mobile.service.PreferencesService;

import org.apache.commons.httpclient.NameValuePair;

/**
 * Sign in with phone and password. Started plainly or with startActivityForResult(..., 1001);
 * on success the result is RESULT_OK.
 */
public class LoginActivity extends BaseActivity {
	private Button btnBack;
	private EditText editTextPhone;
	private EditText editTextPassword;
	private ProgressDialog mProcessDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
	}

	@Override
	public void initViews() {
		btnBack = (Button) findViewById(R.id.login_btn_back);
		editTextPhone = (EditText) findViewById(R.id.login_user_phone);
		editTextPassword = (EditText) findViewById(R.id.login_user_password);
		// the last signed-in phone
		editTextPhone.setText(new PreferencesService(this).getUserName());
	}

	@Override
	public void addListeners() {
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void btnLoginClick(View v) {
		if (validate()) {
			syncUserLogin();
		}
	}

	public void btnForgetPasswordClick(View v) {
		ActivityHelper.switchActivityByReorder2Front(this, ForgetPassword2Activity.class, false);
	}

	/**
	 * Stops at the first empty field, phone before password, so with both empty only the phone
	 * message shows.
	 */
	private boolean validate() {
		if (StringUtils.isEmpty(editTextPhone.getText().toString())) {
			UIHelper.ToastMessage(this, "手机号不能为空！");
			return false;
		}
		if (StringUtils.isEmpty(editTextPassword.getText().toString())) {
			UIHelper.ToastMessage(this, "密码不能为空！");
			return false;
		}
		return true;
	}

	public void syncUserLogin() {
		NameValuePair[] nvps = NameValuePairBuilder.newBuilder()
				.add("phone", editTextPhone.getText().toString())
				.add("password", editTextPassword.getText().toString())
				.array();
		APPHttpRequest.getInstance().syncPOSTRequest(GlobalConstants.API_USER_LOGIN, nvps, null,
				true, new APPHttpRequest.APPHttpRequestCallback() {

					@Override
					public void success(ResultDataModel rdm) {
						UIHelper.cancleProcessDialog(mProcessDialog);
						QfenUser qfenUser = rdm.data2Model(QfenUser.class);
						// A success reply with no parsed user, or a user whose id is null, counts
						// as a failed login. It shows the server's error message instead of
						// signing in.
						if (qfenUser == null || qfenUser.id == null) {
							UIHelper.alert(LoginActivity.this, "提示", "登录失败:" + rdm.getErrorMsg() + "！");
							return;
						}
						userSignedIn(LoginActivity.this, qfenUser);
					}

					@Override
					public void noData(ResultDataModel rdm) {
						UIHelper.cancleProcessDialog(mProcessDialog);
						UIHelper.alert(LoginActivity.this, "提示", "登录失败:" + rdm.getErrorMsg() + "！");
					}

					@Override
					public void networkNotConnected() {
						UIHelper.cancleProcessDialog(mProcessDialog);
						UIHelper.ToastMessage(LoginActivity.this, R.string.network_not_connected);
					}

					@Override
					public void failure(ResultDataModel rdm) {
						UIHelper.cancleProcessDialog(mProcessDialog);
						UIHelper.alert(LoginActivity.this, "提示", "登录失败:" + rdm.getErrorMsg() + "！");
					}

					@Override
					public void beforeRequest() {
						mProcessDialog = ProgressDialog.show(LoginActivity.this, null,
								"正在登录，请稍候...", true, false);
						mProcessDialog.setCancelable(true);
					}
				});
	}

	/**
	 * Stores the user, shows the signed-in state on the main screen (if it is open), and closes
	 * the given screen with RESULT_OK. Also used by Register2Activity.
	 */
	static void userSignedIn(Activity activity, QfenUser qfenUser) {
		// The user is stored first, then MainActivity (right menu and home page) is updated, and
		// only then is the result set and the screen closed.
		new PreferencesService(activity).saveQfenUser(qfenUser);
		// MainActivity registers itself with ActivityHolder in onCreate. A null here means no
		// MainActivity is held, so only the result is set.
		MainActivity mainActivity = (MainActivity) ActivityHolder.getInstance().getActivity(MainActivity.class);
		if (mainActivity != null) {
			mainActivity.changeUserLoginState(true);
		}
		// When MainActivity started this screen for request 1001, its onActivityResult sees
		// RESULT_OK and calls changeUserLoginState(true) as well. The state can therefore be
		// refreshed twice. For Register2Activity the result goes to whichever screen started it.
		activity.setResult(RESULT_OK);
		activity.finish();
	}
}
