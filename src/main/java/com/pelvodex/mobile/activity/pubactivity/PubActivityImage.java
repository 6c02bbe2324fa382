/*
 * Lets the user pick one activity cover image, shows a preview, and on Complete uploads it with
 * FileUploadTool. The server's file id is stored in PubActivityMainActivity.activityImage, and
 * then that screen is brought forward. imagePath carries the picked path from the pick to the
 * upload. The upload response is parsed as JSON: a non-success errorCode shows the server's
 * message, and a message saying the user is not logged in offers a jump to LoginActivity.
 */
package com.pelvodex.mobile.activity.pubactivity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.pelvodex.mobile.R;
import com.pelvodex.mobile.activity.BaseActivity;
import com.pelvodex.mobile.activity.LoginActivity;
import com.pelvodex.mobile.common.UIHelper;
import com.pelvodex.mobile.common.URITools;
import com.pelvodex.mobile.common.http.FileUploadTool;
import com.pelvodex.mobile.common.photo.PhotoPicker;
import com.pelvodex.mobile.constants.GlobalConstants;

import java.io.File;
import java.io.StringReader;

import org.apache.http.Header;

/**
 * 发布的后台活动图片选择Activity
 * 
 */
public class PubActivityImage extends BaseActivity {
	private ImageView imageViewActivityImage;
	private ProgressDialog processDialog;
	/**
	 * insertImage sets this on each pick, even when the file then fails to decode; it stays null
	 * until the first pick.
	 */
	private String imagePath;
	private PhotoPicker photoPicker;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PubActivityContext.getInstance().addActivity(this);
		setContentView(R.layout.pub_activity_image);
	}

	@Override
	public void initViews() {

		imageViewActivityImage = (ImageView)findViewById(R.id.imageViewActivityImage);

	}

	@Override
	public void addListeners() {

	}

	/**
	 * 选择图片(点击编辑文本内容上方的小图片图标时触发事件，打开选择图片对话框)
	 * 
	 * @param v
	 */
	public void btnPubActivityAddImgClick(View v) {
		photoPicker = new PhotoPicker(this);
		photoPicker.setPickerCallback(new PhotoPicker.PhotoPickerCallback() {
			@Override
			public void pickComplete(Uri uri, PhotoPicker.PICK_TYPE pickType, File imageFile) {
				String filePath = URITools
						.getRealFilePath(
								PubActivityImage.this, uri);
				insertImage(filePath);
			}
			
			@Override
			public void cropComplete(Bitmap pickedBitmap, File imageFile) {
				// Only the picked uri's path is previewed, so a crop's output file is deleted.
				if(imageFile != null)
					imageFile.delete();
			}
		});
		
		photoPicker.showPickDialog("选择图片");
	}
	
	private void insertImage(String filePath) {
		try{
			imagePath = filePath;
			Drawable d = Drawable.createFromPath(filePath);
			// When the file cannot be decoded, createFromPath returns null, this call throws, and
			// the catch below reports the error while imagePath keeps the path.
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			// CENTER_CROP fills the view and trims whatever overflows.
			imageViewActivityImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageViewActivityImage.setImageDrawable(d);
		}catch(Throwable e){
			UIHelper.alert(this, "提示", "图片插入错误["+e.getMessage()+"]!");
			e.printStackTrace();
		}
	}

	/**
	 * 上传活动图片(点击完成按钮时触发)
	 * 
	 * @param v
	 */
	public void btnCompleteClick(View v) {
		// 1、显示等待操作界面
		processDialog = ProgressDialog.show(this, null, "正在上传图片,请稍候...",
				true, false);
		// The dialog was shown as non-cancelable; this lets the back key close it.
		processDialog.setCancelable(true);
		try{
			FileUploadTool upload = new FileUploadTool(this);
			// imagePath is whatever the last pick set, and the handler below receives the outcome.
			upload.uploadFileWithCallback(imagePath, "http://www.eventshop.example/mobile/api/user/uploadImage", new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					 UIHelper.cancleProcessDialog(processDialog);
			         Toast.makeText(PubActivityImage.this, "上传失败", Toast.LENGTH_LONG).show();
				}

				@Override
				public void onProgress(int bytesWritten, int totalSize) {
				}

				public void onRetry(int retryNo) {
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					try{
						UIHelper.cancleProcessDialog(processDialog);
						try {
			                String response = new String(responseBody, "UTF-8");
			                JsonParser parser = new JsonParser();
			            	JsonReader reader = new JsonReader(new StringReader(response));
			            	// Lenient mode lets Gson accept JSON that strict parsing would reject,
			            	// such as unquoted names.
			            	reader.setLenient(true);  
							JsonElement jsonElt = parser.parse(reader);													
							Integer errorCode = jsonElt.getAsJsonObject().get("errorCode").getAsInt();
							if(errorCode != GlobalConstants.JSON_VALUE_ERROR_CODE_SUCCESS) {
							    String errorMsg = jsonElt.getAsJsonObject().get("errorMsg").getAsString();		
							    // A message containing the not-logged-in text offers LoginActivity
							    // once confirmed; any other message gets a plain alert.
							    if(errorMsg.contains("未登录")) {
							    	UIHelper.alertOkCancle(PubActivityImage.this, "错误", errorMsg, new DialogInterface.OnClickListener() {	
										@Override
										public void onClick(DialogInterface dialog, int which) {
											Intent intent = new Intent(PubActivityImage.this, LoginActivity.class);
										    startActivity(intent);
										}
									});
							    	
							    }else{
							    	UIHelper.alert(PubActivityImage.this, "错误", errorMsg);
							    }
							    // Returning here skips the navigation below, so the user stays on
							    // this screen to retry.
							    return;
							}
			        		
						    // Only data.id is kept, so the main screen receives a file id rather
						    // than a URL.
						    String fileId = jsonElt.getAsJsonObject().get("data").getAsJsonObject().get("id").getAsString();
							PubActivityMainActivity.activityImage = fileId;						    
						} catch (Throwable e) {
							// After a parse or missing-field failure is alerted, control falls
							// through to the navigation below, and activityImage keeps its
							// previous value.
							UIHelper.alert(PubActivityImage.this, "错误", e.getMessage());
							e.printStackTrace();
						} 
			        
				        
						UIHelper.cancleProcessDialog(processDialog);
						Intent intent = new Intent(PubActivityImage.this, PubActivityMainActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(intent);
					}catch(Throwable e) {
						UIHelper.cancleProcessDialog(processDialog);
				        UIHelper.alert(PubActivityImage.this, "错误", e.getMessage());
						e.printStackTrace();
					}
				}
			});
			
		}catch(Throwable e){
			// Reached if starting the upload throws; the dialog shown above is closed without an
			// alert.
			UIHelper.cancleProcessDialog(processDialog);
			e.printStackTrace();
		}
	}

	/**
	 * 返回(点击返回按钮时触发)
	 * 
	 * @param v
	 */
	public void btnBackClick(View v) {
		Intent intent = new Intent(this, PubActivityMainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 在self activity里注册使用photoPicker调用startActivityForResult，此处会被触发
		if(photoPicker != null) {
			// Results that arrive before any add-image tap have no picker to go to and are
			// dropped.
			photoPicker.activityResultFromPhotoPick(requestCode, resultCode, data);
		}
	}

}
