/*
 * Shows a bundled HTML page in a WebViewExt and answers its buttons through a JavaScript bridge:
 * pick and upload a photo, submit an account name, or go back. A picked photo is resolved to a
 * file path and uploaded through PhotoPicker. On success the server's relative path is kept in the
 * static qqApproveImage and pushed back to the page by two JavaScript calls. Submitting stores the
 * name in the static qq and brings AccountSettingWebActivity to the front, and the intent carries
 * only a fromActivity extra naming this class.
 */
package com.pelvodex.mobile.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.pelvodex.mobile.R;
import com.pelvodex.mobile.common.ActivityHelper;
import com.pelvodex.mobile.common.UIHelper;
import com.pelvodex.mobile.common.URITools;
import com.pelvodex.mobile.common.http.APPHttpRequest;
import com.pelvodex.mobile.common.photo.PhotoPicker;
import com.pelvodex.mobile.model.ResultDataModel;
import com.pelvodex.mobile.view.WebViewExt;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;
import java.util.Objects;

public class AccountSettingBindQqWebActivity extends BaseActivity {
    private PageViewHolder pageViewHolder;
    private ProgressDialog processDialog;
    private PhotoPicker photoPicker;

    /**
     * Relative server path of the latest successful upload. It is static, so it outlives this
     * instance, stays null until the first success and is overwritten by each later upload.
     */
    public static String qqApproveImage;
    public static String qq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_setting_web_activity);

        // When the login check returns false, initData and registration are skipped, so this
        // instance never enters the shared registry.
        if (!userLoginPrompt()) {
            return;
        }
        initData();
        AccountSettingActivityContext.getInstance().addActivity(this);
    }

    @Override
    public void initViews() {
        try {
            pageViewHolder = new PageViewHolder();
            pageViewHolder.init();
        } catch (Exception e) {
            // Any exception while wiring the page ends here with a toast instead of crashing the
            // screen, including a missing webView view, which fails at setHolder.
            UIHelper.cancleProcessDialog(processDialog);
            UIHelper.ToastMessage(this, "数据加载错误，请重试！");
            e.printStackTrace();
        }
    }

    @Override
    public void addListeners() {

    }

    public void initData() {

    }

    /**
     * Each call builds a fresh PhotoPicker, replacing the one onActivityResult forwards to, and
     * wires both callbacks before the chooser is shown.
     */
    private void imageViewIdCardClick(){
        photoPicker = new PhotoPicker(this);
        photoPicker.setPickerCallback(new PhotoPicker.PhotoPickerCallback(){

            @Override
            public void pickComplete(final Uri imgUri,PhotoPicker.PICK_TYPE type, File croppedImageFile) {
                // Only the file behind the picked Uri is uploaded; the cropped file passed in is
                // not used here.
                String filePath = URITools.getRealFilePath(AccountSettingBindQqWebActivity.this, imgUri);

                //上传文件至服务器
                doIdCardImageUpload(filePath);
            }

            @Override
            public void cropComplete(Bitmap croppedImage, File croppedImageFile) {
                if (croppedImageFile != null) {
                    // The cropped copy is discarded, because the upload works from the original
                    // file path.
                    croppedImageFile.delete();
                }
            }
        });
        photoPicker.setUploadCallback(new APPHttpRequest.APPHttpRequestCallback() {

            @Override
            public void success(ResultDataModel rdm) {
                UIHelper.cancleProcessDialog(processDialog);
                // The response data is read as a Map and its relativeServerPath entry is cast to
                // String. That one value becomes both the static field and the image the page
                // shows.
                Map data = rdm.data2Model(Map.class);
                String url = (String) data.get("relativeServerPath");
                qqApproveImage=url;
                pageViewHolder.setIsImageUploaded(true,url);
                UIHelper.alertOk(AccountSettingBindQqWebActivity.this, "提示", "照片上传成功！", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });

            }

            @Override
            public void failure(ResultDataModel rdm) {
                UIHelper.cancleProcessDialog(processDialog);
                UIHelper.ToastMessage(AccountSettingBindQqWebActivity.this, rdm.getErrorMsg());
            }

            @Override
            public void noData(ResultDataModel rdm) {
                UIHelper.cancleProcessDialog(processDialog);
                UIHelper.ToastMessage(AccountSettingBindQqWebActivity.this, rdm.getErrorMsg());
            }

            @Override
            public void networkNotConnected() {
                UIHelper.ToastMessage(AccountSettingBindQqWebActivity.this, "网络连接失败，请连接网络！");
            }

            @Override
            public void beforeRequest() {
                // Shown indeterminate and at first non-cancelable, then made cancelable so the
                // back key can dismiss it. success, failure and noData close it through the
                // processDialog field.
                AccountSettingBindQqWebActivity.this.processDialog = ProgressDialog.show(AccountSettingBindQqWebActivity.this, null, "正在上传照片，请稍候...", true, false);
                AccountSettingBindQqWebActivity.this.processDialog.setCancelable(true);
            }
        });
        photoPicker.showPickDialog("上传照片");
    }

    private void doIdCardImageUpload(String filePath) {
        RequestParams params = new RequestParams();
        File file = new File(filePath);
        // Only an existing, non-empty file is sent, under the multipart field name file. A missing
        // or zero-length file only shows a toast, and no request is made.
        if (file.exists() && file.length()>0) {
            try {
                params.put("file", file);
                photoPicker.syncUploadImage("http://www.appserver.example/mobile/api/user/uploadImage",params);
            } catch (FileNotFoundException e) {
                Toast.makeText(this , "文件上传出错", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this , "文件不存在", Toast.LENGTH_LONG).show();
        }
    }

    private static String escapeJsString(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < 0x20 || c == '\'' || c == '"' || c == '\\' || c == '<' || c == '>' || c == '&'
                    || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are forwarded, and only once a picker exists; cancelled picks are
        // dropped here.
        if (resultCode == Activity.RESULT_OK && photoPicker != null) {
            photoPicker.activityResultFromPhotoPick(requestCode, resultCode, data);
        }
    }

    private class PageViewHolder{
        public WebViewExt webView;

        public void init(){

            webView = (WebViewExt) findViewById(R.id.webView);
            webView.setHolder(AccountSettingBindQqWebActivity.this);

            // The bridge is set before loadUrl because WebView exposes objects to JavaScript only
            // on pages loaded after they are added.
            createJavascriptObjectBridge();

            String url = "file:///android_asset/hybrid/pc_account_setting_bind_qq.html";

            webView.loadUrl(url);
        }

        public void createJavascriptObjectBridge(){
            WebViewExt.JavascriptObjectBridge jsObjBridge = Objects.requireNonNull(webView).new JavascriptObjectBridge() {

                @JavascriptInterface
                public void btnImageViewIdCardClick(){
                    AccountSettingBindQqWebActivity.this.imageViewIdCardClick();
                }

                @JavascriptInterface
                public void btnSubmitApproveApplyClick(String accountNum){
                    // Assigned before startActivity so the value is in place when the settings
                    // screen comes forward. REORDER_TO_FRONT brings a running instance forward
                    // instead of stacking a new one.
                    qq = accountNum;
                    Intent intent = new Intent(AccountSettingBindQqWebActivity.this, AccountSettingWebActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.putExtra("fromActivity", AccountSettingBindQqWebActivity.class.getName());
                    startActivity(intent);
                }

                @JavascriptInterface
                public void btnBackClick(){
                    ActivityHelper.switchActivityByReorder2Front(AccountSettingBindQqWebActivity.this, AccountSettingWebActivity.class, false);
                }

                @JavascriptInterface
                public void refresh(){

                }
            };
            webView.setJavascriptObjectBridge(jsObjBridge);
        }

        public void setIsImageUploaded(boolean isUploaded,String filePath){
            webView.execJavascript("javascript:window.setIsIdImageFrontUploaded(" + isUploaded + ");");
            webView.execJavascript("javascript:window.resetIdImageFront('" + escapeJsString(filePath) + "');");
        }
    }
}
