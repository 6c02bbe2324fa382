/*
 * Shows a sign-up form for the one event passed in the launching Intent under "activityVO". It
 * fills a header with the event's icon, title, date range, organizer and address, and prefills the
 * phone field when a user is logged in. On the join button it requires a name and a phone, posts
 * the five form values to the join endpoint, and lets the request callbacks open and close the
 * progress dialog and close the screen on success. refreshUI reads pageViewHolder and bmpManager,
 * so the views and bitmap loader set up in initViews must exist before it runs.
 */
package com.pelvodex.mobile.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvodex.mobile.R;
import com.pelvodex.mobile.common.APPCommonMethod;
import com.pelvodex.mobile.common.BitmapManager;
import com.pelvodex.mobile.common.NameValuePairBuilder;
import com.pelvodex.mobile.common.UIHelper;
import com.pelvodex.mobile.common.http.APPHttpRequest;
import com.pelvodex.mobile.model.QfenActivityVO;
import com.pelvodex.mobile.model.QfenUser;
import com.pelvodex.mobile.model.ResultDataModel;
import com.pelvodex.mobile.service.PreferencesService;

import org.apache.commons.httpclient.NameValuePair;

/**
 * 参加活动Activity
 * 
 */
@SuppressLint({ "NewApi", "HandlerLeak" })
public class ActivityJoinActivity extends BaseActivity {
	// Created in beforeRequest and dismissed in every other callback, so it stays null until the
	// first join request starts.
	private ProgressDialog mProcessDialog;// 进度条
	private QfenActivityVO activityVO;
	private BitmapManager bmpManager;
	private PageViewHolder pageViewHolder;

