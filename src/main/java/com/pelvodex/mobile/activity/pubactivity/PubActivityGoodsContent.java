/*
 * Edits the product detail as plain text in an EditText that shows picked images inline. On
 * Complete it writes the text into the PubActivityGoods instance registered in PubActivityContext
 * and then finishes. Each image is an ImageSpan laid over its own file path, so the text handed
 * back contains the paths where the images appear.
 */
package com.pelvodex.mobile.activity.pubactivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;

import com.pelvodex.mobile.R;
import com.pelvodex.mobile.activity.BaseActivity;
import com.pelvodex.mobile.common.URITools;
import com.pelvodex.mobile.common.photo.PhotoPicker;

import java.io.File;

/**
 * 发布的后台活动产品详情编辑Activity
 * 
 */
public class PubActivityGoodsContent extends BaseActivity {
	private EditText editTextActivityContent;
	private PhotoPicker photoPicker;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PubActivityContext.getInstance().addActivity(this);
		setContentView(R.layout.pub_activity_goods_content);
	}

	@Override
	public void initViews() {
		editTextActivityContent = (EditText)findViewById(R.id.editTextActivityContent);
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
								PubActivityGoodsContent.this, uri);
				insertImage(filePath);
			}
			
			@Override
			public void cropComplete(Bitmap pickedBitmap, File imageFile) {
				if(imageFile != null)
					imageFile.delete();
			}
		});
		
		photoPicker.showPickDialog("选择图片");
	}
	
	private void insertImage(String filePath) {
		// createFromPath returns null for a file it cannot decode, and then nothing is inserted.
		Drawable d = Drawable.createFromPath(filePath);
		 if(d == null)
			 return;
		 SpannableString spanString = new SpannableString(filePath);
		 d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		 ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
		 // The span covers the whole path string, so the image stands in for those characters on
		 // screen while getText() still yields the path; for example, inserting "/sdcard/p.jpg"
		 // adds 13 characters that display as one picture.
		 spanString.setSpan(span, 0, filePath.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		 int index = editTextActivityContent.getSelectionStart(); //获取光标所在位置
		 Editable edit_text = editTextActivityContent.getText();
		 // The image goes in at the selection start and does not replace any selected text.
		 edit_text.insert(index, spanString);
	}
	
	 public void btnGetEditTextContentClick(View v) {
		 editTextActivityContent.getText().toString();
	 }

	/**
	 * 完成(点击完成按钮时触发)
	 * 
	 * @param v
	 */
	public void btnCompleteClick(View v) {
		// Relies on the registration that PubActivityGoods makes in its onCreate; this screen is
		// opened from PubActivityGoods.
		PubActivityGoods goods = (PubActivityGoods) PubActivityContext.getInstance().getActivity(PubActivityGoods.class);
		// toString drops the spans and keeps the file paths as text.
		goods.goodsDetail = editTextActivityContent.getText().toString();
		this.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 在self activity里注册使用photoPicker调用startActivityForResult，此处会被触发
		if(photoPicker != null) {
			photoPicker.activityResultFromPhotoPick(requestCode, resultCode, data);
		}
	}

	/**
	 * 返回(点击返回按钮时触发)
	 * 
	 * @param v
	 */
	public void btnBackClick(View v) {
		// Finishing returns to the screen below and leaves goodsDetail unchanged.
		this.finish();
	}
}
