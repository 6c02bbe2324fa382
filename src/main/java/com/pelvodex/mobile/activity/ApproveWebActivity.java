/*
 * Hosts a local hybrid HTML page for submitting an identity approval request and connects it to
 * native code. PageViewHolder loads the page into a WebViewExt and registers a JavaScript bridge
 * whose methods call back into the activity: a page-side submission triggers a user-info request
 * and a closing alert, and the ID-card button opens a PhotoPicker. A picked photo is uploaded as a
 * multipart file, and the relative server path that comes back is pushed into the page through
 * JavaScript calls. Strings sent to JavaScript are escaped by toJsStringLiteral first, and
 * processDialog is shared by the upload and submission callbacks.
 */
package com.pelvodex.mobile.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.pelvodex.mobile.R;
import com.pelvodex.mobile.common.APPAPITools;
import com.pelvodex.mobile.common.APPCommonMethod;
import com.pelvodex.mobile.common.ApiClient;
import com.pelvodex.mobile.common.UIHelper;
import com.pelvodex.mobile.common.URITools;
import com.pelvodex.mobile.common.http.APPHttpRequest;
import com.pelvodex.mobile.common.photo.PhotoPicker;
import com.pelvodex.mobile.mgr.AppContext;
import com.pelvodex.mobile.model.QfenUser;
import com.pelvodex.mobile.model.ResultDataModel;
import com.pelvodex.mobile.service.PreferencesService;
import com.pelvodex.mobile.view.WebViewExt;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;
import java.util.Objects;

public class ApproveWebActivity extends BaseActivity {

	/**
	 * Assigned in initViews and dereferenced by initData, the bridge callbacks and the upload
	 * callback, so those need initViews to have run first.
	 */
	private PageViewHolder pageViewHolder;
	
	private PreferencesService prefercesService;
	/**
	 * Read from preferences in initData; its id is sent to the page, and its idCardFrontImage
	 * feeds the one-argument setIsIdImageFrontUploaded.
	 */
	private QfenUser qfenUser;
	
	private PhotoPicker photoPicker;
	/**
	 * Relative server path from the most recent successful front-image upload.
	 */
	private String idCardFrontImageURL;
	/**
	 * approveDataValidate refuses to pass while this is false.
	 */
	private boolean isIdImageFrontUploaded;
	private String idImageFrontBase64Data;
	/**
	 * Reset to false in initData and set to true as soon as a new photo is picked, before its
	 * upload starts.
	 */
	private boolean idImageFrontUpdated;
	
	/**
	 * Shown by the upload's beforeRequest and passed to UIHelper.cancleProcessDialog by the upload
	 * and submission callbacks.
	 */
	private ProgressDialog processDialog;
	/**
	 * This and the bank fields below receive the trimmed form values as approveDataValidate checks
	 * them.
	 */
	private String realName;
	
	private String bankCard;
	private String bank;
	private String bankAddr;
	
