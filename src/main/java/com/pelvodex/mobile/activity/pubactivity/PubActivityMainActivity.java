/*
 * Main screen of the activity publish flow: it reads name, dates, organizer and address from its
 * own fields, and category, content, images and registration contact from static fields that
 * sibling screens fill. It validates them in a fixed order and posts them as a form. The reply's
 * detail model is kept in the static qfenActivityDetailVO, and its id switches later submits from
 * save to update and unlocks the publicity and goods screens.
 */
package com.pelvodex.mobile.activity.pubactivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import com.pelvodex.mobile.R;
import com.pelvodex.mobile.activity.BaseActivity;
import com.pelvodex.mobile.common.APPCommonMethod;
import com.pelvodex.mobile.common.NameValuePairBuilder;
import com.pelvodex.mobile.common.UIHelper;
import com.pelvodex.mobile.common.http.APPHttpRequest;
import com.pelvodex.mobile.model.QfenActivityDetailVO;
import com.pelvodex.mobile.model.ResultDataModel;

import java.util.Calendar;
import java.util.Date;

import org.apache.commons.httpclient.NameValuePair;

/**
 * 发布活动基础界面
 */

@SuppressLint("NewApi")
public class PubActivityMainActivity extends BaseActivity {

	/**
	 * Static state shared by every screen of the publish flow; choosing a category
	 * (PubActivitySelectCategoryActivity) starts it anew. A non-empty id here makes a submit an
	 * update instead of a new publish.
	 */
	public static QfenActivityDetailVO qfenActivityDetailVO;

	/**
	 * Category is refreshed from the category screen on each submit. Content, image and contact
	 * values are read as they stand when submit runs, and validation requires content and image to
	 * be non-empty.
	 */
	public static String activityCategory = "";
	public static String activityContent = "";
	public static String activityImage = "";
	public static String registrationContactUser = "";// 报名联系人
	public static String registrationContactTel = "";// 报名联系手机/电话

	/**
	 * Filled in initViews; submit and validation dereference it, so initViews must have run before
	 * they do.
	 */
	private PageViewHolder pageViewHolder;

	private ProgressDialog processDialog;// 提交处理进度显示

	/**
	 * True from beforeRequest until any of the four result callbacks runs; while it is true, a
	 * submit click only shows a wait message.
	 */
	private boolean submitFlag = false;

	/**
	 * Caches the five text fields, looked up once from the layout, so that submit and validation
	 * don't repeat findViewById.
	 */
	private class PageViewHolder {
		public EditText editTextActivityName;// 活动名称
		public EditText editTextActivityStartTime;// 活动开始时间
		public EditText editTextActivityEndTime;// 活动结束时间
		public EditText editTextActivityOrganizer;// 活动主办方
		public EditText editTextActivityAddr;// 活动地址

