/*
 * Hosts the account settings screen as a local HTML page in a WebViewExt and lets that page drive
 * native dialogs through a JavaScript bridge. Button calls from the page reach modifyUserInfo,
 * imageViewHeadClick or the bind-account activities. Each edit posts one field/value pair for the
 * user id through syncModifyUserInfo, whose success callback stores the returned user in
 * preferences and asks the page to reload its data. The qfenUser and processDialog fields are
 * shared by every flow: dialogs read old values from the first, and each request replaces the
 * second so that its callbacks can close it. initViews must build pageViewHolder before onCreate
 * renders the page.
 */
package com.pelvodex.mobile.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pelvodex.mobile.R;
import com.pelvodex.mobile.activity.fragments.MainMakeMoneyPageFragment;
import com.pelvodex.mobile.common.APPAPITools;
import com.pelvodex.mobile.common.APPCommonMethod;
import com.pelvodex.mobile.common.APPDICTTools;
import com.pelvodex.mobile.common.ActivityHelper;
import com.pelvodex.mobile.common.ApiClient;
import com.pelvodex.mobile.common.BitmapManager;
import com.pelvodex.mobile.common.NameValuePairBuilder;
import com.pelvodex.mobile.common.UIHelper;
import com.pelvodex.mobile.common.http.APPHttpRequest;
import com.pelvodex.mobile.common.photo.PhotoPicker;
import com.pelvodex.mobile.constants.GlobalConstants;
import com.pelvodex.mobile.mgr.ActivityHolder;
import com.pelvodex.mobile.mgr.AppContext;
import com.pelvodex.mobile.model.QfenUser;
import com.pelvodex.mobile.model.ResultDataModel;
import com.pelvodex.mobile.service.PreferencesService;
import com.pelvodex.mobile.view.WebViewExt;
import com.pelvodex.mobile.view.adapter.AccountSettingViewHolder;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.httpclient.NameValuePair;

