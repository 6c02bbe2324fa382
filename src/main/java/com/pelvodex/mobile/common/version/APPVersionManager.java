/*
 * Checks a server for the newest app version and offers to download it. checkDownload sends the
 * request, and its success callback records the check time and versions in preferences. It then
 * compares the server's apkCode with the installed version code and opens a notice dialog when the
 * server's code is higher. Choosing download hands the server record to an APKDownloadMonitor and
 * starts an APPVersionUpdateAsyncTask with the download URL. In automated mode no waiting dialog
 * is shown, and the up-to-date, network and server-failure toasts are suppressed.
 */
package com.pelvodex.mobile.common.version;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.WindowManager;
import android.widget.Toast;

import com.pelvodex.mobile.R;
import com.pelvodex.mobile.common.APPCommonMethod;
import com.pelvodex.mobile.common.UIHelper;
import com.pelvodex.mobile.common.http.APPHttpRequest;
import com.pelvodex.mobile.model.ResultDataModel;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class APPVersionManager {

    /**
     * Filled by the success callback; showNoticeDialog and checkApkVersionCode read it and expect
     * it to be non-null.
     */
    private ApkInfoVO apkInfo;
    //是否是自动升级
    private boolean isAutomated;
    //上下文
    private Context mContext;

    private AlertDialog alertDialog;
    /**
     * Only created for manual checks; it stays null in automated mode.
     */
    private ProgressDialog progressDialog;

    public APPVersionManager(Context context, boolean isAutomated){
        this.mContext = context;
        this.isAutomated = isAutomated;
    }

    public void checkDownload(){
        if(!this.isAutomated){
            // Tapping outside dismisses the waiting dialog but does not cancel the request.
            this.progressDialog = ProgressDialog.show(mContext, "", "请稍后，正在检查更新...");
            this.progressDialog.setCanceledOnTouchOutside(true);
        }
        // Every callback except beforeRequest closes the waiting dialog first.
        APPHttpRequest.getInstance().syncGETRequest("http://www.appvendor.example/mobile/api/public/data/newestApkVersion", false,null, true, new APPHttpRequest.APPHttpRequestCallback() {
            @Override
            public void beforeRequest() { }

            @Override
            public void success(ResultDataModel rdm) {
                UIHelper.cancleProcessDialog(progressDialog);
                apkInfo = rdm.data2Model(ApkInfoVO.class);
                //保存程序更新时间到本地值文件
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                SharedPreferences sharedPreference = mContext.getSharedPreferences("SP_APK_INFO", Context.MODE_PRIVATE);
                int apkVersionCode = IntentUtil.getCurrentVersionCode(mContext);
                String apkVersionName = IntentUtil.getCurrentVersionName(mContext);
                // The update time, the installed version name and the server's version code are
                // stored on every successful check, even when no newer version exists.
                sharedPreference.edit().putString("APK_UPDATE_TIME", sdf.format(new Date()))
                        .putString("APK_VERSION", "V" + apkVersionName)
                        .putString("APK_VERCODE", (apkInfo != null ? APPCommonMethod.string2Integer(apkInfo.apkCode) : apkVersionCode) + "").commit();

                // Example: installed code 12 with server apkCode "13" gives 13 > 12 and shows the
                // notice dialog; "12" leads to the up-to-date toast, but only for manual checks.
                if(apkInfo != null && checkApkVersionCode()) {
                    showNoticeDialog();
                } else {
                    if(!isAutomated){
                        Toast.makeText(mContext, "当前版本是最新版。", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void noData(ResultDataModel rdm) {
                // No data produces no message, even in manual mode.
                UIHelper.cancleProcessDialog(progressDialog);
            }

            @Override
            public void networkNotConnected() {
                UIHelper.cancleProcessDialog(progressDialog);
                if (!isAutomated) {
                    Toast.makeText(mContext, "网络连接不正常。",  Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(ResultDataModel rdm) {
                UIHelper.cancleProcessDialog(progressDialog);
                if (!isAutomated) {
                    Toast.makeText(mContext, "从服务器获取更新数据失败。", Toast.LENGTH_SHORT).show();
                }
            }

        });



    }

    private void showNoticeDialog() {
        StringBuffer sb = new StringBuffer();
        sb.append("版本号：" + apkInfo.apkVersion + "\n")
                .append("文件大小：" + apkInfo.apkSize + "\n")
                .append("更新日志：\n" + apkInfo.apkLog);
        //定义对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setIcon(R.drawable.ic_launcher_72x72)
                .setTitle("版本更新")
                .setMessage(sb.toString());
        builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A new monitor and task are created on each tap, and both use the apkInfo parsed
                // by the last check.
                APKDownloadMonitor apkDownloadMonitor = new APKDownloadMonitor(mContext, apkInfo);
                APPVersionUpdateAsyncTask versionUpdateAsyncTask = new APPVersionUpdateAsyncTask(apkDownloadMonitor);
                versionUpdateAsyncTask.execute(apkInfo.downloadUrl);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog = builder.create();
        // The system alert type lets the dialog show without an Activity context; outside touches
        // do not close it.
        alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        alertDialog.setCanceledOnTouchOutside(false);
        //对话框显示
        alertDialog.show();
    }

    private boolean checkApkVersionCode(){
        int verCode = IntentUtil.getCurrentVersionCode(mContext);
        // Equal codes count as not newer, so only a strictly higher server code offers an update.
        int serverVerCode = APPCommonMethod.string2Integer(apkInfo.apkCode);
        return serverVerCode > verCode;
    }



    /**
     * 获取保存APK的文件路径，目录无法创建时返回空字符串
     */
    public static String getAPKSavePath(){
        // The file name is fixed, so the download and the install step refer to the same path at
        // the external storage root.
        File file = new File(Environment.getExternalStorageDirectory(), "android-qfen.apk");
        File path = file.getParentFile();
        boolean isSuccess = true;
        if (!path.exists()){
            // mkdirs is attempted only when the directory is missing; otherwise the path counts as
            // usable.
            isSuccess = path.mkdirs();
        }
        return isSuccess ? file.getAbsolutePath() : "";
    }

}
