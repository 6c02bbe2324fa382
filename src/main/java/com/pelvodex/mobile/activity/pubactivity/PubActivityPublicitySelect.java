/*
 * Shows whether the activity being published is promoted, reading the shared
 * PubActivityMainActivity.qfenActivityDetailVO each time the screen resumes. After a confirm
 * dialog, one row opens PubActivityPublicity to set up promotion. The other row, offered only when
 * the activity is not free, POSTs a request to drop promotion. On success the shared detail is
 * replaced by the server's copy and the checkbox is redrawn. submitFlag keeps a second submission
 * from starting while one is pending.
 */
package com.pelvodex.mobile.activity.pubactivity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.pelvodex.mobile.R;
import com.pelvodex.mobile.activity.BaseActivity;
import com.pelvodex.mobile.common.NameValuePairBuilder;
import com.pelvodex.mobile.common.UIHelper;
import com.pelvodex.mobile.common.http.APPHttpRequest;
import com.pelvodex.mobile.constants.GlobalConstants;
import com.pelvodex.mobile.model.QfenActivityDetailVO;
import com.pelvodex.mobile.model.ResultDataModel;

import org.apache.commons.httpclient.NameValuePair;

public class PubActivityPublicitySelect extends BaseActivity {
	private PageViewHolder pageViewHolder;
	private ProgressDialog processDialog;
	/**
	 * Set true in beforeRequest and back to false in each other callback. While true,
	 * updateActivityNotPublicity only shows a wait alert.
	 */
	private boolean submitFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PubActivityContext.getInstance().addActivity(this);

		setContentView(R.layout.pub_activity_publicity_select);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws on every return, since other screens can replace the shared activity detail
		// while this one is in the background.
		initData();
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
	 * With no shared detail an alert is shown and the box is cleared. Otherwise the box follows
	 * the detail's isBonus.
	 */
	private void initData() {
		if (PubActivityMainActivity.qfenActivityDetailVO == null) {
			UIHelper.alert(this, "提示", "活动数据获取失败!");
			pageViewHolder.checkBoxNotPublicity.setChecked(false);
		} else {
			pageViewHolder.setDataModel(PubActivityMainActivity.qfenActivityDetailVO);
		}
	}

	/**
	 * Does nothing when there is no shared detail. Otherwise the user must confirm before
	 * PubActivityPublicity is brought forward.
	 */
	public void relativeLayoutPublicityClick(View v) {
		if (PubActivityMainActivity.qfenActivityDetailVO != null) {
			UIHelper.alertOkCancle(PubActivityPublicitySelect.this, "提示", "你确定设置活动为推广活动吗?", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(PubActivityPublicitySelect.this, PubActivityPublicity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
				}
			});
		}
	}

	public void relativeLayoutNotPublicityClick(View v) {
		// The confirm is offered only when isFREE is false for the current isBonus. For an
		// activity already free, the tap does nothing.
		if (PubActivityMainActivity.qfenActivityDetailVO != null && !GlobalConstants.DICT_ACTICITY_TYPE.isFREE(PubActivityMainActivity.qfenActivityDetailVO.isBonus)) {
			UIHelper.alertOkCancle(PubActivityPublicitySelect.this, "提示", "当前活动为推广活动，你确定设置活动为不推广吗?", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					updateActivityNotPublicity();
				}
			});
		}
	}

	private void updateActivityNotPublicity() {
		if (submitFlag) {
			UIHelper.alert(this, "提示", "正在等待后台处理，请稍后...");
		} else {
			if (PubActivityMainActivity.qfenActivityDetailVO == null) {
				UIHelper.alert(PubActivityPublicitySelect.this, "提示", "活动数据为空,不能设置!");
			} else {
				// Only the activity id is sent, and the server decides the new state.
				NameValuePair[] nvps = NameValuePairBuilder.newBuilder().add("activityId", PubActivityMainActivity.qfenActivityDetailVO.id).array();
				String url = "http://www.app.example/mobile/api/pub/updateActivityNotPublicity";
				APPHttpRequest.getInstance().syncPOSTRequest(url, nvps, null, true, new APPHttpRequest.APPHttpRequestCallback() {
					@Override
					public void success(ResultDataModel rdm) {
						submitFlag = false;
						UIHelper.cancleProcessDialog(processDialog);
						UIHelper.alert(PubActivityPublicitySelect.this, "提示", rdm.getErrorMsg());
						// The server's copy replaces the shared detail, and initData redraws from
						// it. If the parsed model is null, initData shows the failure alert.
						PubActivityMainActivity.qfenActivityDetailVO = rdm.data2Model(QfenActivityDetailVO.class);
						initData();
					}

					@Override
					public void noData(ResultDataModel rdm) {
						submitFlag = false;
						UIHelper.cancleProcessDialog(processDialog);
						UIHelper.alert(PubActivityPublicitySelect.this, "提示", rdm.getErrorMsg());
					}

					@Override
					public void networkNotConnected() {
						submitFlag = false;
						UIHelper.cancleProcessDialog(processDialog);
						UIHelper.ToastMessage(PubActivityPublicitySelect.this, R.string.network_not_connected);
					}

					@Override
					public void failure(ResultDataModel rdm) {
						submitFlag = false;
						UIHelper.cancleProcessDialog(processDialog);
						UIHelper.alertOkCancle(PubActivityPublicitySelect.this, "提示", "设置失败:" + rdm.getErrorMsg() + "！");
					}

					@Override
					public void beforeRequest() {
						processDialog = ProgressDialog.show(PubActivityPublicitySelect.this, null, "正在更新活动数据,请稍候...", true, false);
						processDialog.setCancelable(true);
						submitFlag = true;
					}
				});
			}
		}
	}

	public void btnBackClick(View v) {
		// Brings the main screen forward without finishing this one, so this screen stays in the
		// back stack.
		Intent intent = new Intent(PubActivityPublicitySelect.this, PubActivityMainActivity.class);
		intent.putExtra("FROM_ACTIVITY", this.getClass().getName());
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}

	private final class PageViewHolder {
		public CheckBox checkBoxNotPublicity;

		public void init(Activity activity) {
			checkBoxNotPublicity = (CheckBox) activity.findViewById(R.id.checkBoxNotPublicity);
		}

		/**
		 * The box is checked exactly when isFREE(isBonus) holds. A null detail leaves the box
		 * unchanged.
		 */
		public void setDataModel(QfenActivityDetailVO activityDetailVO) {
			if (activityDetailVO != null) {
				if (GlobalConstants.DICT_ACTICITY_TYPE.isFREE(activityDetailVO.isBonus)) {
					this.checkBoxNotPublicity.setChecked(true);
				} else {
					this.checkBoxNotPublicity.setChecked(false);
				}
			}
		}

	}
}
