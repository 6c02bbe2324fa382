/*
 * Sends the text of one edit field as a "content" parameter through
 * APPHttpRequest.syncPOSTRequest. The callbacks open a progress dialog in beforeRequest and close
 * it in each outcome. Success shows a confirmation that finishes the activity, failure shows the
 * returned error message, and a missing network shows a toast.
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
import com.pelvodex.mobile.model.ResultDataModel;

import org.apache.commons.httpclient.NameValuePair;

public class FeedbackActivity extends BaseActivity {

	private ProgressDialog mProcessDialog;
	private Button btnBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_feedback_activity);
	}

	@Override
	public void initViews() {
		this.btnBack = (Button) this.findViewById(R.id.about_feedback_btn_back);
	}

	@Override
	public void addListeners() {
		this.btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Takes a View, the signature that an android:onClick layout attribute requires.
	 */
	public void btnSubmitClick(View v) {
		syncRegisterCooperation();
	}

	public void syncRegisterCooperation() {

		EditText editTextContent = (EditText) this.findViewById(R.id.about_feedback_edittext);

		// An empty field only shows a toast; no request is sent.
		if (StringUtils.isEmpty(editTextContent.getText().toString())) {
			UIHelper.ToastMessage(this, "内容不能为空！");
		} else {

			NameValuePair[] nvps = NameValuePairBuilder.newBuilder().add("content", editTextContent.getText().toString()).array();

			// mProcessDialog is created only in beforeRequest; each other callback closes whatever
			// that field holds.
			APPHttpRequest.getInstance().syncPOSTRequest("http://www.service.example/mobile/api/public/feedback/register", nvps, null, true,
					new APPHttpRequest.APPHttpRequestCallback() {

						@Override
						public void success(ResultDataModel rdm) {

							UIHelper.cancleProcessDialog(mProcessDialog);

							UIHelper.alertOk(FeedbackActivity.this, "提示:", "提交成功!", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									// The activity finishes only after the user confirms the
									// success dialog.
									finish();

									dialog.dismiss();
								}
							});
						}

						@Override
						public void networkNotConnected() {
							UIHelper.cancleProcessDialog(mProcessDialog);

							UIHelper.ToastMessage(FeedbackActivity.this, R.string.network_not_connected);
						}

						@Override
						public void failure(ResultDataModel rdm) {
							UIHelper.cancleProcessDialog(mProcessDialog);

							// The message from the returned ResultDataModel is shown in the
							// failure alert.
							UIHelper.alertOkCancle(FeedbackActivity.this, "提示", "信息登记失败:" + rdm.getErrorMsg() + "！");
						}

						@Override
						public void beforeRequest() {
							mProcessDialog = ProgressDialog.show(FeedbackActivity.this, null, "正在提交，请稍候...", true, false);
							// Unlike the loading dialog in DatanActivity, this one can be
							// dismissed with the back key.
							mProcessDialog.setCancelable(true);
						}

						@Override
						public void noData(ResultDataModel rdm) {
							// A no-data reply only closes the dialog and shows nothing.
							UIHelper.cancleProcessDialog(mProcessDialog);
						}
					});

		}
	}
}
