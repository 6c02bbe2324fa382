/*
 * Lets an Activity get a photo from the camera or the gallery, crop it, and upload images or
 * files. showPickDialog starts the chooser intent. The host's onActivityResult must forward to
 * activityResultFromPhotoPick, which reports the pick through PhotoPickerCallback. crop launches a
 * crop activity whose result becomes pickedBitmap. Upload outcomes are posted as Messages to a
 * Handler on the Activity's main looper, which passes them to uploadCallback on the UI thread.
 * uploadCallback must therefore be set before the network check or an upload posts a message.
 */
package com.pelvodex.mobile.common.photo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pelvodex.mobile.common.GSONTool;
import com.pelvodex.mobile.common.NameValuePairBuilder;
import com.pelvodex.mobile.common.UIHelper;
import com.pelvodex.mobile.common.http.APPHttpRequest;
import com.pelvodex.mobile.constants.GlobalConstants;
import com.pelvodex.mobile.mgr.AppContext;
import com.pelvodex.mobile.model.ResultDataModel;
import com.pelvodex.mobile.service.PreferencesService;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.apache.commons.httpclient.NameValuePair;
import org.apache.http.Header;

/**
 * 本类用于完成图片的上传处理：选择图片（相机或相册）
 */
@SuppressLint("ShowToast")
public class PhotoPicker {

    /**
     * Tells pickComplete whether the image came from the camera or from the gallery.
     */
    public static enum PICK_TYPE {
        CAMERA(), GALLERY()
    }

    /**
     * These are the Message.what codes that createHandler turns into uploadCallback calls.
     */
    private static final int HANDLER_MSG_APP_HTTP_REQUEST_NetworkNotConnected = -1;
    private static final int HANDLER_MSG_APP_HTTP_REQUEST_SUCCESS = 10;
    private static final int HANDLER_MSG_APP_HTTP_REQUEST_ERROR = 11;
    private static final int HANDLER_MSG_APP_HTTP_REQUEST_BEFORE = 12;

    private Handler localHandler;

    /**
     * The camera always writes to this one name in the external storage root, so each capture
     * overwrites the previous one.
     */
    private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
    /**
     * Set only when a camera result arrives, and passed on to cropComplete afterwards.
     */
    private File tempFile;

    /**
     * Request codes that activityResultFromPhotoPick matches against the host's onActivityResult
     * arguments.
     */
    public static final int PHOTO_REQUEST_CAMERA = 1;
    public static final int PHOTO_REQUEST_GALLERY = 2;
    public static final int PHOTO_REQUEST_CUT = 3;

    public interface PhotoPickerCallback {

        /**
         * For gallery picks tempFile is null, and only the content uri is given.
         */
        public void pickComplete(Uri uri, PICK_TYPE pt, File tempFile);

        /**
         * Receives the cropped bitmap together with the file from the last camera pick, if there
         * was one.
         */
        public void cropComplete(Bitmap pickedBitmap, File tempFile);

    }

    public Activity activity;

    /**
     * Filled from the crop result; the upload methods that take no Bitmap argument read it.
     */
    public Bitmap pickedBitmap;

    PhotoPickerCallback pickerCallback;

    APPHttpRequest.APPHttpRequestCallback uploadCallback;

    /**
     * The activity must be assigned before createHandler runs, because the handler is built on its
     * main looper.
     */
    public PhotoPicker(Activity _activity) {
        activity = _activity;
        localHandler = createHandler();
    }

    public void setPickerCallback(PhotoPickerCallback _callback) {
        pickerCallback = _callback;
    }

    public void setUploadCallback(APPHttpRequest.APPHttpRequestCallback _callback){
        uploadCallback = _callback;
    }

    private Handler createHandler() {
        // Because it uses the main looper, callbacks run on the UI thread even when HTTP worker
        // threads post the messages.
        Handler handler = new Handler(activity.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {

                // The obj is null for the not-connected and before-request messages, which do not
                // use rdm.
                ResultDataModel rdm = (ResultDataModel) msg.obj;

                switch (msg.what) {
                    case HANDLER_MSG_APP_HTTP_REQUEST_NetworkNotConnected:
                        uploadCallback.networkNotConnected();
                        break;
                    case HANDLER_MSG_APP_HTTP_REQUEST_BEFORE:
                        uploadCallback.beforeRequest();
                        break;
                    case HANDLER_MSG_APP_HTTP_REQUEST_SUCCESS:
                        uploadCallback.success(rdm);
                        break;
                    case HANDLER_MSG_APP_HTTP_REQUEST_ERROR:
                        uploadCallback.failure(rdm);
                        break;
                }

            }
        };
        return handler;
    }

