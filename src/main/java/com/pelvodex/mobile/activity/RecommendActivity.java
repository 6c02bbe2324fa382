package com.pelvodex.mobile.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.pelvodex.mobile.R;
import com.pelvodex.mobile.common.APPCommonMethod;
import com.pelvodex.mobile.common.AssetsUtils;
import com.pelvodex.mobile.common.NameValuePairBuilder;
import com.pelvodex.mobile.common.UIHelper;
import com.pelvodex.mobile.common.http.APPHttpRequest;
import com.pelvodex.mobile.constants.GlobalConstants;
import com.pelvodex.mobile.model.ResultDataModel;

import java.io.File;
import java.util.HashMap;

import org.apache.commons.httpclient.NameValuePair;

/**
 * Share callbacks arrive through PlatformActionListener; the three codes below are the message
 * types they post to mHandler.
 */
public class RecommendActivity extends BaseActivity implements PlatformActionListener {
    private static final int HANDLER_MSG_SHARE_COMPLETE = 20;
    private static final int HANDLER_MSG_SHARE_CANCLE = 21;
    private static final int HANDLER_MSG_SHARE_ERROR = 22;
    /**
     * Static, so it outlives this activity instance; it becomes true only after the server
     * confirms a recommendation and the user presses OK on the success alert, and nothing here
     * resets it.
     */
    public static boolean isOverRecommend = false;
    /**
     * Assigned only in the POST's beforeRequest callback, so it holds null until the first
     * recommendation is submitted.
     */
    private ProgressDialog processDialog;
    private Handler mHandler;
    private PageViewHolder pageViewHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler must exist before any share callback can fire, so it is created here, ahead
        // of the layout.
        mHandler = createLocalHandler();
        setContentView(R.layout.activity_recommend);
    }

    public void initViews() {
        try {

            pageViewHolder = new PageViewHolder();
            // The phone field is the only view the holder keeps; dataValidate and the POST both
            // read it.
            pageViewHolder.editTextPhone = (EditText) findViewById(R.id.editTextPhone);

        } catch (Exception e) {
            UIHelper.cancleProcessDialog(processDialog);
            UIHelper.ToastMessage(this, "数据加载错误，请重试！");
            e.printStackTrace();
        }
    }

    public void addListeners() {
    }

    public Handler createLocalHandler() {
        // The no-argument Handler binds to the Looper of the creating thread; since onCreate runs
        // on the main thread, handleMessage runs there too, where toasts and dialogs are allowed.
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                UIHelper.cancleProcessDialog(processDialog);
                Object msgObj = msg.obj;
                switch (msg.what) {
                    case HANDLER_MSG_SHARE_COMPLETE:
                        UIHelper.ToastMessage(RecommendActivity.this, "分享成功,提交数据！");
                        // Only the completion message carries an obj, the platform code set in
                        // onComplete; the cancel and error messages are empty and never reach this
                        // line.
                        String pfType = msgObj.toString();
                        // The recommendation is posted only after a completed share, so a
                        // cancelled or failed share never submits the phone number.
                        synchPostRecommendData(pfType);
                        break;
                    case HANDLER_MSG_SHARE_CANCLE:
                        UIHelper.ToastMessage(RecommendActivity.this, "很可惜,您取消了分享！");
                        break;
                    case HANDLER_MSG_SHARE_ERROR:
                        UIHelper.ToastMessage(RecommendActivity.this, "发生错误,请重新分享！");
                        break;
                }
            }
        };
        return handler;
    }

    public void btnSubmitClick(View v) {
        // Pressing OK on the confirmation alert is what opens the share dialog.
        UIHelper.alertOk(this, "提示", "分享成功后，被推荐人才会增加收益！", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callShareSdk();
                dialog.dismiss();
            }
        });

    }

    private void synchPostRecommendData(final String platform) {
        // If validation fails, an alert is shown and no request is sent, so the completed share is
        // not followed by a submission.
        if (dataValidate()) {
            // Sends a single form field, "phone", holding the field text exactly as typed, without
            // trimming.
            NameValuePair[] nvps = NameValuePairBuilder.newBuilder().add("phone", pageViewHolder.editTextPhone.getText().toString()).array();
            APPHttpRequest.getInstance().syncPOSTRequest("http://www.service.example/mobile/api/public/user/register/recommend", nvps, null, true, new APPHttpRequest.APPHttpRequestCallback() {
                @Override
                public void success(ResultDataModel rdm) {
                    UIHelper.cancleProcessDialog(processDialog);
                    UIHelper.alertOk(RecommendActivity.this, "提示", "推荐成功！", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The flag is set before finishing, so whatever reads it after this
                            // activity closes sees the recommendation as done.
                            isOverRecommend = true;
                            RecommendActivity.this.finish();
                        }
                    });
                }

                @Override
                public void noData(ResultDataModel rdm) {
                    UIHelper.cancleProcessDialog(processDialog);

                }

                @Override
                public void networkNotConnected() {
                    UIHelper.cancleProcessDialog(processDialog);
                    UIHelper.ToastMessage(RecommendActivity.this, R.string.network_not_connected);
                }

                @Override
                public void failure(ResultDataModel rdm) {
                    UIHelper.cancleProcessDialog(processDialog);
                    // The server's error message is shown in a dialog rather than a toast, and the
                    // activity stays open for another try.
                    UIHelper.alertOkCancle(RecommendActivity.this, "提示", "推荐失败:" + rdm.getErrorMsg() + "！");

                }

                @Override
                public void beforeRequest() {
                    // Each POST creates a new dialog; setCancelable(true) overrides the
                    // non-cancelable show() call, so the back key can dismiss it while the request
                    // runs.
                    processDialog = ProgressDialog.show(RecommendActivity.this, null, "正在提交推荐数据,请稍候...", true, false);
                    processDialog.setCancelable(true);
                }
            });
        }
    }

    private boolean dataValidate() {
        boolean valid = true;
        // Only emptiness is checked; any non-empty text, whatever its format, passes.
        if (APPCommonMethod.isEmptyOrNull(pageViewHolder.editTextPhone.getText().toString())) {
            UIHelper.alert(this, "提示", "手机号必须填写!");
            valid = false;
        }

        return valid;
    }

    public void callShareSdk() {
        String detailUrl = "http://www.service.example/qfen/web/sharepage/index?id=297ebe0e4e47510c014e47ad2f700011";
        String title = "趣纷";
        String content = "朋友正在推荐我使用趣纷,你也来玩玩吧!\r\n" + detailUrl + "\r\n";
        // Asset files have no file-system path, so the image is first copied into the cache
        // directory to get a real file for setImagePath.
        File file = AssetsUtils.copyAssets2CacheDir(this, "share_qfb.png", "share_qfb.png");
        String imgPath = file.getAbsolutePath();

        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题，微信、QQ（新浪微博不需要标题）
        oks.setTitle(title);
        // titleUrl是标题的网络链接，仅在人人网和QQ空间使用
        oks.setTitleUrl(detailUrl);
        // text是分享文本，所有平台都需要这个字段
        oks.setText(content);
        // imagePath是图片的本地路径，Linked-In以外的平台都支持此参数
        oks.setImagePath(imgPath);
        // comment是我对这条分享的评论，仅在人人网和QQ空间使用
        oks.setComment(content);
        // url仅在微信（包括好友和朋友圈）中使用
        oks.setUrl(detailUrl);
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite("趣纷");
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl(detailUrl);
        oks.setSilent(false);
        // Share results come back to onComplete, onCancel and onError, which forward them to
        // mHandler for the UI work.
        oks.setCallback(this);
        // 启动分享GUI
        oks.show(RecommendActivity.this);
    }


    @Override
    public void onComplete(Platform pf, int action, HashMap<String, Object> res) {
        UIHelper.cancleProcessDialog(processDialog);
        // Any action other than a share is ignored, including the authorization that onError
        // starts, so only a finished share leads to a submission.
        if (action != Platform.ACTION_SHARE) {
            return;
        }
        String pfName = pf.getName();
        // The platform name is the default code; four known names are swapped for their dictionary
        // codes, and any other name is sent through unchanged.
        String pfType = pfName;
        if("QZone".equals(pfName)){
            pfType = GlobalConstants.DICT_SHARE_PLATFORM.QZone.getDictCode();
        }
        if("WechatMoments".equals(pfName)){
            pfType = GlobalConstants.DICT_SHARE_PLATFORM.WechatMoments.getDictCode();
        }
        if("SinaWeibo".equals(pfName)){
            pfType = GlobalConstants.DICT_SHARE_PLATFORM.SinaWeibo.getDictCode();
        }
        if("QQ".equals(pfName)){
            pfType = GlobalConstants.DICT_SHARE_PLATFORM.QQ.getDictCode();
        }
        // The platform code travels in msg.obj to the HANDLER_MSG_SHARE_COMPLETE branch of the
        // handler.
        Message msg = new Message();
        msg.what = HANDLER_MSG_SHARE_COMPLETE;
        msg.obj = pfType;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onCancel(Platform palt, int action) {
        UIHelper.cancleProcessDialog(processDialog);
        mHandler.sendEmptyMessage(HANDLER_MSG_SHARE_CANCLE);
    }

    @Override
    public void onError(Platform pf, int action, Throwable t) {
        UIHelper.cancleProcessDialog(processDialog);
        mHandler.sendEmptyMessage(HANDLER_MSG_SHARE_ERROR);
        // After a share error, the stored token, token secret, user id and account are cleared and
        // authorization starts again; its later completion reaches onComplete as a non-share
        // action and is ignored.
        pf.getDb().putToken("");
        pf.getDb().putTokenSecret("");
        pf.getDb().putUserId("");
        pf.getDb().removeAccount();
        pf.removeAccount(true);
        pf.authorize();
    }

    public void btnBackClick(View v) {
        this.finish();
    }

    /**
     * Holds the views that the validation and submission code read.
     */
    private class PageViewHolder {
        public EditText editTextPhone;

    }

}
