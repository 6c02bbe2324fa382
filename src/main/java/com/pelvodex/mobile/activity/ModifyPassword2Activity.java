/*
 * Changes the signed-in user's password. Both onCreate and the change button check login. validate
 * then requires an old password, a new password and a matching repeat. The request posts the
 * stored user's id with both passwords. On success the new password is written into the stored
 * user, and an OK dialog closes the screen. Other outcomes report the error and leave the fields
 * as typed.
 */
package com.pelvodex.mobile.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelvodex.mobile.R;
import com.pelvodex.mobile.common.NameValuePairBuilder;
import com.pelvodex.mobile.common.StringUtils;
import com.pelvodex.mobile.common.UIHelper;
import com.pelvodex.mobile.common.http.APPHttpRequest;
import com.pelvodex.mobile.constants.GlobalConstants;
import com.pelvodex.mobile.model.QfenUser;
import com.pelvodex.mobile.model.ResultDataModel;
import com.pelvodex.mobile.service.PreferencesService;

import org.apache.commons.httpclient.NameValuePair;

/**
 * Change password of the signed-in user (old password, new password twice).
 */
public class ModifyPassword2Activity extends BaseActivity {
	private Button btnBack;
	private EditText editTextOldPassword;
	private EditText editTextNewPassword;
	private EditText editTextNewPassword2;
	private ProgressDialog mProcessDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_password2_activity);
		userLoginPrompt();
	}

	@Override
	public void initViews() {
		btnBack = (Button) findViewById(R.id.modify_password_btn_back);
		editTextOldPassword = (EditText) findViewById(R.id.modify_password_old);
		editTextNewPassword = (EditText) findViewById(R.id.modify_password_new);
		editTextNewPassword2 = (EditText) findViewById(R.id.modify_password_new2);
	}

	@Override
	public void addListeners() {
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void btnModifyPasswordClick(View v) {
		// userLoginPrompt runs first and short-circuits. Without a user, no validation message
		// appears and syncModifyUserPassword is never reached; that method reads qfenUser.id.
		if (userLoginPrompt() && validate()) {
			syncModifyUserPassword();
		}
	}

	/**
	 * Checks in order old password, new password, then repeat, and shows only the first problem.
	 * Example: old filled, new "abc" and repeat "abd" give the mismatch toast.
	 */
	private boolean validate() {
		boolean result = false;
		String newPassword = editTextNewPassword.getText().toString();
		if (StringUtils.isEmpty(editTextOldPassword.getText().toString())) {
			UIHelper.ToastMessage(this, "原密码不能为空！");
		} else if (StringUtils.isEmpty(newPassword)) {
			UIHelper.ToastMessage(this, "新密码不能为空！");
		} else if (!newPassword.equals(editTextNewPassword2.getText().toString())) {
			UIHelper.ToastMessage(this, "两次输入的新密码不一致！");
		} else {
			result = true;
		}
		return result;
	}

	public void syncModifyUserPassword() {
		final PreferencesService prefercesService = new PreferencesService(this);
		// Read once and kept final. The same object receives the new password on success and is
		// saved back, so its other fields are stored as they were read here.
		final QfenUser qfenUser = prefercesService.getQfenUserPreferences();
		// Captured before the request so that success stores the value that was sent, not whatever
		// the field holds when the reply arrives.
		final String newPassword = editTextNewPassword.getText().toString();
		NameValuePair[] nvps = NameValuePairBuilder.newBuilder()
				.add("id", qfenUser.id)
				.add("oldPassword", editTextOldPassword.getText().toString())
				.add("newPassword", newPassword)
				.array();
		APPHttpRequest.getInstance().syncPOSTRequest(GlobalConstants.API_USERPASSWORD_MODIFY2, nvps, null,
				true, new APPHttpRequest.APPHttpRequestCallback() {

					@Override
					public void success(ResultDataModel rdm) {
						UIHelper.cancleProcessDialog(mProcessDialog);
						// the silent re-login at start uses the stored password
						qfenUser.password = newPassword;
						prefercesService.saveQfenUser(qfenUser);
						UIHelper.alertOk(ModifyPassword2Activity.this, "提示", "密码修改成功！",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										// Dismiss comes before finish, so the screen closes only
										// after the user confirms the message.
										dialog.dismiss();
										finish();
									}
								});
					}

					@Override
					public void noData(ResultDataModel rdm) {
						UIHelper.cancleProcessDialog(mProcessDialog);
						UIHelper.alert(ModifyPassword2Activity.this, "提示", "修改密码失败:" + rdm.getErrorMsg() + "！");
					}

					@Override
					public void networkNotConnected() {
						UIHelper.cancleProcessDialog(mProcessDialog);
						UIHelper.ToastMessage(ModifyPassword2Activity.this, R.string.network_not_connected);
					}

					@Override
					public void failure(ResultDataModel rdm) {
						UIHelper.cancleProcessDialog(mProcessDialog);
						UIHelper.alert(ModifyPassword2Activity.this, "提示", "修改密码失败:" + rdm.getErrorMsg() + "！");
					}

					@Override
					public void beforeRequest() {
						mProcessDialog = ProgressDialog.show(ModifyPassword2Activity.this, null,
								"正在修改密码，请稍候...", true, false);
						mProcessDialog.setCancelable(true);
					}
				});
	}
}
