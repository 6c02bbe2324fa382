/*
 * Shows a bundled HTML page in a WebViewExt for a user who is not yet approved. A JavaScript
 * bridge lets the page close the screen or switch to AccountSettingWebActivity. When initViews
 * runs, it builds the page holder, attaches the bridge, then loads the page, and any failure there
 * ends in an error toast. The stored user is reloaded from preferences on every resume.
 */
package com.pelvodex.mobile.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.pelvodex.mobile.R;
import com.pelvodex.mobile.common.ActivityHelper;
import com.pelvodex.mobile.common.UIHelper;
import com.pelvodex.mobile.model.QfenUser;
import com.pelvodex.mobile.service.PreferencesService;
import com.pelvodex.mobile.view.WebViewExt;

public class ApproveNotWebActivity extends BaseActivity {
    public Context context;

    private ProgressDialog processDialog;

    private PageViewHolder pageViewHolder;

    private PreferencesService prefercesService;

    private QfenUser qfenUser;

    /* (non-Javadoc)
     * @see com.pelvodex.mobile.activity.BaseActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.approve_not_activity_web);
        // Without a login the method returns early; the view setup happens only through initViews.
        boolean isLogined = super.userLoginPrompt();
        if (!isLogined) {
            return;
        }

    }

    /**
     * Reloading on each resume means that returning from another screen picks up any user data it
     * saved.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    @Override
    public void initViews() {
        // Any exception during web view setup is caught, the progress dialog is closed and an
        // error toast is shown instead of crashing.
        try {
            pageViewHolder = new PageViewHolder();
            pageViewHolder.init();
        } catch (Exception e) {
            UIHelper.cancleProcessDialog(processDialog);
            UIHelper.ToastMessage(ApproveNotWebActivity.this, "数据加载错误，请重试！");
            e.printStackTrace();
        }
    }

    /**
     * 设置个人账户相关信息
     */
    public void initData() {
        prefercesService = new PreferencesService(this);
        qfenUser = prefercesService.getQfenUserPreferences();
    }

    @Override
    public void addListeners() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Only successful results reach the base class handler.
        if (resultCode == RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private class PageViewHolder {
        public WebViewExt webView;

        public void init() {
            webView = (WebViewExt) findViewById(R.id.webView);
            webView.setHolder(ApproveNotWebActivity.this);

            // The bridge is attached before loadUrl so the page's scripts can reach it as soon as
            // the page loads.
            createJavascriptObjectBridge();

            String url =
                    "file:///android_asset/hybrid/pc_not_approve.html";
            webView.loadUrl(url);
        }

        public void createJavascriptObjectBridge() {
            WebViewExt.JavascriptObjectBridge jsObjBridge =
                    webView.new JavascriptObjectBridge() {

                        // The JavascriptInterface annotation is what lets the page's JavaScript
                        // call these methods on recent Android versions.
                        @JavascriptInterface
                        public void btnBackClick() {
                            ApproveNotWebActivity.this.finish();
                        }

                        @JavascriptInterface
                        public void btnApproveClick() {
                            // Called from the page's approve button to open
                            // AccountSettingWebActivity.
                            ActivityHelper.switchActivityByReorder2Front(
                                    ApproveNotWebActivity.this,
                                    AccountSettingWebActivity.class,
                                    true);
                        }

                        @JavascriptInterface
                        public void refresh() {

                        }
                    };
            webView.setJavascriptObjectBridge(jsObjBridge);
        }
    }
}