		public void init(Activity activity) {
			editTextActivityName = (EditText) activity.findViewById(R.id.editTextActivityName);
			editTextActivityStartTime = (EditText) activity.findViewById(R.id.editTextActivityStartTime);
			editTextActivityEndTime = (EditText) activity.findViewById(R.id.editTextActivityEndTime);
			editTextActivityOrganizer = (EditText) activity.findViewById(R.id.editTextActivityOrganizer);
			editTextActivityAddr = (EditText) activity.findViewById(R.id.editTextActivityAddr);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PubActivityContext.getInstance().addActivity(this);
		setContentView(R.layout.pub_activity_main);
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
	 * 完成发布活动单击
	 * 
	 * @param v
	 */
	public void btnCompletePubActivityClick(View v) {
		if (submitFlag) {
			UIHelper.alert(this, "提示", "正在等待后台处理，请稍后...");
			return;
		}
		// Copied before dataValidate, which checks activityCategory rather than the category
		// screen's field, so the checked value and the posted value agree.
		activityCategory = APPCommonMethod.null2String(PubActivitySelectCategoryActivity.category);
		if (dataValidate()) {
			// 构造表单数据
			NameValuePair[] nvps = NameValuePairBuilder.newBuilder()
					.add("title", pageViewHolder.editTextActivityName.getText().toString())
					.add("category", activityCategory)
					.add("startTime", pageViewHolder.editTextActivityStartTime.getText().toString())
					.add("endTime", pageViewHolder.editTextActivityEndTime.getText().toString())
					.add("organizerName", pageViewHolder.editTextActivityOrganizer.getText().toString())
					.add("address", pageViewHolder.editTextActivityAddr.getText().toString())
					.add("content", activityContent)
					.add("images", activityImage)
					.add("registrationContactUser", registrationContactUser)
					.add("registrationContactTel", registrationContactTel).array();
			String url;
			// A non-empty id on the stored detail model selects the update endpoint and appends id
			// as an extra form field; otherwise the same fields go to the save endpoint.
			if (!APPCommonMethod.isEmptyOrNull(qfenActivityDetailVO) && !APPCommonMethod.isEmptyOrNull(qfenActivityDetailVO.id)) {// 编辑更新
				nvps = NameValuePairBuilder.append(nvps, "id", qfenActivityDetailVO.id);
				url = "http://www.app-server.example/mobile/api/pub/updateActivityBaseData";
			} else {// 发布处理
				url = "http://www.app-server.example/mobile/api/pub/saveActivityBaseData";
			}
			// 执行请求发布
			APPHttpRequest.getInstance().syncPOSTRequest(url, nvps, null, true, new APPHttpRequest.APPHttpRequestCallback() {
				@Override
				public void success(ResultDataModel rdm) {
					submitFlag = false;// 标注请求结束
					UIHelper.cancleProcessDialog(processDialog);// 取消进度条
					UIHelper.alert(PubActivityMainActivity.this, "提示", rdm.getErrorMsg());
					// Replacing the stored model with the reply means that, if the reply carries
					// an id, the next submit takes the update branch and the publicity and goods
					// screens open.
					qfenActivityDetailVO = rdm.data2Model(QfenActivityDetailVO.class);// 设置服务端临时活动详情
				}

				@Override
				public void noData(ResultDataModel rdm) {
					submitFlag = false;// 标注请求结束
					UIHelper.cancleProcessDialog(processDialog);// 取消进度条
					UIHelper.alert(PubActivityMainActivity.this, "提示", rdm.getErrorMsg());
				}

				@Override
				public void networkNotConnected() {
					submitFlag = false;// 标注请求结束
					UIHelper.cancleProcessDialog(processDialog);// 取消进度条
					UIHelper.ToastMessage(PubActivityMainActivity.this, R.string.network_not_connected);
				}

				@Override
				public void failure(ResultDataModel rdm) {
					submitFlag = false;// 标注请求结束
					UIHelper.cancleProcessDialog(processDialog);// 取消进度条
					UIHelper.alertOkCancle(PubActivityMainActivity.this, "提示", "发布失败:" + rdm.getErrorMsg() + "！");
				}

				@Override
				public void beforeRequest() {
					processDialog = ProgressDialog.show(PubActivityMainActivity.this, null, "正在提交活动数据,请稍候...", true, false);
					// A cancelable dialog lets the user dismiss it, but submitFlag stays true
					// until a callback arrives, so repeat clicks are still refused.
					processDialog.setCancelable(true);
					submitFlag = true;// 标注开始请求
				}
			});
		}
	}

	/**
	 * 数据验证
	 * 
	 * @return
	 */
	private boolean dataValidate() {
		// Checks stop at the first failure, so only one alert shows, in this order: name,
		// category, both dates present, date order, organizer, address, content, image.
		boolean dataValidate = false; // 默认验证未通过
		if (APPCommonMethod.isEmptyOrNull(pageViewHolder.editTextActivityName.getText().toString())) {// 验证活动名称
			UIHelper.alert(this, "提示", "活动名称必须填写!");
			return dataValidate;
		}
		if (APPCommonMethod.isEmptyOrNull(activityCategory)) {
			UIHelper.alert(this, "提示", "请指定活动分类!");
			return dataValidate;
		}
		if (APPCommonMethod.isEmptyOrNull(pageViewHolder.editTextActivityStartTime.getText().toString())
				|| APPCommonMethod.isEmptyOrNull(pageViewHolder.editTextActivityEndTime.getText().toString())) {
			UIHelper.alert(this, "提示", "活动开始时间，结束时间不能为空！");
			return dataValidate;
		}
		// Reached only once both dates are non-empty; a true result from the helper for (start,
		// end) rejects the form with the start-after-end alert.
		if (APPCommonMethod.dataStringGreaterCompare(pageViewHolder.editTextActivityStartTime.getText().toString(),
				pageViewHolder.editTextActivityEndTime.getText().toString())) {// 检查结束时间比开始时间小
			UIHelper.alert(PubActivityMainActivity.this, "提示", "活动开始时间不能大于结束时间！");
			return dataValidate;
		}
		if (APPCommonMethod.isEmptyOrNull(pageViewHolder.editTextActivityOrganizer.getText().toString())) {
			UIHelper.alert(this, "提示", "活动主办方不能为空！");
			return dataValidate;
		}
		if (APPCommonMethod.isEmptyOrNull(pageViewHolder.editTextActivityAddr.getText().toString())) {
			UIHelper.alert(this, "提示", "活动地址不能为空！");
			return dataValidate;
		}
		if (APPCommonMethod.isEmptyOrNull(activityContent)) {
			UIHelper.alert(this, "提示", "活动内容没有填写！");
			return dataValidate;
		}
		if (APPCommonMethod.isEmptyOrNull(activityImage)) {
			UIHelper.alert(this, "提示", "活动图片没有设置！");
			return dataValidate;
		}
		dataValidate = true;// 通过验证，允许提交
		return dataValidate;
	}

	/**
	 * Turns the positive button of a DatePickerDialog into a callback that receives the picker's
	 * year, month and day as they are when OK is pressed.
	 */
	private abstract class OnDatePickerOKClickListener implements DialogInterface.OnClickListener {

		private DatePickerDialog picker = null;

		public OnDatePickerOKClickListener(DatePickerDialog picker) {
			this.picker = picker;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			DatePicker dp = picker.getDatePicker();// 获取picker的DatePicker
			onClick(dp, picker.getDatePicker().getYear(), picker.getDatePicker().getMonth(), picker.getDatePicker().getDayOfMonth());
		}

		public abstract void onClick(DatePicker dp, int year, int month, int dayOfMonth);
	}

	/**
	 * editTextDate 单击
	 * 
	 * @param v
	 */
	public void editTextTimeClick(View v) {
		// The cast requires the clicked view to be an EditText; the chosen date is written back
		// into that same field.
		final EditText timeText = (EditText) v;

		// Starts the picker at today: the date is formatted as a year-month-day string and split
		// on '-', and the month is reduced by one because Calendar months start at zero.
		String birthday = APPCommonMethod.date2DefaultYMDString(new Date());
		Calendar c = Calendar.getInstance();
		try {
			String ymd[] = birthday.split("-");
			c.set(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
		} catch (Exception e) {
			// If the string does not split into three numbers, the exception comes before set, so
			// the calendar keeps the current time from getInstance and the picker still opens on
			// today.
			e.printStackTrace();
		}

		// The dialog's own date-set listener is null; the field is written only by the custom OK
		// button set below.
		DatePickerDialog datePickerDialog = new DatePickerDialog(this, null, c.get(Calendar.YEAR),
				c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new OnDatePickerOKClickListener(datePickerDialog) {
			@Override
			public void onClick(DatePicker dp, int year, int month, int dayOfMonth) {
				// The zero-based month is shifted by one and nothing is zero-padded: a month index
				// of 0 and day 7 end the string with "-1-7".
				String newValue = new StringBuilder().append(year).append("-").append((month + 1)).append("-").append(dayOfMonth).toString();
				timeText.setText(newValue); // 显示到文本框上
			}
		});
		datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				/* User clicked Cancel */
			}
		});
		datePickerDialog.show();
	}

