/*
 * Shows a progress dialog for an update download, reacts to progress and completion callbacks, and
 * installs the downloaded package. onPrepareDownload must run first, because it creates the
 * dialog, text and progress views that onChangeProgress writes to. On success, onCompleted records
 * the update in preferences, resets the first-start flag and the cache, and checks that the
 * package file exists and carries the same package name and signatures as the running app. It then
 * launches the system installer and ends this process. The cancel button only raises a flag that
 * callers read through isCancel.
 */
package com.pelvodex.mobile.common.version;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvodex.mobile.R;
import com.pelvodex.mobile.common.APPCommonMethod;
import com.pelvodex.mobile.common.UIHelper;
import com.pelvodex.mobile.common.cache.APPCacheManager;
import com.pelvodex.mobile.mgr.AppContext;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;

public class APKDownloadMonitor
{
    private LayoutInflater inflater;
    /**
     * Set to true once the user presses the dialog's cancel button; nothing in this class sets it
     * back to false.
     */
    private boolean interceptFlag = false;
    private ApkInfoVO apkInfo;
    //上下文
    private Context mContext;
    private AlertDialog downloadDialog;
    private TextView textView;
    private ProgressBar progressView;

    public APKDownloadMonitor(Context context, ApkInfoVO apkInfo)
    {
        this.mContext = context;
        this.apkInfo = apkInfo;
        this.inflater = LayoutInflater.from(context);
    }


    /**
     * Reports only whether the user cancelled; the download is not stopped here, so whatever
     * drives the download has to poll this.
     */
    public boolean isCancel()
    {
        return interceptFlag;
    }

    /**
     * Requires onPrepareDownload to have run, otherwise both views are still null; progress is a
     * percentage, e.g. 40 shows "进度：40%".
     */
    public void onChangeProgress(int progress)
    {
        progressView.setProgress(progress);
        textView.setText("进度：" + progress + "%");
    }

    /**
     * The dialog is dismissed in both cases; on failure msg is only shown as a short toast and no
     * file is touched.
     */
    public void onCompleted(boolean isSuccess, String msg)
    {
        if(downloadDialog != null){
            downloadDialog.dismiss();
        }
        if(isSuccess){
            // Preferences are written before installApk, because a successful install path ends
            // the process.
            saveApkInfo();
            installApk();
        }else{
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void onPrepareDownload(){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setIcon(R.drawable.ic_launcher_72x72).setTitle("正在更新版本");
        View view = inflater.inflate(R.layout.apk_update_progress, null);
        textView = (TextView) view.findViewById(R.id.progressCount_text);
        textView.setText("进度：0");
        progressView = (ProgressBar) view.findViewById(R.id.progressbar);
        builder.setView(view);
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int id)
                    {
                        interceptFlag = true;
                        dialog.dismiss();
                    }
                });
        downloadDialog = builder.create();
        downloadDialog.setCanceledOnTouchOutside(false);
        // As a system alert window, the dialog can appear even when mContext is not an Activity.
        downloadDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        downloadDialog.show();
    }

    private void saveApkInfo(){
        // Stores the same three keys as the update check in APPVersionManager; the version name is
        // the one currently installed, while the version code is the server's apkCode parsed to an
        // integer.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        SharedPreferences sharedPreference = mContext.getSharedPreferences("SP_APK_INFO", Context.MODE_PRIVATE);
        String apkVersionName = IntentUtil.getCurrentVersionName(mContext);
        sharedPreference.edit()
                .putString("APK_UPDATE_TIME", sdf.format(new Date()))
                .putString("APK_VERSION", "V" + apkVersionName)
                .putString("APK_VERCODE", APPCommonMethod.string2Integer(apkInfo.apkCode) + "").commit();
    }


    private void installApk(){
        try
        {
            // Runs before the file checks, so the first-start flag and cache clearing happen even
            // when installation is then refused.
            versionDataUpdate();
            String fileName = APPVersionManager.getAPKSavePath();
            File file = new File(fileName);
            if(!file.exists()) {
                UIHelper.ToastMessage(mContext, "安装包不存在,无法安装!");
            } else if(!isSignedAsCurrentApp(file)) {
                file.delete();
                UIHelper.ToastMessage(mContext, "安装包校验失败,无法安装!");
            } else {
                Intent i = new Intent(Intent.ACTION_VIEW);
                // Data and flags are set for any context. Starting an activity from outside an
                // Activity (e.g. the application context) needs FLAG_ACTIVITY_NEW_TASK.
                    // 由于没有在Activity环境下启动Activity,设置下面的标签
                    if (Build.VERSION.SDK_INT >= 24) { //判读版本是否在7.0以上
                        //参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致   参数3  共享的文件
                        i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                        Uri apkUri =  FileProvider.getUriForFile(mContext, "com.pelvodex.mobile.fileProvider", file);
                        i.setDataAndType(apkUri, "application/vnd.android.package-archive");
                    } else {
                        // Below API 24 a plain file URI is handed to the installer, without a
                        // read-permission grant.
                        i.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                mContext.startActivity(i);
                // The process is killed straight after starting the installer, so nothing after
                // this call runs in this app.
                android.os.Process.killProcess(android.os.Process.myPid());
            }

        }catch(Throwable ex){
            // Any failure, including the NameNotFoundException from the signature check, is only
            // printed; the user sees no message.
            ex.printStackTrace();
        }
    }


    /**
     * Returns true only when the archive parses, has at least one signature, declares this app's
     * package name, and has a signature set equal to the installed app's; order and duplicates are
     * ignored because both sides become HashSets.
     */
    private boolean isSignedAsCurrentApp(File file) throws PackageManager.NameNotFoundException
    {
        PackageManager pm = mContext.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !mContext.getPackageName().equals(archive.packageName)) {
            return false;
        }
        PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
        if (installed.signatures == null || installed.signatures.length == 0) {
            return false;
        }
        return new HashSet<>(Arrays.asList(archive.signatures))
                .equals(new HashSet<>(Arrays.asList(installed.signatures)));
    }


    private void versionDataUpdate()
    {
        try
        {
            SharedPreferences sharedPreference = mContext.getSharedPreferences("SP_APP_CONFIG", Context.MODE_PRIVATE);
            // Marks SP_APP_FIRST_START as true again before the cache is cleared; errors from
            // either step are only printed.
            sharedPreference.edit().putBoolean("SP_APP_FIRST_START", true).commit();

            APPCacheManager.clearAllCache(AppContext.getInstance());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
