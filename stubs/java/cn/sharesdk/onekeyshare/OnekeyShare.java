// Stand-in for the ShareSDK one-click share UI (cn.sharesdk.onekeyshare.OnekeyShare): shows the
// platforms in an AlertDialog list and reports the user's choice to the PlatformActionListener.
// No network: the chosen platform is signed in locally and the share counts as done.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

public class OnekeyShare {

    private final HashMap<String, Object> params = new HashMap<String, Object>();
    private PlatformActionListener callback;
    private OnekeyShareTheme theme;
    private boolean dialogMode;

    public void disableSSOWhenAuthorize() {
        params.put("disableSSO", Boolean.TRUE);
    }

    public void setTitle(String title) {
        params.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        params.put("titleUrl", titleUrl);
    }

    public void setText(String text) {
        params.put("text", text);
    }

    public void setImagePath(String imagePath) {
        params.put("imagePath", imagePath);
    }

    public void setImageUrl(String imageUrl) {
        params.put("imageUrl", imageUrl);
    }

    public void setComment(String comment) {
        params.put("comment", comment);
    }

    public void setUrl(String url) {
        params.put("url", url);
    }

    public void setSite(String site) {
        params.put("site", site);
    }

    public void setSiteUrl(String siteUrl) {
        params.put("siteUrl", siteUrl);
    }

    public void setSilent(boolean silent) {
        params.put("silent", Boolean.valueOf(silent));
    }

    public void setTheme(OnekeyShareTheme theme) {
        this.theme = theme;
    }

    /** Shows the list as a centred dialog instead of a sheet at the bottom of the screen. */
    public void setDialogMode() {
        dialogMode = true;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    /** Lets the user pick a platform; may be called from any thread, the dialog runs on the main one. */
    public void show(final Context context) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showDialog(context);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showDialog(context);
                }
            });
        }
    }

    private void showDialog(Context context) {
        final String[] names = platformNames();
        AlertDialog.Builder builder = theme == null ? new AlertDialog.Builder(context)
                : new AlertDialog.Builder(context, theme.dialogTheme);
        builder.setTitle("分享到");
        builder.setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                share(ShareSDK.getPlatform(names[which]));
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (callback != null) {
                    // No platform was chosen.
                    callback.onCancel(null, Platform.ACTION_SHARE);
                }
            }
        });
        AlertDialog dialog = builder.create();
        if (!dialogMode && dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        dialog.show();
    }

    private static String[] platformNames() {
        return new String[] { SinaWeibo.NAME, QZone.NAME, QQ.NAME, WechatMoments.NAME };
    }

    /** Reports the share on the chosen platform: an error when there is nothing to share. */
    private void share(Platform platform) {
        if (callback == null) {
            return;
        }
        if (isBlank("text") && isBlank("title") && isBlank("url") && isBlank("imagePath") && isBlank("imageUrl")) {
            callback.onError(platform, Platform.ACTION_SHARE, new IllegalStateException("nothing to share"));
            return;
        }
        // Sign in locally, as a share on a real platform would.
        platform.authorize();
        HashMap<String, Object> res = new HashMap<String, Object>(params);
        res.put("platform", platform.getName());
        callback.onComplete(platform, Platform.ACTION_SHARE, res);
    }

    private boolean isBlank(String key) {
        Object v = params.get(key);
        return v == null || v.toString().trim().length() == 0;
    }
}
