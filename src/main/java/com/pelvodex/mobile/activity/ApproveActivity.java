/*
 * Collects a user's real name and bank details together with a front ID-card photo, and sends them
 * to the server for approval. Tapping the front image view creates a PhotoPicker, whose pick
 * callback crops the chosen image and whose crop callback keeps it as Base64 and shows it. The
 * upload button sends that Base64 through the same picker, so a prior image tap is needed. The
 * submit button posts the text fields only after validation confirms that the front photo upload
 * succeeded. The progress dialog field is shared by the submit and upload requests, and each
 * request's result callbacks close it.
 */
package com.pelvodex.mobile.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.pelvodex.mobile.R;
import com.pelvodex.mobile.common.APPCommonMethod;
import com.pelvodex.mobile.common.BitmapManager;
import com.pelvodex.mobile.common.NameValuePairBuilder;
import com.pelvodex.mobile.common.UIHelper;
import com.pelvodex.mobile.common.http.APPHttpRequest;
import com.pelvodex.mobile.common.photo.PhotoPicker;
import com.pelvodex.mobile.model.QfenUser;
import com.pelvodex.mobile.model.ResultDataModel;
import com.pelvodex.mobile.service.PreferencesService;

import java.io.File;

import org.apache.commons.httpclient.NameValuePair;

public class ApproveActivity extends BaseActivity {

    private PreferencesService prefercesService;
    private QfenUser qfenUser;
    private PhotoPicker photoPicker;

    private BitmapManager bmpManager;

    /**
     * Set in each request's beforeRequest and closed in every result callback, whichever request
     * (submit or photo upload) is running.
     */
    private ProgressDialog processDialog;

    /**
     * The constant's name() is sent as the idCardImageType parameter of the photo upload.
     */
    public enum ID_CARD_IMAGE {
        FRONT, BACK
    }

    private String realName;
    private String bankCard;
    private String bank;
    private String bankAddr;

    /**
     * True once a cropped image has been chosen for that side; the upload button refuses to send
     * until this is set.
     */
    private boolean idImageFrontUpdated, idImageBackUpdated;
    /**
     * Set only by the upload success callback; approveDataValidate blocks submission until the
     * front flag is true.
     */
    private boolean isIdImageFrontUploaded, isIdImageBackUploaded;
    /**
     * Base64 text of the cropped bitmap, produced in cropComplete and sent as the base64Data
     * parameter.
     */
    private String idImageFrontBase64Data, idImageBackBase64Data;

    /**
     * View id of the last upload button pressed, recorded before the asynchronous upload so its
     * success callback can tell which side finished.
     */
    private int btnUploadIdImage;

    /* (non-Javadoc)
     * @see com.pelvodex.mobile.activity.BaseActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.approve_activity);
        // initData runs only when the base class reports a logged-in user; otherwise
        // prefercesService and qfenUser stay null.
        boolean isLogined = super.userLoginPrompt();
        if (isLogined) {
            initData();
        }
    }

    /* (non-Javadoc)
     * @see com.pelvodex.mobile.activity.BaseActivity#initViews()
     */
    @Override
    public void initViews() {
        bmpManager =
                new BitmapManager(
                        BitmapFactory.decodeResource(this.getResources(),
                                R.drawable.btn_name_auth));
    }

    /* (non-Javadoc)
     * @see com.pelvodex.mobile.activity.BaseActivity#addListeners()
     */
    @Override
    public void addListeners() {
    }

    /**
     * Loads the stored user and clears the selection flags, so each new screen needs fresh image
     * picks before uploading.
     */
    public void initData() {
        prefercesService = new PreferencesService(this);
        qfenUser = prefercesService.getQfenUserPreferences();
        idImageFrontUpdated = false;
        idImageBackUpdated = false;
    }

