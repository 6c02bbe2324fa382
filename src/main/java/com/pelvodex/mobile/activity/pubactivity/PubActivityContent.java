/*
 * Edits the activity's rich-text description in a RichEditor, lets the user insert local images
 * through PhotoPicker, and on completion hands the HTML to PubActivityMainActivity through its
 * static activityContent field. Images go in with their local file paths as img src.
 * btnCompleteClick collects the srcs that are not http(s) URLs and uploads them with
 * FileUploadTool. replaceHtmlImage then swaps each path for the server URL built from the upload
 * response before the HTML is stored. onActivityResult forwards results to the current
 * PhotoPicker, because the picker launches its screens from this activity.
 */
package com.pelvodex.mobile.activity.pubactivity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.pelvodex.mobile.R;
import com.pelvodex.mobile.activity.BaseActivity;
import com.pelvodex.mobile.common.RegexUtils;
import com.pelvodex.mobile.common.UIHelper;
import com.pelvodex.mobile.common.URITools;
import com.pelvodex.mobile.common.http.FileUploadTool;
import com.pelvodex.mobile.common.photo.PhotoPicker;
import com.pelvodex.mobile.model.ResultDataModel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import jp.wasabeef.richeditor.RichEditor;

/**
 * 发布的后台活动内容编辑Activity
 * 
 */