    public void showPickDialog(String dialogTitle) {

        // With no network no dialog appears; the caller gets only networkNotConnected.
        if (!AppContext.getInstance().isNetworkConnected()) {
            Message msg = new Message();
            msg.what = HANDLER_MSG_APP_HTTP_REQUEST_NetworkNotConnected;
            localHandler.sendMessage(msg);
        } else {

            // The negative button opens the gallery and the positive button opens the camera.
            new AlertDialog.Builder(activity).setTitle(dialogTitle)
                    .setNegativeButton("相册", new DialogInterface.OnClickListener() {// 相册选择图片
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(Intent.ACTION_PICK, null);
                            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                            activity.startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                        }
                    }).setPositiveButton("拍照", new DialogInterface.OnClickListener() {//相机拍照
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                    // EXTRA_OUTPUT points to the same path that the camera branch below reads
                    // back, so the full photo is written to that file.
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // 指定调用摄像头Intent
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME)));// 存储照片文件
                    activity.startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
                }
            }).show();

        }

    }

    public void activityResultFromPhotoPick(int requestCode, int resultCode, Intent data) {

        // The gallery branch ignores resultCode. A cancelled pick is skipped only because its data
        // is null.
        if (requestCode == PHOTO_REQUEST_GALLERY) {
            if (data != null) {
                Uri uri = data.getData();
                pickerCallback.pickComplete(uri, PICK_TYPE.GALLERY, null);
            }
        } else if (requestCode == PHOTO_REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {
            // The camera uri is rebuilt from the fixed path rather than read from data.
            if (hasSdcard()) {
                tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
                pickerCallback.pickComplete(Uri.fromFile(tempFile), PICK_TYPE.CAMERA, tempFile);
            } else {
                // A duration of 0 is Toast.LENGTH_SHORT.
                Toast.makeText(activity, "未找到存储卡，无法存储照片！", 0).show();
            }

        } else if (requestCode == PHOTO_REQUEST_CUT) {
            // If the crop was cancelled, data is null and the exception is caught, so cropComplete
            // is not called.
            try {
                pickedBitmap = data.getParcelableExtra("data");
                pickerCallback.cropComplete(pickedBitmap, tempFile);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public void crop(Uri uri) {
        // Asks for a square 250 by 250 JPEG. return-data makes the bitmap come back in the "data"
        // extra that the PHOTO_REQUEST_CUT branch reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);// true:不返回uri，false：返回uri
        activity.startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    private boolean hasSdcard() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Compresses the bitmap as JPEG at quality 100, Base64-encodes it, and sends it as base64Data
     * along with the stored user id. The response goes from APPHttpRequest straight to
     * uploadCallback; only local exceptions pass through localHandler.
     */
    public void uploadByBase64(Bitmap _bitmap, final String uploadUrl) {

        try {

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            _bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            byte[] bytes = out.toByteArray();
            // Base64.DEFAULT inserts line breaks into the output, so the server must accept
            // wrapped Base64.
            bytes =  Base64.encode( bytes, Base64.DEFAULT);
            String photo = new String(bytes);

            PreferencesService pService = new PreferencesService(AppContext.getInstance());

            NameValuePair[] params = NameValuePairBuilder.newBuilder()
									.add("id", pService.getQfenUserPreferences().id)
                                    .add("base64Data", photo).array();

            APPHttpRequest.getInstance().syncPOSTRequest(uploadUrl, params,  null, true, uploadCallback);

        }catch (Exception e){
            e.printStackTrace();
            ResultDataModel rdm = new ResultDataModel();
            rdm.errorMsg = "错误：" + e.getMessage();
            rdm.errorCode = GlobalConstants.JSON_VALUE_ERROR_CODE_FAILURE;

            Message msg = new Message();
            msg.what = HANDLER_MSG_APP_HTTP_REQUEST_ERROR;
            msg.obj = rdm;
            localHandler.sendMessage(msg);
        }

    }

    /**
     * Reads pickedBitmap, so a crop result must have arrived first; otherwise the exception is
     * reported through the error message. The caller supplies the full parameter array.
     */
    public void uploadByBase64(final String uploadUrl, NameValuePair[] params ) {

        try {

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            pickedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            byte[] bytes = out.toByteArray();
            bytes =  Base64.encode( bytes, Base64.DEFAULT);
            String photo = new String(bytes);

            APPHttpRequest.getInstance().syncPOSTRequest(uploadUrl, params,  null, true, uploadCallback);

        }catch (Exception e){
            e.printStackTrace();
            ResultDataModel rdm = new ResultDataModel();
            rdm.errorMsg = "错误：" + e.getMessage();
            rdm.errorCode = GlobalConstants.JSON_VALUE_ERROR_CODE_FAILURE;

            Message msg = new Message();
            msg.what = HANDLER_MSG_APP_HTTP_REQUEST_ERROR;
            msg.obj = rdm;
            localHandler.sendMessage(msg);
        }

    }

    /**
     * Same JPEG and Base64 encoding, but static and with no callback; on any Throwable it returns
     * the empty string it started with.
     */
    public static String getBase64String(Bitmap bitmpa){

        String photo = "";

        try {

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmpa.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            byte[] bytes = out.toByteArray();
            bytes =  Base64.encode( bytes, Base64.DEFAULT);
            photo = new String(bytes);

        }catch (Throwable e){
            e.printStackTrace();
        }

        return photo;
    }

    /**
     * Checks the network, signals before-request, encodes pickedBitmap, and posts it as the
     * "photo" field with AsyncHttpClient. Every outcome comes back through localHandler.
     */
    public void ____________uploadByBase64(final String uploadUrl) {

        Message msg;
        try {

            msg = new Message();
            if (!AppContext.getInstance().isNetworkConnected()) {
                msg.what = HANDLER_MSG_APP_HTTP_REQUEST_NetworkNotConnected;
                localHandler.sendMessage(msg);
                return;
            }

            // Sent before the encoding step so that the caller can show progress while the bitmap
            // is compressed.
            localHandler.sendEmptyMessage(HANDLER_MSG_APP_HTTP_REQUEST_BEFORE);

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            pickedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

            out.flush();
            out.close();

            byte[] bytes = out.toByteArray();
            bytes =  Base64.encode( bytes, Base64.DEFAULT);
            String photo = new String(bytes);

            RequestParams requestParams = new RequestParams();
            requestParams.put("photo", photo);
            AsyncHttpClient client = new AsyncHttpClient();
            // The timeout is 60000 ms, or 60 seconds.
            client.setTimeout(60000);

            client.post(uploadUrl, requestParams, new AsyncHttpResponseHandler() {

                @SuppressLint("ShowToast")
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                    try {

                        // Only status 200 is parsed; any other status reaching onSuccess becomes
                        // an error message containing that code.
                        if (statusCode == 200) {

                            Message msg = new Message();
                            ResultDataModel rdm = GSONTool.toResultDataModel(responseBody);

                            // A reply that is neither an error nor a success sends no message, so
                            // uploadCallback is never called.
                            if (rdm.isError()) {
                                msg.what = HANDLER_MSG_APP_HTTP_REQUEST_ERROR;
                                msg.obj = rdm;
                                localHandler.sendMessage(msg);
                            } else if (rdm.isSuccess()) {
                                msg.what = HANDLER_MSG_APP_HTTP_REQUEST_SUCCESS;
                                msg.obj = rdm;
                                localHandler.sendMessage(msg);
                            }

                        } else {
                            ResultDataModel rdm = new ResultDataModel();
                            rdm.errorMsg = "网络访问异常，错误码："
                                    + statusCode;
                            rdm.errorCode = GlobalConstants.JSON_VALUE_ERROR_CODE_FAILURE;

                            Message msg = new Message();
                            msg.what = HANDLER_MSG_APP_HTTP_REQUEST_ERROR;
                            msg.obj = rdm;
                            localHandler.sendMessage(msg);

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        ResultDataModel rdm = new ResultDataModel();
                        rdm.errorMsg = "错误  > " + statusCode + "["
                                + e.getMessage() + "]";
                        rdm.errorCode = GlobalConstants.JSON_VALUE_ERROR_CODE_FAILURE;

                        Message msg = new Message();
                        msg.what = HANDLER_MSG_APP_HTTP_REQUEST_ERROR;
                        msg.obj = rdm;
                        localHandler.sendMessage(msg);

                    }

                }

                @SuppressLint("ShowToast")
                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      byte[] responseBody, Throwable error) {

                    // Transport failures carry the status code and the throwable's message in
                    // errorMsg.
                    ResultDataModel rdm = new ResultDataModel();
                    rdm.errorMsg = "网络访问异常，错误码  > " + statusCode + "["
                            + error.getMessage() + "]";
                    rdm.errorCode = GlobalConstants.JSON_VALUE_ERROR_CODE_FAILURE;

                    Message msg = new Message();
                    msg.what = HANDLER_MSG_APP_HTTP_REQUEST_ERROR;
                    msg.obj = rdm;
                    localHandler.sendMessage(msg);

                }});

        } catch (Exception e) {
            e.printStackTrace();
            ResultDataModel rdm = new ResultDataModel();
            rdm.errorMsg = "错误：" + e.getMessage();
            rdm.errorCode = GlobalConstants.JSON_VALUE_ERROR_CODE_FAILURE;

            Message errMsg = new Message();
            errMsg.what = HANDLER_MSG_APP_HTTP_REQUEST_ERROR;
            errMsg.obj = rdm;
            localHandler.sendMessage(errMsg);
        }

    }

    /**
     * Sends the file as the multipart field "uploadfile". The outcome is shown only as toasts, and
     * neither localHandler nor uploadCallback is used. A missing or empty file stops the upload
     * before any request is made.
     */
    public void uploadFile(String filePath, String uploadUrl) throws Exception{

        File file = new File(filePath);

        if(!file.exists() || file.length() == 0){
            // A duration of 1 is Toast.LENGTH_LONG.
            Toast.makeText(activity, "文件不存在", 1).show();
            return;
        }

        AsyncHttpClient httpClient = new AsyncHttpClient();

        RequestParams params = new RequestParams();
        params.put("uploadfile", file);

        httpClient.post(uploadUrl, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Toast.makeText(activity, "上传成功", 1).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(activity, "上传失败", 1).show();
            }


            public void onRetry(int retryNo) {

            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {
                super.onProgress(bytesWritten, totalSize);

                // Computes the percentage in double arithmetic, so 512 bytes of 2048 gives 25.0,
                // which is cast to 25.
                int count = (int) (bytesWritten * 1.0 / totalSize * 100);

                // Progress is logged at error level, with each chunk written as bytes sent over
                // total size.
                Log.e("上传 Progress>>>>>", bytesWritten + " / " + totalSize);

            }

        });

    }

    /**
     * 上传图片
     *
     */
    public void syncUploadImage(String uploadUrl, RequestParams params) {

        // Null params stop the call with an alert, before the network check or any callback.
        if (params == null) {
            UIHelper.alert(activity, "错误", "上传参数为空!");
            return;
        }

        Message msg;
        try {

            msg = new Message();
            if (!AppContext.getInstance().isNetworkConnected()) {
                msg.what = HANDLER_MSG_APP_HTTP_REQUEST_NetworkNotConnected;
                localHandler.sendMessage(msg);
                return;
            }

            localHandler.sendEmptyMessage(HANDLER_MSG_APP_HTTP_REQUEST_BEFORE);

            AsyncHttpClient client = new AsyncHttpClient();
            // Reuses the cookie stored in AppContext so that the request carries the app's
            // session.
            client.addHeader("Cookie", AppContext.getInstance().getProperty("cookie"));
            client.setTimeout(60000);

            client.post(uploadUrl, params, new AsyncHttpResponseHandler() {

                @SuppressLint("ShowToast")
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                    try {

                        if (statusCode == 200) {

                            Message msg = new Message();
                            ResultDataModel rdm = GSONTool.toResultDataModel(responseBody);

                            if (rdm.isError()) {
                                msg.what = HANDLER_MSG_APP_HTTP_REQUEST_ERROR;
                                msg.obj = rdm;
                                localHandler.sendMessage(msg);
                            } else if (rdm.isSuccess()) {
                                msg.what = HANDLER_MSG_APP_HTTP_REQUEST_SUCCESS;
                                msg.obj = rdm;
                                localHandler.sendMessage(msg);
                            }

                        } else {
                            ResultDataModel rdm = new ResultDataModel();
                            rdm.errorMsg = "网络访问异常，错误码："
                                    + statusCode;
                            rdm.errorCode = GlobalConstants.JSON_VALUE_ERROR_CODE_FAILURE;

                            Message msg = new Message();
                            msg.what = HANDLER_MSG_APP_HTTP_REQUEST_ERROR;
                            msg.obj = rdm;
                            localHandler.sendMessage(msg);

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        ResultDataModel rdm = new ResultDataModel();
                        rdm.errorMsg = "错误  > " + statusCode + "["
                                + e.getMessage() + "]";
                        rdm.errorCode = GlobalConstants.JSON_VALUE_ERROR_CODE_FAILURE;

                        Message msg = new Message();
                        msg.what = HANDLER_MSG_APP_HTTP_REQUEST_ERROR;
                        msg.obj = rdm;
                        localHandler.sendMessage(msg);

                    }

                }

                @SuppressLint("ShowToast")
                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      byte[] responseBody, Throwable error) {

                    ResultDataModel rdm = new ResultDataModel();
                    rdm.errorMsg = "网络访问异常，错误码  > " + statusCode + "["
                            + error.getMessage() + "]";
                    rdm.errorCode = GlobalConstants.JSON_VALUE_ERROR_CODE_FAILURE;

                    Message msg = new Message();
                    msg.what = HANDLER_MSG_APP_HTTP_REQUEST_ERROR;
                    msg.obj = rdm;
                    localHandler.sendMessage(msg);

                }});

        } catch (Exception e) {
            // Exceptions thrown while setting up the request are only printed, and no message
            // reaches uploadCallback.
            e.printStackTrace();
        }

    }

}
