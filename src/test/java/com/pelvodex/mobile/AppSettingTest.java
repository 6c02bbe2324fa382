/*
 * Exercises the settings screen: cache size and clearing, the version check, the APK download and
 * the install intent. Results arrive after the clicks, through background requests, dialogs and
 * toasts. The helpers therefore poll with waitFor, which idles the main looper between checks. For
 * the update test, the installed package and the archive at the APK save path get the same package
 * name and signature, so the downloaded file passes as a build of this app. Its dialogs come in a
 * fixed order: the start-up offer, the settings notice, then progress. Each is awaited as newer
 * than the one before.
 */
package com.pelvodex.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.widget.TextView;

import com.pelvodex.mobile.activity.AppSettingActivity;
import com.pelvodex.mobile.common.version.APKDownloadMonitor;
import com.pelvodex.mobile.common.version.APPVersionManager;
import com.pelvodex.mobile.common.version.APPVersionUpdateAsyncTask;
import com.pelvodex.mobile.common.version.ApkInfoVO;
import com.pelvodex.mobile.mgr.AppContext;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** App settings (cache, version check, APK download and install). */
@RunWith(RobolectricTestRunner.class)
public class AppSettingTest extends AppTestSupport {

    /**
     * Builds the screen up to resumed, so each call reads the cache size and version label as they
     * are at that moment.
     */
    private static AppSettingActivity openSettings() {
        return Robolectric.buildActivity(AppSettingActivity.class).setup().get();
    }

    private static String text(AppSettingActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** waits for a dialog titled title shown after previous */
    private static AlertDialog awaitDialog(final AlertDialog previous, final String title) throws Exception {
        // Two dialogs in a row share the title 版本更新. Without the d != previous check, waiting for
        // the second would return the first at once.
        waitFor(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d != previous && title.equals(String.valueOf(shadowOf(d).getTitle()));
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void awaitToast(final String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void cacheSizeShownAndCleared() throws Exception {
        AppContext app = AppContext.getInstance();
        // A 4096-byte saved object plus an 8192-byte file in the cache dir make the shown size
        // non-zero. Clearing must remove both.
        app.saveObject(new byte[4096], "PUSH_MESSAGE_page1");
        File image = new File(app.getCacheDir(), "image.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[8192]);
        }
        AppSettingActivity settings = openSettings();
        assertNotEquals("0KB", text(settings, R.id.asa_cache));

        settings.findViewById(R.id.rl_as_clear_cache).performClick();
        // The confirm dialog is shown within the click itself, so it can be read without waiting.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定清除缓存吗?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Clearing finishes later than the click; the label reaching 0KB marks its end.
        waitFor(() -> "0KB".equals(text(settings, R.id.asa_cache)));
        assertFalse(image.exists());
        assertNull(app.readObject("PUSH_MESSAGE_page1"));
    }

    @Test
    public void updateFoundDownloadedAndInstallStarted() throws Exception {
        // The right menu's item 6 is opened by a signed-in user.
        signIn(USER);
        // Robolectric's package manager cannot read the stand-in archive: it is registered as a
        // build of this app signed with the installed app's key
        Context context = AppContext.getInstance();
        PackageManager pm = context.getPackageManager();
        Signature key = new Signature("0a1b2c3d");
        // The installed package and the archive registered below carry the same key, so the
        // signature comparison after download matches.
        shadowOf(pm).getInternalMutablePackageInfo(context.getPackageName()).signatures = new Signature[] { key };
        PackageInfo archive = new PackageInfo();
        archive.packageName = context.getPackageName();
        archive.signatures = new Signature[] { key };
        shadowOf(pm).setPackageArchiveInfo(APPVersionManager.getAPKSavePath(), archive);

        // the home page's start-up check offers version 2 (installed: 1)
        Intent intent = rightMenuClick(6);
        AlertDialog startup = awaitDialog(null, "版本更新");
        // The negative button dismisses the start-up offer without downloading, leaving the
        // settings path to start the download.
        startup.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        AppSettingActivity settings = Robolectric.buildActivity(AppSettingActivity.class, intent).setup().get();
        // The label reads 版本有更新 because the server offers version 2 while version 1 is installed.
        assertEquals("版本有更新", text(settings, R.id.asa_version_check));
        settings.findViewById(R.id.rl_version_check).performClick();
        AlertDialog notice = awaitDialog(startup, "版本更新");
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button starts the download, shown in a progress dialog with its own title.
        AlertDialog progress = awaitDialog(notice, "正在更新版本");

        // The install intent is started only once the download has ended. peekNextStartedActivity
        // leaves it queued, so getNextStartedActivity still returns it.
        waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
        Intent install = shadowOf(settings).getNextStartedActivity();
        assertEquals("进度：100%", ((TextView) progress.findViewById(R.id.progressCount_text)).getText().toString());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        Uri uri = install.getData();
        // The APK is shared as a content URI under the app's FileProvider authority, with a read
        // grant, so the installer can open it.
        assertEquals("content", uri.getScheme());
        assertEquals("com.pelvodex.mobile.fileProvider", uri.getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        File apk = new File(APPVersionManager.getAPKSavePath());
        assertTrue(apk.length() > 0);
        // Opening the URI through the ContentResolver shows the provider maps it to the saved
        // file: both sizes must match.
        try (ParcelFileDescriptor fd = context.getContentResolver().openFileDescriptor(uri, "r")) {
            assertEquals(apk.length(), fd.getStatSize());
        }
    }

    @Test
    public void noUpdateWhenInstalledIsNewest() throws Exception {
        Context context = AppContext.getInstance();
        // Setting the installed versionCode to 2 matches the version the server offers, so the
        // check reports the newest version.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionCode = 2;
        AppSettingActivity settings = openSettings();
        settings.findViewById(R.id.rl_version_check).performClick();
        awaitToast("当前版本是最新版。");
        // A fresh screen shows the installed version name instead of the update notice.
        assertEquals("V1.0", text(openSettings(), R.id.asa_version_check));
    }

    @Test
    public void downloadFailureReported() throws Exception {
        AppSettingActivity settings = openSettings();
        ApkInfoVO info = new ApkInfoVO();
        info.apkCode = "2";
        info.downloadUrl = "http://www.appvendor.example/fileserver/apk/missing.apk";
        // Runs the download task directly with a URL the server answers with 404; the monitor
        // reports to this settings screen.
        new APPVersionUpdateAsyncTask(new APKDownloadMonitor(settings, info)).execute(info.downloadUrl);
        awaitToast("下载失败(HTTP 404)!");
        // A failed download starts no install.
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void versionCheckOffline() throws Exception {
        Context context = AppContext.getInstance();
        // A null active network makes the check report the connection as broken.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AppSettingActivity settings = openSettings();
        settings.findViewById(R.id.rl_version_check).performClick();
        awaitToast("网络连接不正常。");
        // The latest alert dialog exists but is no longer showing once the offline toast has
        // appeared.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