public class PubActivityContent extends BaseActivity {
	private RichEditor editTextActivityContent;
	private ConcurrentHashMap<String, Object> imageUploadedMap = new ConcurrentHashMap<String, Object>();
	/**
	 * Kept as a field so onActivityResult can hand the picker's result back to the same instance
	 * that started it; each add-image tap replaces it.
	 */
	private PhotoPicker photoPicker;
	private ProgressDialog processDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PubActivityContext.getInstance().addActivity(this);
		setContentView(R.layout.pub_activity_content);
	}

	@Override
	public void initViews() {
		editTextActivityContent = (RichEditor) findViewById(R.id.editTextActivityContent);
		editTextActivityContent.setEditorHeight(200);
		editTextActivityContent.setEditorFontSize(22);
		editTextActivityContent.setEditorFontColor(Color.BLACK);
		editTextActivityContent.setPadding(10, 10, 10, 10);
		editTextActivityContent
				.setPlaceholder("添加图片和文字让你的活动看起来更诱人...");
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
		photoPicker
				.setPickerCallback(new PhotoPicker.PhotoPickerCallback() {
					@Override
					public void pickComplete(Uri uri, PhotoPicker.PICK_TYPE pickType,
							File imageFile) {
						String filePath = URITools.getRealFilePath(
								PubActivityContent.this, uri);
						// The local file path becomes the img src, which is what localImageSrcs
						// later picks out as not yet uploaded; the alt text is a fixed string.
						editTextActivityContent.insertImage(filePath,
								"dachshund");
					}

					@Override
					public void cropComplete(Bitmap pickedBitmap,
							File imageFile) {
						// Only the picked uri's path is used here, so a crop's output file is
						// deleted.
						if (imageFile != null)
							imageFile.delete();
					}
				});

		photoPicker.showPickDialog("选择图片");
	}

	/**
	 * 完成内容编辑(点击完成按钮时触发)，有图片时先上传图片再替换内容中的图片地址
	 * 
	 * @param v
	 */
	public void btnCompleteClick(View v) {
		// Collects every img src not yet on the server. With none, the HTML is stored as is;
		// otherwise all images are uploaded first and their src values are rewritten.
		String[] imageUris = localImageSrcs(RegexUtils.parseHtmlImgSrc(editTextActivityContent.getHtml()));
		if(imageUris == null || imageUris.length < 1) {
			PubActivityMainActivity.activityContent = editTextActivityContent.getHtml();
			UIHelper.alert(this, "提示", "内容添加成功！");
			Intent intent = new Intent(this, PubActivityMainActivity.class);
			// REORDER_TO_FRONT brings an existing PubActivityMainActivity instance forward instead
			// of stacking a new one, so the form it holds stays as it was.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
		}else{
			// 先显示进度条
			processDialog = ProgressDialog.show(this, null, "正在上传图片,请稍候...",
					true, false);
			
			FileUploadTool upload = new FileUploadTool(this);
			upload.setProgressDialog(processDialog);
			// FileUploadTool fills this map and onComplete reads it; replaceHtmlImage treats its
			// keys as positions in the filtered src list, so they must follow the order of
			// imageUris.
			final Map<Integer, ResultDataModel> rdmMap = new HashMap<Integer, ResultDataModel>();
			try {
				upload.uploadFiles(imageUris,
						"http://www.eventshop.example/mobile/api/user/uploadImage",
						rdmMap, 0, new FileUploadTool.MultiFileUploadComplete() {
							@Override
							public void onComplete(Map<Integer, ResultDataModel> rdmMap) {
								// The HTML is read again at completion time rather than reused
								// from before the upload.
								String newContent = replaceHtmlImage(editTextActivityContent.getHtml(), rdmMap);		
								PubActivityMainActivity.activityContent = newContent;	
								// Writing the rewritten HTML back means a second tap on Complete
								// finds only http(s) srcs and stores the content without uploading
								// again.
								editTextActivityContent.setHtml(newContent);
								UIHelper.alert(PubActivityContent.this, "提示", "内容添加成功！");
								Intent intent = new Intent(PubActivityContent.this, PubActivityMainActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
								startActivity(intent);
							}
						});
			} catch (Exception exp) {
				// Reached when uploadFiles throws while being called; the dialog is dismissed here
				// since the completion callback is not reached on this path.
				processDialog.dismiss();
				UIHelper.alert(this, "提示", "上传出错！["+exp.getMessage()+"]");
				exp.printStackTrace();
			}
		}
	}
	
	/**
	 * Replaces each uploaded image's src with its server URL. Each src index is looked up, and a
	 * null result, such as a skipped file's, leaves that src unchanged. String.replace swaps every occurrence, so a
	 * path used twice is rewritten in both places.
	 */
	private String replaceHtmlImage(String html, Map<Integer, ResultDataModel> rdmMap) {
		// Example: srcs ["/sdcard/a.jpg", an https URL, "/sdcard/c.jpg"] filter to
		// ["/sdcard/a.jpg", "/sdcard/c.jpg"]; with rdmMap holding only key 0 whose
		// relativeServerPath is "/img/1.jpg", a.jpg becomes the file-server base plus "/img/1.jpg"
		// and c.jpg stays as it was.
		String[] imgUrls = localImageSrcs(RegexUtils.parseHtmlImgSrc(html));
		String newHtml = html;
		
		for(int i=0; i < imgUrls.length; i++) {
			ResultDataModel rdm = rdmMap.get(i);
			if(rdm != null) {
				Map<String, Object> uploadResultData = rdm.data2Model(Map.class);
				String relativeServerPath = (String)uploadResultData.get("relativeServerPath");
				// relativeServerPath is appended directly after the file-server base with no
				// separator added.
				newHtml = newHtml.replace(imgUrls[i], "http://www.eventshop.example/fileserver" + relativeServerPath);
			}
		}
		
		return newHtml;
	}

	/**
	 * Keeps only the img src values that are not already server URLs, in their original order.
	 */
	private static String[] localImageSrcs(String[] srcs) {
		// A null input passes through as null; btnCompleteClick treats that the same as an empty
		// result.
		if (srcs == null)
			return null;
		List<String> local = new ArrayList<String>();
		for (String src : srcs) {
			if (!src.startsWith("http://") && !src.startsWith("https://"))
				local.add(src);
		}
		return local.toArray(new String[local.size()]);
	}

	/**
	 * 返回(点击返回按钮时触发)
	 * 
	 * @param v
	 */
	public void btnBackClick(View v) {
		// Going back does not store the HTML in activityContent; only Complete does.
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