	public enum ID_CARD_IMAGE{
		FRONT,
		BACK
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.approve_activity_web);
		// Data is loaded only when userLoginPrompt returns true; otherwise qfenUser stays unset.
		if (userLoginPrompt()) {
			initData();
		}
	}
	/**
	 * Any exception while building the holder or loading the page is turned into a toast asking
	 * the user to retry, instead of propagating.
	 */
	public void initViews(){
		try {
			pageViewHolder = new PageViewHolder();
			pageViewHolder.init();
		} catch (Exception e) {
			UIHelper.cancleProcessDialog(processDialog);
			UIHelper.ToastMessage(this, "数据加载错误，请重试！");
			e.printStackTrace();
		}
	}
	public void addListeners(){
		
	}
	/**
	 * Asks the page to fetch user info by calling its ajaxRequestUserInfo with the session id and
	 * user id, both escaped as JavaScript string literals; needs pageViewHolder set and a non-null
	 * qfenUser.
	 */
	public void initData(){
		prefercesService = new PreferencesService(this);
		qfenUser = prefercesService.getQfenUserPreferences();
		this.idImageFrontUpdated = false;
		
		String sessionId = ApiClient.getJSessionId(AppContext.getInstance());
		pageViewHolder.webView.execJavascript("javascript:window.ajaxRequestUserInfo("+toJsStringLiteral(sessionId)+","+toJsStringLiteral(String.valueOf(qfenUser.id))+");");//获取用户信息
	}
	
	private static String toJsStringLiteral(String value) {
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length() + 2);
		sb.append('\'');
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
					|| c == '/' || c == '.' || c == '_' || c == '-') {
				sb.append(c);
			} else {
				// A char is at most 0xFFFF, so its hex has one to four digits and zero-padding
				// always gives exactly four; a space is 20 and becomes 0020. Supplementary
				// characters arrive as two surrogate chars and are escaped one at a time.
				String hex = Integer.toHexString(c);
				sb.append("\\u");
				for (int j = hex.length(); j < 4; j++) {
					sb.append('0');
				}
				sb.append(hex);
			}
		}
		sb.append('\'');
		return sb.toString();
	}
	
	
	
	
	/**
	 * init must run before the other members, since it assigns webView.
	 */
	private class PageViewHolder{
		public WebViewExt webView;
		public void init(){
			webView = (WebViewExt)findViewById(R.id.webView);
			webView.setHolder(ApproveWebActivity.this);
			// Registered before loadUrl, so the bridge is in place by the time the page loads.
			createJavascriptObjectBridge();
			String localUrl = "file:///android_asset/hybrid/pc_bonus_manager_approve.html";
			webView.loadUrl(localUrl);
		}
		
		public void createJavascriptObjectBridge(){
			//设置JavascriptInterface，实例化一个JavascriptObjectBridge
			WebViewExt.JavascriptObjectBridge jsObjBridge = Objects.requireNonNull(webView).new JavascriptObjectBridge(){
				@JavascriptInterface
				public void submitApproveApplySuccess(){
					webSubmitApproveApplySuccess();
				}
				@JavascriptInterface
				public void btnImageViewIdCardClick(){
					imageViewIdCardClick();
				}
				@JavascriptInterface
				public void btnBackClick(){
					ApproveWebActivity.this.finish();
				}
				@JavascriptInterface
				public void refresh() {
				}
			};
			webView.setJavascriptObjectBridge(jsObjBridge);
		}
		
		public void setIsIdImageFrontUploaded(boolean isIdImageFrontUploaded){
			// Tells the page the upload state, then resets its preview to the user's stored
			// idCardFrontImage.
			webView.execJavascript("javascript:window.setIsIdImageFrontUploaded("+isIdImageFrontUploaded+");");
			webView.execJavascript("javascript:window.resetIdImageFront("+toJsStringLiteral(String.valueOf(qfenUser.idCardFrontImage))+");");
		}
		public void setIsIdImageFrontUploaded(boolean isIdImageFrontUploaded,String idCardFrontImageURL){
			// Used right after an upload, with the server's relative path as the preview.
			webView.execJavascript("javascript:window.setIsIdImageFrontUploaded("+isIdImageFrontUploaded+");");
			webView.execJavascript("javascript:window.resetIdImageFront("+toJsStringLiteral(idCardFrontImageURL)+");");
		}
	}
	
	/**
	 * Called from page script after the page submitted the request; either outcome of the
	 * user-info request dismisses both progress dialogs, then success shows an alert whose OK
	 * closes the activity and failure toasts the error.
	 */
	public void webSubmitApproveApplySuccess(){//已在后台提交登记！
		APPAPITools.syncRequestUserInfo(new APPAPITools.RequestUserInfoCallback() {
			@Override
			public void success(QfenUser _qfenUser) {
				UIHelper.cancleProcessDialog(processDialog);
				pageViewHolder.webView.cancleProcessDialog();
				
				UIHelper.alertOk(ApproveWebActivity.this, "提示", "认证申请提交成功，请等待审批结果！", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						ApproveWebActivity.this.finish();
					}
				});
			}
			
			@Override
			public void failer(String errorMsg) {
				UIHelper.cancleProcessDialog(processDialog);
				pageViewHolder.webView.cancleProcessDialog();
				UIHelper.ToastMessage(ApproveWebActivity.this, errorMsg);
			}
		});
	}
	
	//原生页面验证提交信息
	public boolean approveDataValidate(){
		// Checks run in the order name, bank card, bank, bank address, front-image flag; the first
		// empty trimmed value shows an alert and returns false, leaving later fields unread, so a
		// name of only spaces fails before the bank card is looked at.
		boolean result = false;
		
		EditText editTextApproveRealName = (EditText) findViewById(R.id.editTextApproveRealName);
		realName = editTextApproveRealName.getText().toString().trim();
		if (APPCommonMethod.isEmptyOrNull(realName)) {
			UIHelper.alertOkCancle(this, "提示", "真实姓名不能为空!");
			return result;
		}
		
		EditText editTextApproveBankCard = (EditText) findViewById(R.id.editTextApproveBankCard);
		bankCard = editTextApproveBankCard.getText().toString().trim();
		if (APPCommonMethod.isEmptyOrNull(bankCard)) {
			UIHelper.alertOkCancle(this, "提示", "银行卡号不能为空!");
			return result;
		}
		
		EditText editTextApproveBank = (EditText) findViewById(R.id.editTextApproveBank);
		bank = editTextApproveBank.getText().toString().trim();
		if (APPCommonMethod.isEmptyOrNull(bank)) {
			UIHelper.alertOkCancle(this, "提示", "开户行不能为空!");
			return result;
		}
		
		EditText editTextBankAddr = (EditText) findViewById(R.id.editTextBankAddr);
		bankAddr = editTextBankAddr.getText().toString().trim();
		if (APPCommonMethod.isEmptyOrNull(bankAddr)) {
			UIHelper.alertOkCancle(this, "提示", "开户行详细地址不能为空!");
			return result;
		}
		
		if (!this.isIdImageFrontUploaded) {
			UIHelper.alertOkCancle(this, "提示", "正面身份证照片未上传!");
			return result;
		}
		
		result = true;
		
		return result;
	}
	
	//上传正面照
	private void imageViewIdCardClick(){
		// A new picker per click replaces the previous one, so onActivityResult forwards results
		// to the picker from the latest click.
		photoPicker = new PhotoPicker(this);
		photoPicker.setPickerCallback(new PhotoPicker.PhotoPickerCallback() {
			// Marks the image as new and uploads the file at the real path resolved from the
			// picked uri.
			public void pickComplete(Uri uri,PhotoPicker.PICK_TYPE pickType,File tmpFile) {
				ApproveWebActivity.this.idImageFrontUpdated = true;//新图片
				String filePath = URITools.getRealFilePath(ApproveWebActivity.this, uri);
				doIdCardImageUpload(filePath);//处理正面逻辑
			}
			
			@Override
			public void cropComplete(Bitmap photo,File tmpFile) {
				// A crop result only has its temporary file deleted here.
				if (tmpFile != null) {
					tmpFile.delete();
				}
			}
		});
		photoPicker.setUploadCallback(new APPHttpRequest.APPHttpRequestCallback() {
			@Override
			public void success(ResultDataModel rdm) {
				UIHelper.cancleProcessDialog(processDialog);
				@SuppressWarnings("unchecked")
				Map<String,String> data = rdm.data2Model(Map.class);
				String relativeServerPath = (String)data.get("relativeServerPath");

				idCardFrontImageURL = relativeServerPath;//正面照URL
				pageViewHolder.setIsIdImageFrontUploaded(true,relativeServerPath);
				UIHelper.alertOk(ApproveWebActivity.this, "提示", "图片上传成功！", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
			}
			@Override
			public void failure(ResultDataModel rdm) {
				UIHelper.cancleProcessDialog(processDialog);
				UIHelper.ToastMessage(ApproveWebActivity.this, rdm.getErrorMsg());
			}
			@Override
			public void noData(ResultDataModel rdm) {
				UIHelper.cancleProcessDialog(processDialog);
				UIHelper.ToastMessage(ApproveWebActivity.this, rdm.getErrorMsg());
			}
			@Override
			public void networkNotConnected() {
				// Only a toast here; no dialog is dismissed.
				UIHelper.ToastMessage(ApproveWebActivity.this, "网络连接失败，请连接网络！");
			}
			@Override
			public void beforeRequest() {
				// setCancelable(true) overrides the false passed to show, so the user can dismiss
				// the dialog during the upload.
				processDialog = ProgressDialog.show(ApproveWebActivity.this, null, "正在上传照片，请稍候...", true, false);
				processDialog.setCancelable(true);
			}
		});
		// The remaining flow runs through onActivityResult and the callbacks above.
		photoPicker.showPickDialog("上传身份证正面照");
	}
	
	//提交服务器
	private void doIdCardImageUpload(String filePath){//处理正面逻辑
		//请求参数
		RequestParams param = new RequestParams();
		//发送请求
		File imgFile = new File(filePath);
		// Only an existing, non-empty file is uploaded, under the form field name file; a missing
		// or zero-length file just shows a toast.
		if (imgFile.exists() && imgFile.length()>0) {
			try {
				// put throws FileNotFoundException when the file can't be opened, which ends in
				// the error toast below.
				param.put("file", imgFile);
				
				photoPicker.syncUploadImage("http://www.service.example/mobile/api/user/uploadImage", param);
			} catch (FileNotFoundException e) {
				Toast.makeText(ApproveWebActivity.this, "文件上传出错", Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
		}else{
			Toast.makeText(ApproveWebActivity.this, "文件不存在", Toast.LENGTH_LONG).show();
		}
	}
	
	//回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Intent intent = new Intent();
		// Only RESULT_OK results reach the picker, and only once a picker exists; cancelled picks
		// are dropped.
		if (resultCode == RESULT_OK && photoPicker != null) {
			photoPicker.activityResultFromPhotoPick(requestCode, resultCode, data);
		}
	}
	
}
