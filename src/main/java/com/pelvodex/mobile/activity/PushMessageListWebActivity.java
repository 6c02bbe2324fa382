/*
 * Hosts a bundled HTML page in a WebViewExt and gives it a JavaScript bridge, through which the
 * page can open MainActivity for a tapped item or close this activity. initViews builds a
 * PageViewHolder that finds the web view, registers the bridge and then loads the page from the
 * app's assets. Any exception during that setup is caught and reported to the user with a toast
 * instead of crashing the activity.
 */
package com.pelvodex.mobile.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.pelvodex.mobile.R;
import com.pelvodex.mobile.common.GSONTool;
import com.pelvodex.mobile.common.UIHelper;
import com.pelvodex.mobile.model.QfenBPushMsg;
import com.pelvodex.mobile.view.WebViewExt;

public class PushMessageListWebActivity extends BaseActivity {
    private ProgressDialog processDialog;
    private PageViewHolder pageViewHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_message_list_web);
        } catch (Throwable e) {
            // A failure to inflate the layout is only printed; onCreate then returns without a
            // content view.
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    public void initViews() {
        try {
            // The holder is created and initialised together, so webView is set only once init has
            // found the view.
            pageViewHolder = new PageViewHolder();
            pageViewHolder.init();
        } catch (Exception e) {
            UIHelper.cancleProcessDialog(processDialog);
            UIHelper.ToastMessage(this, "数据加载错误，请重试！");
            e.printStackTrace();
        }
    }

    public void addListeners() {
    }

    private class PageViewHolder {
        public WebViewExt webView;

        public void init() {
            webView = (WebViewExt) findViewById(R.id.webView);
            // Gives the web view a reference back to this activity.
            webView.setHolder(PushMessageListWebActivity.this);

            // The bridge is registered before loadUrl so that page scripts can call it from the
            // moment the page loads.
            createJavascriptObjectBridge();

            String url = "file:///android_asset/hybrid/pc_push_message.html";
            webView.loadUrl(url);
        }

        public void createJavascriptObjectBridge() {
            // An anonymous subclass of the web view's inner bridge class; only its
            // @JavascriptInterface methods can be called from page JavaScript.
            WebViewExt.JavascriptObjectBridge jsObjBridge
                    = webView.new JavascriptObjectBridge() {
                @JavascriptInterface
                public void listItemClick(String activityId, String pushMsgJsonStr) {
                    // The item arrives as a JSON string and is parsed into a QfenBPushMsg with
                    // GSONTool; the MainActivity intent is started with no extras.
                    QfenBPushMsg msg = GSONTool.jsonStr2Model(pushMsgJsonStr, QfenBPushMsg.class);

                    Intent intent = new Intent(PushMessageListWebActivity.this, MainActivity.class);
                    startActivity(intent);
                }

                @JavascriptInterface
                public void btnBackClick() {
                    // Lets the page's own back control close the activity.
                    PushMessageListWebActivity.this.finish();
                }

                @JavascriptInterface
                public void refresh() {
                }

            };
            webView.setJavascriptObjectBridge(jsObjBridge);
        }
    }

    private void initData() {

    }


}
