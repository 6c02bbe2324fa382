// Stand-in for the ShareSDK one-click share UI (cn.sharesdk.onekeyshare.OnekeyShareTheme): the look
// of the platform list, as an AlertDialog theme.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;

public enum OnekeyShareTheme {
    CLASSIC(AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

    final int dialogTheme;

    OnekeyShareTheme(int dialogTheme) {
        this.dialogTheme = dialogTheme;
    }
}
