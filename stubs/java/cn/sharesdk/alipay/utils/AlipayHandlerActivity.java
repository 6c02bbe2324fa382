// Stand-in for the ShareSDK sharing/sign-in SDK (cn.sharesdk.alipay.utils.AlipayHandlerActivity):
// entry screen for replies of the Alipay share app. No such app answers here, so it closes at once.
package cn.sharesdk.alipay.utils;

import android.app.Activity;
import android.os.Bundle;

public class AlipayHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