	// Holds the header and form views, looked up once in initViews, so refreshUI and the submit
	// code reuse them without calling findViewById again.
	private class PageViewHolder {
		public ImageView imageViewIcon;
		public TextView textViewActivityTitle;
		public TextView textViewTime;
		public TextView textViewOrganizerName;
		public TextView textViewAddress;
		public EditText editTextName;
		public EditText editTextPhone;
		public EditText editTextCompanyName;
		public EditText editTextEmail;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_join_activity);
		// refreshUI dereferences this value inside its try block, so a missing extra there only
		// prints a stack trace and leaves the header unfilled.
		activityVO = (QfenActivityVO) getIntent().getSerializableExtra(
				"activityVO");
		refreshUI();
	}

	@Override
	public void initViews() {
		// Any failure while looking up views is reported with a toast asking the user to retry,
		// and the screen stays open.
		try {
			// 创建loadpic图片(在没有图片下载完成时，显示的图片)
			bmpManager = new BitmapManager(BitmapFactory.decodeResource(
					getResources(), R.drawable.unload_pic));

			pageViewHolder = new PageViewHolder();
			pageViewHolder.imageViewIcon = (ImageView) findViewById(R.id.imageViewIcon);
			pageViewHolder.textViewActivityTitle = (TextView) findViewById(R.id.textViewActivityTitle);
			pageViewHolder.textViewTime = (TextView) findViewById(R.id.textViewTime);
			pageViewHolder.textViewOrganizerName = (TextView) findViewById(R.id.textViewOrganizerName);
			pageViewHolder.textViewAddress = (TextView) findViewById(R.id.textViewAddress);
			pageViewHolder.editTextName = (EditText) findViewById(R.id.editTextName);
			pageViewHolder.editTextPhone = (EditText) findViewById(R.id.editTextPhone);
			pageViewHolder.editTextCompanyName = (EditText) findViewById(R.id.editTextCompanyName);
			pageViewHolder.editTextEmail = (EditText) findViewById(R.id.editTextEmail);

		} catch (Exception ex) {
			UIHelper.cancleProcessDialog(mProcessDialog);
			UIHelper.ToastMessage(ActivityJoinActivity.this, "数据加载错误，请重试！");
			ex.printStackTrace();
		}
	}

	@Override
	public void addListeners() {

	}

	private void refreshUI() {
		try {
			// The stored icon path is appended as-is to a prefix that has no trailing slash, so
			// the path must carry its own leading separator.
			String imgURL = "http://www.server.example/fileserver"
					+ activityVO.iconImageUrl;
			this.bmpManager.loadBitmap(imgURL, pageViewHolder.imageViewIcon);
			pageViewHolder.textViewActivityTitle.setText(activityVO.title);
			String startTime = APPCommonMethod
					.date2DefaultYMDString(activityVO.startTime);
			String endTime = APPCommonMethod
					.date2DefaultYMDString(activityVO.endTime);
			// Both dates are formatted by date2DefaultYMDString and joined with "~" after the time
			// label.
			pageViewHolder.textViewTime.setText("时间：" + startTime + "~"
					+ endTime);
			pageViewHolder.textViewOrganizerName.setText("主办："
					+ activityVO.organizerName);
			pageViewHolder.textViewAddress.setText("地址：" + activityVO.address);
			
			// Only the phone field is prefilled, and only for a logged-in user; name, company and
			// email always start empty.
			PreferencesService prefercesService = new PreferencesService(this);
			QfenUser qfenUser = prefercesService.getQfenUserPreferences();
			if (prefercesService.userIsLogin()) {
				String phone = qfenUser.phone;
				pageViewHolder.editTextPhone.setText(phone);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	public void btnJoinActivityClick(View v) {
		if (dataValidate()) {
			// The event id plus the four trimmed-free text values are sent exactly as typed;
			// company and email may be empty strings because validation does not check them.
			NameValuePair[] nvps = NameValuePairBuilder.newBuilder()
					.add("activityId", activityVO.id)
					.add("name", pageViewHolder.editTextName.getText().toString())
					.add("phone", pageViewHolder.editTextPhone.getText().toString())
					.add("companyName", pageViewHolder.editTextCompanyName.getText().toString())
					.add("email", pageViewHolder.editTextEmail.getText().toString())
					.array();
			
			APPHttpRequest.getInstance().syncPOSTRequest(
					"http://www.server.example/mobile/api/activity/join", nvps, null, true,
					new APPHttpRequest.APPHttpRequestCallback() {

						@Override
						public void success(ResultDataModel rdm) {
							// Every outcome callback cancels the dialog first, so it never
							// outlives the request.
							UIHelper.cancleProcessDialog(mProcessDialog);
							UIHelper.ToastMessage(ActivityJoinActivity.this, "活动参与成功！");
							// Closing the screen on success returns the user to the screen that
							// started it.
							ActivityJoinActivity.this.finish();
						}

						@Override
						public void noData(ResultDataModel rdm) {
							// No data is treated as a silent end: the dialog closes but no message
							// is shown and the form stays open.
							UIHelper.cancleProcessDialog(mProcessDialog);
						}

						@Override
						public void networkNotConnected() {
							UIHelper.cancleProcessDialog(mProcessDialog);
							UIHelper.ToastMessage(ActivityJoinActivity.this,
									R.string.network_not_connected);
						}

						@Override
						public void failure(ResultDataModel rdm) {
							UIHelper.cancleProcessDialog(mProcessDialog);
							// The server's error text is embedded in the failure message shown in
							// an OK/Cancel alert.
							UIHelper.alertOkCancle(ActivityJoinActivity.this,
									"提示",
									"福利领取失败:" + rdm.getErrorMsg() + "！");
						}

						@Override
						public void beforeRequest() {
							// The dialog is shown before the request and created non-cancelable,
							// then switched to cancelable so the back key can dismiss it.
							mProcessDialog = ProgressDialog.show(
									ActivityJoinActivity.this, null,
									"正在提交福利领取数据,请稍候...", true, false);
							mProcessDialog.setCancelable(true);
						}

					});

		}
	}

	// Checks name before phone and alerts only on the first empty one, so at most one alert
	// appears per tap; returns true only when both are filled.
	private boolean dataValidate() {
		boolean flag = false;
		if (APPCommonMethod.isEmptyOrNull(pageViewHolder.editTextName.getText().toString())) {
			UIHelper.alert(this, "提示", "名称必须填写!");
		} else if(APPCommonMethod.isEmptyOrNull(pageViewHolder.editTextPhone.getText().toString())){
			UIHelper.alert(this, "提示", "手机号必须填写!");
		} else {
			flag = true;
		}
		return flag;
	}

	public void btnBackClick(View v) {
		this.finish();
	}

}