    /**
     * 提交审批申请
     *
     * @param v
     */
    public void syncSubmitApproveApply(View v) {
        // Validation also fills realName, bankCard, bank and bankAddr from the inputs, so it must
        // run before the parameters are built.
        if (approveDataValidate()) {
            String url =
                    "https://www.service.example/mobile/api/user/saveApproveInfo";

            NameValuePair[] parameters =
                    NameValuePairBuilder.newBuilder().add("realName", realName)
                            .add("bankCardNum", bankCard)
                            .add("bank", bank).add("bankAddr", bankAddr).array();

            APPHttpRequest.getInstance().syncPOSTRequest(url, parameters,
                    null, true,
                    new APPHttpRequest.APPHttpRequestCallback() {

                        @Override
                        public void success(ResultDataModel rdm) {
                            // The server's reply is turned into the user model and replaces the
                            // stored user before the success alert; confirming the alert closes
                            // the screen.
                            qfenUser = rdm.data2Model(QfenUser.class);
                            prefercesService.saveQfenUser(qfenUser);
                            UIHelper.cancleProcessDialog(processDialog);
                            UIHelper.alertOk(ApproveActivity.this, "提示",
                                    "认证申请提交成功，请等待审批结果！", new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            dialog.dismiss();
                                            ApproveActivity.this.finish();
                                        }
                                    });
                        }

                        @Override
                        public void noData(ResultDataModel rdm) {
                            UIHelper.cancleProcessDialog(processDialog);
                            UIHelper.ToastMessage(ApproveActivity.this,
                                    rdm.getErrorMsg());
                        }

                        @Override
                        public void networkNotConnected() {
                            UIHelper.cancleProcessDialog(processDialog);
                            UIHelper.ToastMessage(ApproveActivity.this,
                                    R.string.network_not_connected);
                        }

                        @Override
                        public void failure(ResultDataModel rdm) {
                            UIHelper.cancleProcessDialog(processDialog);
                            UIHelper.ToastMessage(ApproveActivity.this,
                                    rdm.getErrorMsg());
                        }

                        @Override
                        public void beforeRequest() {
                            // Indeterminate and not cancelable, so the user stays on the dialog
                            // until a result callback closes it.
                            processDialog =
                                    ProgressDialog.show(ApproveActivity.this,
                                            null,
                                            "正在提交认证申请，请稍候...", true, false);
                        }
                    });
        }
    }

    /**
     * Checks the fields in screen order and stops at the first failure with an alert. Each value
     * is trimmed first, so whitespace-only input counts as blank. Example: name filled and bank
     * card empty gives the bank-card alert and returns false without reading the bank or address
     * fields. Finally it requires that the front photo was uploaded, not just picked.
     */
    public boolean approveDataValidate() {
        boolean valid = false;
        EditText editTextApproveRealName =
                (EditText) findViewById(R.id.editTextApproveRealName);
        realName = editTextApproveRealName.getText().toString().trim();

        if (APPCommonMethod.isEmptyOrNull(realName)) {
            UIHelper.alertOkCancle(ApproveActivity.this, "提示", "真实姓名不能为空!");
            return valid;
        }

        EditText editTextApproveBankCard =
                (EditText) findViewById(R.id.editTextApproveBankCard);
        bankCard = editTextApproveBankCard.getText().toString().trim();

        if (APPCommonMethod.isEmptyOrNull(bankCard)) {
            UIHelper.alertOkCancle(this, "提示", "银行卡号不能为空!");
            return valid;
        }

        EditText editTextApproveBank =
                (EditText) findViewById(R.id.editTextApproveBank);
        bank = editTextApproveBank.getText().toString().trim();

        if (APPCommonMethod.isEmptyOrNull(bank)) {
            UIHelper.alertOkCancle(this, "提示", "开户行不能为空!");
            return valid;
        }

        EditText editTextBankAddr = (EditText) findViewById(R.id.editTextBankAddr);
        bankAddr = editTextBankAddr.getText().toString().trim();

        if (APPCommonMethod.isEmptyOrNull(bankAddr)) {
            UIHelper.alertOkCancle(this, "提示", "开户行详细地址不能为空!");
            return valid;
        }
        if (!this.isIdImageFrontUploaded) {
            UIHelper.alertOkCancle(this, "提示", "正面身份证照片未上传!");
            return valid;
        }
        valid = true;
        return valid;
    }


    /**
     * @param v
     * @Description:返回按钮点击事件
     */
    public void btnBackClick(View v) {
        this.finish();
    }

    /**
     * @param v
     * @Description:身份证图片选择
     */
    public void imageViewIdCardClick(View v) {
        // Kept final so the crop callback can find the tapped ImageView later.
        final int imageViewId = v.getId();
        // A new picker is made on each tap, replacing earlier callbacks; the upload button then
        // uses this instance.
        photoPicker = new PhotoPicker(this);
        photoPicker.setPickerCallback(new PhotoPicker.PhotoPickerCallback() {
            public void pickComplete(Uri uri, PhotoPicker.PICK_TYPE pickType,
                                     File fileIdCard) {
                // Both gallery and camera picks go straight to cropping; cropComplete does the
                // rest.
                if (PhotoPicker.PICK_TYPE.GALLERY.equals(pickType)) {
                    photoPicker.crop(uri);
                }
                if (PhotoPicker.PICK_TYPE.CAMERA.equals(pickType)) {
                    photoPicker.crop(uri);
                }
            }

            public void cropComplete(Bitmap pickedBitmap, File fileIdCard) {
                ImageView imageview = (ImageView) findViewById(imageViewId);

                // Only the front view stores Base64 data and sets its updated flag; the upload
                // flag stays unchanged until the upload itself succeeds.
                if (imageViewId == R.id.imageViewIdFront) {
                    idImageFrontBase64Data =
                            PhotoPicker.getBase64String(pickedBitmap);
                    idImageFrontUpdated = true;
                    imageview.setImageBitmap(photoPicker.pickedBitmap);
                }

                // The cropped image is already held as a bitmap and Base64 text, so the picker's
                // file is deleted.
                if (fileIdCard != null) {
                    fileIdCard.delete();
                }
            }
        });

        photoPicker.setUploadCallback(new APPHttpRequest.APPHttpRequestCallback() {
            @Override
            public void success(ResultDataModel rdm) {
                //结束进度条
                UIHelper.cancleProcessDialog(processDialog);

                // Uses the button id recorded in btnIdCardImageUpload to mark which side was
                // uploaded.
                if (btnUploadIdImage == R.id.btnIdFrontUpload) {
                    isIdImageFrontUploaded = true;
                }

                UIHelper.alertOk(ApproveActivity.this, "提示", "照片上传成功！",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
            }

            @Override
            public void failure(ResultDataModel rdm) {
                UIHelper.cancleProcessDialog(processDialog);
                UIHelper.ToastMessage(ApproveActivity.this, rdm.getErrorMsg());
            }

            @Override
            public void noData(ResultDataModel rdm) {
                UIHelper.cancleProcessDialog(processDialog);
                UIHelper.ToastMessage(ApproveActivity.this, rdm.getErrorMsg());
            }

            @Override
            public void networkNotConnected() {
                UIHelper.cancleProcessDialog(processDialog);
                UIHelper.ToastMessage(ApproveActivity.this, "网络连接失败，请连接网络！");
            }

            @Override
            public void beforeRequest() {
                processDialog =
                        ProgressDialog.show(ApproveActivity.this, null,
                                "正在上传照片，请稍候...", true, false);
                // Overrides the non-cancelable setting passed to show, so this upload dialog,
                // unlike the submit dialog, can be dismissed by the user.
                processDialog.setCancelable(true);
            }
        });

        // The pick dialog opens only for the front image view.
        if (v.getId() == R.id.imageViewIdFront) {
            photoPicker.showPickDialog("上传身份证正面照");
        }
    }


    /**
     * @param v
     * @Description:身份证图片上传
     */
    public void btnIdCardImageUpload(View v) {
        // Stays null for any button other than the front upload button and is passed on as null.
        NameValuePair[] parameters = null;
        // Recorded before the checks so the upload callbacks see the current button.
        btnUploadIdImage = v.getId();

        if (v.getId() == R.id.btnIdFrontUpload) {
            // Requires both a fresh selection and non-empty Base64 data.
            if (!idImageFrontUpdated
                    || APPCommonMethod.isEmptyOrNull(idImageFrontBase64Data)) {
                UIHelper.alertOk(this, "提示", "正面身份证照片未选择或未更改！",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
                return;
            }

            String idCardImageType = ID_CARD_IMAGE.FRONT.name();
            parameters =
                    NameValuePairBuilder.newBuilder().add("idCardImageType",
                            idCardImageType)
                            .add("base64Data", idImageFrontBase64Data).array();
        }

        // Sent through the picker, so the upload callback set in imageViewIdCardClick handles the
        // progress dialog and results.
        photoPicker.uploadByBase64("https://www.service.example/mobile/api/user/uploadIdCardImage",
                parameters);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        Intent _data = new Intent();
        // Only successful results are forwarded, and only when a picker exists; cancelled picks
        // are ignored.
        if (resultCode == RESULT_OK) {
            if (photoPicker != null) {
                photoPicker.activityResultFromPhotoPick(requestCode,
                        resultCode, data);
            }
        }
    }
}