@SuppressLint("NewApi")
public class AccountSettingWebActivity extends BaseActivity {
	/**
	 * Request code used to start AccountSqModifyActivity; onActivityResult matches it to re-render
	 * the page after a RESULT_OK return.
	 */
	private static final int MODIFY_SQ = 4;
	private Button btnBack;
	AccountSettingViewHolder holder;
	private BitmapManager bmpManager;
	private PreferencesService prefercesService;
	PhotoPicker photoPicker;
	/**
	 * Holds the progress dialog currently shown. Each request overwrites it, and its callbacks
	 * cancel whatever it holds at that moment.
	 */
	private ProgressDialog processDialog;
	/**
	 * Current user, first from preferences and later as returned by the server. Every modify
	 * request reads its id and the dialogs read old values from it, so it is replaced after each
	 * successful change.
	 */
	private QfenUser qfenUser;
	private PageViewHolder pageViewHolder;
	String fromPage = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fromPage = getIntent().getStringExtra("fromPage");
		setContentView(R.layout.account_setting_web_activity);
		// The user is loaded and the page rendered only when userLoginPrompt returns true;
		// otherwise qfenUser and prefercesService stay null.
		if (userLoginPrompt()) {
			prefercesService = new PreferencesService(this);
			qfenUser = prefercesService.getQfenUserPreferences();
			// Dereferences pageViewHolder, so initViews must already have run. It hands the
			// session id and user id to the page, which fetches the account data itself.
			pageViewHolder.renderAccountInfo();
			AccountSettingActivityContext.getInstance().addActivity(this);
		}
	}

	@Override
	public void initViews(){
		try {
			// Building the holder also installs the bridge and loads the HTML asset. Any exception
			// passes processDialog to UIHelper.cancleProcessDialog and shows a retry toast instead
			// of propagating.
			pageViewHolder = new PageViewHolder();
			pageViewHolder.init();
		}catch (Exception e) {
			UIHelper.cancleProcessDialog(processDialog);
			UIHelper.ToastMessage(this, "数据加载错误，请重试！");
			e.printStackTrace();
		}
	}

	@Override
	public void addListeners() {}

	/**
	 * 修改用户信息
	 * 
	 * @param index
	 */
	public void modifyUserInfo(int index) {
		// The index comes from the page's button: 0 nickname, 1 email, 2 AccountSqModifyActivity,
		// 3 sex, 4 birthday, 5 job, 6 categories. The checks are independent, but at most one can
		// match, and any other value does nothing.
		if(index==0){
			alertUserInfoEditText("昵称", qfenUser.nickName,
					"正在修改昵称，请稍候...",
					R.id.asa_nickName,"nickName");
		}
		if(index==1){
			alertUserInfoEditText("邮箱", qfenUser.email,
					"正在修改邮箱，请稍候...",
					R.id.asa_email,"email");
		}
		if(index==2){
			try {
				// AccountSqModifyActivity starts for a result only after the user confirms the
				// warning, so that its return can trigger a refresh through MODIFY_SQ.
				UIHelper.alertOkCancle(this, "提示", "为保障你准确分享奖金，请正确填写商圈信息！确认后，30天内不能修改！",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								Intent intent = new Intent(AccountSettingWebActivity.this,AccountSqModifyActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
								AccountSettingWebActivity.this.startActivityForResult(intent, MODIFY_SQ);
								dialog.dismiss();
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(index==3){
			UIHelper.alertOkCancle(this, "提示", "为保障分享奖金及申核顺利通过，请务必正确填写信息！确认后，不能修改!",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
							final CharSequence[] items = { "男", "女" };
							final String userSex = qfenUser.sex;
							// The listener keeps the current sex so that choosing the same value
							// again counts as no change.
							final SexOnClickListener sol = new SexOnClickListener(userSex);
							int index = -1;
							if(GlobalConstants.DICT_SEX.isBOY(userSex)) index=0;
							if(GlobalConstants.DICT_SEX.isGIRL(userSex)) index=1;
							AlertDialog sexDialog = new AlertDialog.Builder(AccountSettingWebActivity.this)
								.setTitle("性别")
								.setIcon(android.R.drawable.ic_dialog_info)
								.setSingleChoiceItems(items, -1, sol)
								.setPositiveButton("确定", sol)
								.setNegativeButton("取消", null).show();
							dialog.dismiss();
						}
					});
		}
		if(index==4){
			UIHelper.alertOkCancle(this, "提示", "为保障分享奖金及申核顺利通过，请务必正确填写信息！确认后，不能修改!",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
							final String birthday = APPCommonMethod.date2DefaultYMDString(qfenUser.birthday);
							Calendar c = Calendar.getInstance();
							try {
								// Expects a year-month-day string. Calendar months are zero-based,
								// so "1990-05-17" becomes set(1990, 4, 17). A malformed string
								// throws inside the try and leaves the calendar at today's date.
								String[] ymd = birthday.split("-");
								c.set(Integer.parseInt(ymd[0]),Integer.parseInt(ymd[1])-1,Integer.parseInt(ymd[2]));
							} catch (Exception e) {
								e.printStackTrace();
							}
							// No date-set listener is given. The positive button is replaced below
							// so that the chosen date is read directly from the picker.
							DatePickerDialog datePickerDialog = new DatePickerDialog(
									AccountSettingWebActivity.this, null, c.get(Calendar.YEAR),c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH));
							datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定",new OnDatePickerOKClickListener(datePickerDialog) {
								@Override
								public void onClick(DatePicker dp, int year,int month, int dayOfMonth) {
									processDialog = ProgressDialog.show(AccountSettingWebActivity.this, null, "正在修改生日，请稍候...",true, true);
									String url = "http://www.sample-host.example/mobile/api/user/modifyUserInfo";
									// Month is shifted back to 1-based with no zero padding, so
									// year 1990, month 4, day 7 is sent as "1990-5-7".
									String newValue = new StringBuilder().append(year).append("-").append((month + 1)).append("-").append(dayOfMonth).toString();
									NameValuePair[] nvps = NameValuePairBuilder.newBuilder()
											.add("id", qfenUser.id)
											.add("field", "birthday")
											.add("value", newValue).array();
									syncModifyUserInfo(url, nvps, newValue);
								}
							});
							datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,int which) {
										}
									});
							datePickerDialog.show();
							dialog.dismiss();
						}
					});
		}
		if(index==5){
			UIHelper.alertOkCancle(this, "提示", "为保障分享奖金及申核顺利通过，请务必正确填写信息！确认后，30天内不能修改!",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
							// keyAndValue holds two parallel arrays, codes at position 0 and
							// display names at 1. A name's list position is therefore also its
							// code's index.
							Map<String, String> jobMap = APPDICTTools.getDICTMapFromCache(APPDICTTools.DICT_CODE_JOB);
							List<String[]> keyAndValue = APPAPITools.map2KeyAndValue(jobMap);
							if(keyAndValue==null){
								UIHelper.alert(AccountSettingWebActivity.this, "提示", "无职业可修改!");
							}else{
								String[] jobDicts = keyAndValue.get(0);
								String[] jobNames = keyAndValue.get(1);
								String userJob = APPCommonMethod.null2String(qfenUser.job);
								// Preselects the user's current job by finding its code; the job
								// is passed through null2String first.
								int index = APPAPITools.indexOfStringArray(jobDicts, userJob);
								// JobOnClickListener reads the same cached map again to get its
								// own code array. That array must line up with jobNames so that a
								// clicked position maps to the right code.
								final JobOnClickListener jol = new JobOnClickListener(userJob);
								AlertDialog sexDialog = new AlertDialog.Builder(AccountSettingWebActivity.this)
									.setTitle("职业")
									.setIcon(android.R.drawable.ic_dialog_info)
									.setSingleChoiceItems(jobNames, index, jol)
									.setPositiveButton("确定", jol)
									.setNegativeButton("取消", null).show();
								dialog.dismiss();
							}
						}
					});
		}
		if(index==6){
			// Unlike the other cases, this one opens its screen directly, without a confirmation
			// dialog.
			Intent intent = new Intent(this,AccountSettingCategoriesWebActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
		}

	}

	/**
	 * 同步提交修改结果
	 * 
	 * @param url
	 * @param nvps
	 * @param viewText
	 */
	public void syncModifyUserInfo( String url, NameValuePair[] nvps, final String viewText) {
		// Posts through APPHttpRequest and routes the outcome to the callbacks below. Each
		// callback except beforeRequest cancels the progress dialog that the caller opened.
		APPHttpRequest.getInstance().syncPOSTRequest(url, nvps, null,true,new APPHttpRequest.APPHttpRequestCallback() {
			@Override
			public void success(ResultDataModel rdm) {
				// The server's returned user replaces the local copy and is persisted, so later
				// edits and the next start of the screen use the updated values.
				qfenUser = rdm.data2Model(QfenUser.class);
				prefercesService.saveQfenUser(qfenUser);
				UIHelper.cancleProcessDialog(processDialog);
				// Rendering errors are swallowed so that the success alert still appears.
				try {
					pageViewHolder.renderAccountInfo();
				} catch (Throwable e) {
					e.printStackTrace();
				}
				UIHelper.alertOk(AccountSettingWebActivity.this, "提示", "修改成功！",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								dialog.dismiss();
							}
						});
			}

			@Override
			public void noData(ResultDataModel rdm) {
				// noData and failure behave the same way: close the progress dialog and show the
				// server's error message in an alert.
				UIHelper.cancleProcessDialog(processDialog);
				UIHelper.alert(AccountSettingWebActivity.this, "提示:", rdm.getErrorMsg());
			}

			@Override
			public void networkNotConnected() {
				UIHelper.cancleProcessDialog(processDialog);
				UIHelper.ToastMessage(AccountSettingWebActivity.this,R.string.network_not_connected);
			}

			@Override
			public void failure(ResultDataModel rdm) {
				UIHelper.cancleProcessDialog(processDialog);
				UIHelper.alert(AccountSettingWebActivity.this, "提示:", rdm.getErrorMsg());

			}

			@Override
			public void beforeRequest() {}
		});
	}

	public void alertUserInfoEditText(String title,
			final String oldText,final String processText,final int viewId,final String modifyField) {
		// The editor is prefilled with the current value. On confirm, its text is posted as-is for
		// modifyField, with no check that it changed or is non-empty.
		final EditText editText = new EditText(this);
		editText.setText(oldText);
		AlertDialog editDialog = new AlertDialog.Builder(this)
				.setTitle(title).setIcon(android.R.drawable.ic_dialog_info)
				.setView(editText)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Created non-cancelable and then made cancelable, so Back can dismiss the
						// dialog.
						processDialog = ProgressDialog.show(AccountSettingWebActivity.this, null, processText, true,false);
						processDialog.setCancelable(true);
						String url = "http://www.sample-host.example/mobile/api/user/modifyUserInfo";
						String newValue = editText.getText().toString();
						NameValuePair[] nvps = NameValuePairBuilder.newBuilder()
								.add("id", qfenUser.id)
								.add("field", modifyField)
								.add("value", newValue).array();
						syncModifyUserInfo(url, nvps, newValue);
						dialog.dismiss();
					}
				}).setNegativeButton("取消", null).show();
	}


	/**
	 * 选择、裁剪并上传新头像
	 */
	public void imageViewHeadClick(){
		// A new picker is made on each tap and kept in the field so that onActivityResult can
		// forward later results to it.
		photoPicker = new PhotoPicker(AccountSettingWebActivity.this);
		photoPicker.setPickerCallback(new PhotoPicker.PhotoPickerCallback() {
			@Override
			public void pickComplete(Uri uri,PhotoPicker.PICK_TYPE pickType,File imageFile) {
				// Gallery and camera picks both go on to the crop step.
				if(PhotoPicker.PICK_TYPE.GALLERY.equals(pickType)){
					photoPicker.crop(uri);
				}
				if(PhotoPicker.PICK_TYPE.CAMERA.equals(pickType)){
					photoPicker.crop(uri);
				}
			}

			@Override
			public void cropComplete(Bitmap pickedBitmap,File imageFile) {
				// Once the crop is done, the picked file is deleted and the cropped bitmap is
				// uploaded as Base64.
				if(imageFile!=null){
					imageFile.delete();
				}
				photoPicker.uploadByBase64(pickedBitmap,"http://www.sample-host.example/mobile/api/user/modifyHeadImage");
			}
		});
		photoPicker.setUploadCallback(new APPHttpRequest.APPHttpRequestCallback() {
			@Override
			public void success(ResultDataModel rdm) {
				UIHelper.cancleProcessDialog(processDialog);
				UIHelper.ToastMessage(AccountSettingWebActivity.this,"头像修改成功！");
				qfenUser = rdm.data2Model(QfenUser.class);
				prefercesService.saveQfenUser(qfenUser);
				// The page gets the new image right away instead of reloading all account data.
				pageViewHolder.updateHeadImage();

				//更新UI
				MainActivity activity = (MainActivity)ActivityHolder.getInstance().getActivity(MainActivity.class);
				activity.changeUserLoginState(true);
			}

			@Override
			public void failure(ResultDataModel rdm) {
				UIHelper.cancleProcessDialog(processDialog);
				UIHelper.ToastMessage(AccountSettingWebActivity.this, rdm.getErrorMsg());
			}

			@Override
			public void noData(ResultDataModel rdm) {
				UIHelper.cancleProcessDialog(processDialog);
				UIHelper.ToastMessage(AccountSettingWebActivity.this, rdm.getErrorMsg());
			}

			@Override
			public void networkNotConnected() {
				UIHelper.ToastMessage(AccountSettingWebActivity.this, "网络连接失败，请连接网络！");
			}

			@Override
			public void beforeRequest() {
				// The progress dialog opens here, when the upload starts, unlike
				// syncModifyUserInfo, whose callers open it before the call.
				processDialog = ProgressDialog.show(AccountSettingWebActivity.this, null, "正在修改头像，请稍候...",true, false);
				processDialog.setCancelable(true);
			}
		});
		photoPicker.showPickDialog("头像设置");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Intent intent = new Intent();
		// Results other than RESULT_OK are ignored entirely.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case MODIFY_SQ:
				pageViewHolder.renderAccountInfo();
				break;
			}

			// Every OK result, whatever its request code, is also offered to the photo picker
			// along with the raw request code.
			if(photoPicker!=null){
				photoPicker.activityResultFromPhotoPick(requestCode, resultCode, data);
			}
		}
	}

	/**
	 * 跳转推荐给朋友
	 *
	 * @param v
	 */
	public void btnRecommendClick(View v) {
		Intent intent = new Intent(this, RecommendActivity.class);
		startActivity(intent);
	}

	/**
	 * Adapts a dialog button callback to a date callback: on press it reads year, zero-based month
	 * and day from the dialog's picker and passes them to the abstract onClick.
	 */
	private abstract class OnDatePickerOKClickListener implements android.content.DialogInterface.OnClickListener{
		private DatePickerDialog picker = null;
		public OnDatePickerOKClickListener(DatePickerDialog picker){
			this.picker = picker;
		}
		@Override
		public void onClick(DialogInterface dialog, int which) {
			DatePicker dp = picker.getDatePicker();
			onClick(dp,picker.getDatePicker().getYear(),picker.getDatePicker().getMonth(),picker.getDatePicker().getDayOfMonth());
		}
		public abstract void onClick(DatePicker dp, int year,int month, int dayOfMonth);
	}

	/**
	 * Serves as both the item listener and the positive-button listener of the sex dialog. An item
	 * click records the choice, and the positive click sends it.
	 */
	private class SexOnClickListener implements android.content.DialogInterface.OnClickListener{
		private int index = -1;
		private String oldSex;
		private String sex;
		public SexOnClickListener(String sex){
			this.oldSex = sex;
		}
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Item positions are non-negative, while -1 and -2 are the values of
			// DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE.
			if(which>=0){
				index = which;
				String tmpSex = "";
				if(index==0) tmpSex = GlobalConstants.DICT_SEX.BOY.getDictCode();
				if(index==1) tmpSex = GlobalConstants.DICT_SEX.GIRL.getDictCode();
				// Choosing the current sex resets index to -1, so the positive button sends
				// nothing. Picking position 0 for a user stored as a girl stores the boy code and
				// keeps index 0.
				if(tmpSex.equals(oldSex)){
					index=-1;
				}else{
					sex = tmpSex;
				}
			}else if(which==-1){
				if(index!=-1){
					processDialog = ProgressDialog.show(AccountSettingWebActivity.this, null, "正在修改姓别，请稍候...",true, false);
					processDialog.setCancelable(true);
					String url = "http://www.sample-host.example/mobile/api/user/modifyUserInfo";
					NameValuePair[] nvps = NameValuePairBuilder.newBuilder()
						.add("id", qfenUser.id)
						.add("field", "sex")
						.add("value", sex).array();
					// The third argument is the display name of the chosen code.
					syncModifyUserInfo(url, nvps, GlobalConstants.DICT_SEX.getDictName(sex));
				}
			}else  if(which==-2){
				Toast.makeText(AccountSettingWebActivity.this, "你取消了性别更改", 1).show();
			}
		}
	}

	/**
	 * Follows the SexOnClickListener pattern for job codes. An item click picks jobDicts[which],
	 * and the positive button posts it unless it equals the user's current job.
	 */
	private class JobOnClickListener implements android.content.DialogInterface.OnClickListener{
		private int index = -1;
		private String oldJob;
		private String[] jobDicts;
		private Map<String, String> jobDictMap;
		private String newJob;
		public JobOnClickListener(String job){
			this.oldJob = job;
			jobDictMap = APPDICTTools.getDICTMapFromCache(APPDICTTools.DICT_CODE_JOB);
			// The code array comes from the cached job map and is indexed by clicked position, so
			// its order must match the names shown in the dialog.
			jobDicts = APPAPITools.map2KeyAndValue(jobDictMap).get(0);
		}
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if(which>=0){
				index = which;
				String tmpJob = jobDicts[index];
				if(tmpJob.equals(oldJob)){
					index=-1;
				}else{
					newJob = tmpJob;
				}
			}else if(which==-1){
				if(index!=-1){
					processDialog = ProgressDialog.show(AccountSettingWebActivity.this, null, "正在修改职业，请稍候...",true, false);
					processDialog.setCancelable(true);
					String url = "http://www.sample-host.example/mobile/api/user/modifyUserInfo";
					NameValuePair[] nvps = NameValuePairBuilder.newBuilder()
						.add("id", qfenUser.id)
						.add("field", "job")
						.add("value", newJob).array();
					syncModifyUserInfo(url, nvps, APPDICTTools.getJobName(newJob));
				}
			}else  if(which==-2){
				Toast.makeText(AccountSettingWebActivity.this, "你取消了职业更改", 1).show();
			}
		}
	}

	/**
	 * Owns the WebView and all traffic between Java and the page: init loads the page, the bridge
	 * handles calls from it, and the last two methods push data into it through JavaScript.
	 */
	private class PageViewHolder{

		public WebViewExt webView;

		public void init(){

			webView = (WebViewExt)findViewById(R.id.webView);
			webView.setHolder(AccountSettingWebActivity.this);
			// The bridge is installed before loadUrl so that the page's scripts can reach it as
			// soon as they run.
			createJavascriptObjectBridge();
			String url = "file:///android_asset/hybrid/pc_account_setting.html";
			webView.loadUrl(url);
		}

		public void createJavascriptObjectBridge(){
			// Each @JavascriptInterface method can be called from page scripts. Android runs such
			// calls on a WebView background thread, not the main thread.
			WebViewExt.JavascriptObjectBridge jsObjBridge = Objects.requireNonNull(webView).new JavascriptObjectBridge(){

				@JavascriptInterface
				public void submitApproveApplySuccess(String message){
					// After the user acknowledges, MainActivity switches to
					// MainMakeMoneyPageFragment and AccountSettingActivityContext is asked to
					// finish its registered activities.
					UIHelper
						.alertOk(AccountSettingWebActivity.this, "提示", message,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									//切换到赚钱页
									((MainActivity)ActivityHolder.getInstance().getActivity(MainActivity.class)).switchCenterFragment(MainMakeMoneyPageFragment.class);
									AccountSettingActivityContext.getInstance().finishAllPubActivity();
								}
						});

				}

				@JavascriptInterface
				public void refresh(){

				}

				@JavascriptInterface
				public void btnUploadHeadImageClick(){
					imageViewHeadClick();
				}

				@JavascriptInterface
				public void btnModifyUserInfoClick(int index){
					// The index is passed straight through; values outside 0 to 6 do nothing.
					modifyUserInfo(index);
				}

				@JavascriptInterface
				public void btnBindWeixinClick(){
					ActivityHelper.switchActivityByReorder2Front(AccountSettingWebActivity.this, AccountSettingBindWeixinWebActivity.class, false);
				}

				@JavascriptInterface
				public void btnBindWeiboClick(){
					ActivityHelper.switchActivityByReorder2Front(AccountSettingWebActivity.this, AccountSettingBindWeiboWebActivity.class, false);
				}

				@JavascriptInterface
				public void btnBindQqClick(){
					ActivityHelper.switchActivityByReorder2Front(AccountSettingWebActivity.this, AccountSettingBindQqWebActivity.class, false);
				}

				@JavascriptInterface
				public String getApproveInfo(){
					// Collects the static fields of the three bind activities into one map and
					// returns it to the page as a JSON object string.
					Map<String,String> map = new HashMap<>();
					map.put("weibo", AccountSettingBindWeiboWebActivity.weibo);
					map.put("weiboUid", AccountSettingBindWeiboWebActivity.weiboUid);
					map.put("weiboApproveImage", AccountSettingBindWeiboWebActivity.weiboApproveImage);
					map.put("weixin",AccountSettingBindWeixinWebActivity.weixin);
					map.put("weixinApproveImage",AccountSettingBindWeixinWebActivity.weixinApproveImage);
					map.put("qq", AccountSettingBindQqWebActivity.qq);
					map.put("qqApproveImage", AccountSettingBindQqWebActivity.qqApproveImage);
					Gson gson = new Gson();
					return gson.toJson(map);
				}

				@JavascriptInterface
				public void btnBackClick(){
					// Back from the page closes the settings activities through
					// AccountSettingActivityContext rather than finishing only this one.
					AccountSettingActivityContext.getInstance().finishAllPubActivity();
				}
			};
			webView.setJavascriptObjectBridge(jsObjBridge);
		}

		public void updateHeadImage(){
			// Only the head image on the page changes; the rest of the page keeps its data.
			webView.execJavascript("javascript:window.updateHeadImage('"+qfenUser.headImg+"');");
		}

		public void renderAccountInfo(){
			// Passes the session id and user id to the page's ajaxRequestUserInfo. It runs on
			// start, after each successful field edit and after the AccountSqModifyActivity
			// result.
			String jsessionId = ApiClient.getJSessionId(AppContext.getInstance());
			webView.execJavascript("javascript:window.ajaxRequestUserInfo('"+jsessionId+"','"+qfenUser.id+"');" );
		}
	}



	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that onResume sees the extras of the latest launch.
		setIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = getIntent();
		if(intent!=null){
			// fromActivity holds the class name of the bind screen that sent this intent; the
			// matching count on the page is set to the pending label.
			String fromActivity = intent.getStringExtra("fromActivity");
			if(AccountSettingBindWeiboWebActivity.class.getName().equals(fromActivity)){
				pageViewHolder.webView.execJavascript("javascript:$('#weiboNum').html('待提交');");
			}
			if(AccountSettingBindWeixinWebActivity.class.getName().equals(fromActivity)){
				pageViewHolder.webView.execJavascript("javascript:$('#weixinNum').html('待提交');");
			}
			if(AccountSettingBindQqWebActivity.class.getName().equals(fromActivity)){
				pageViewHolder.webView.execJavascript("javascript:$('#qqNum').html('待提交');");
			}
			// Clearing the intent makes the label update happen once; later resumes find
			// getIntent() null and skip the block.
			setIntent(null);
		}
	}
}