	/**
	 * 活动详情单击
	 * 
	 * @param v
	 */
	public void relativeLayoutContentClick(View v) {
		// Reorder-to-front reuses an open content screen instead of stacking another, and this
		// screen stays beneath it.
		Intent intent = new Intent(this, PubActivityContent.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}

	/**
	 * 活动图片单击
	 * 
	 * @param v
	 */
	public void relativeLayoutImageClick(View v) {
		Intent intent = new Intent(this, PubActivityImage.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}

	/**
	 * 报名信息单击
	 * 
	 * @param v
	 */
	public void relativeLayoutJoinClick(View v) {
		Intent intent = new Intent(this, PubActivityJoinInfo.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}

	/**
	 * 活动推广单击
	 * 
	 * @param v
	 */
	public void relativeLayoutPublicityClick(View v) {
		// Publicity and goods both need a server-side id, which this screen takes from a
		// successful submit reply.
		if (APPCommonMethod.isEmptyOrNull(qfenActivityDetailVO) || APPCommonMethod.isEmptyOrNull(qfenActivityDetailVO.id)) {
			UIHelper.alert(this, "提示", "请先发布活动再进行推广！");
			return;
		}
		Intent intent = new Intent(this, PubActivityPublicitySelect.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}

	/**
	 * 活动产品单击
	 * 
	 * @param v
	 */
	public void relativeLayoutGoodsClick(View v) {
		if (APPCommonMethod.isEmptyOrNull(qfenActivityDetailVO) || APPCommonMethod.isEmptyOrNull(qfenActivityDetailVO.id)) {
			UIHelper.alert(this, "提示", "请先发布活动再添加产品！");
			return;
		}
		Intent intent = new Intent(this, PubActivityGoods.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}

	/**
	 * 返回单击
	 * 
	 * @param v
	 */
	public void btnBackClick(View v) {
		// Closes the publish flow through PubActivityContext, where this screen and its
		// sub-screens register themselves in onCreate.
		PubActivityContext.getInstance().finishAllPubActivity();// 结束所有发布活动相关界面
	}

	@Override
	protected void onNewIntent(Intent intent) {// 重新启动当前activity时,新的intent将在onResume方法前调用.保存新的intent
		super.onNewIntent(intent);
		this.setIntent(intent);// must store the new intent unless getIntent() will return the old one
	}

	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = getIntent();
		if (intent != null) {
			// The intent is cleared on each resume, so a later getIntent returns null until
			// another intent arrives through onNewIntent.
			this.setIntent(null);// 清空activity中的intent设置
		}
	}

}
