/*
 * Shows the user agreement by loading a fixed web page into a WebView. The BaseActivity hook
 * initViews creates the view holder. initData, called from onCreate after setContentView, binds
 * the holder's views, then configures and loads the WebView, so it depends on initViews having
 * already run. A back handler closes the screen.
 */
package com.pelvodex.mobile.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.pelvodex.mobile.R;

@SuppressLint("NewApi")
public class UserProtocolActivity extends BaseActivity {

    private PageViewHolder pageViewHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_protocol_activity);
        this.initData();
    }

    //region 初始化数据
    private  void initData(){
        // pageViewHolder is null here unless initViews has already run, and this call would then
        // throw a NullPointerException.
        pageViewHolder.init(this);
    }
    //endregion

    //region base
    @Override
    public void initViews() {
        pageViewHolder = new PageViewHolder();
    }

    @Override
    public void addListeners() {

    }
    //endregion

    //region holder
    private class PageViewHolder{
        public WebView webView;
        public ProgressBar progressBar;

        public void init(Activity activity){
            // With a null activity nothing is bound and no page is loaded.
            if(activity != null){
                webView = (WebView)activity.findViewById(R.id.webView);
                progressBar = (ProgressBar)activity.findViewById(R.id.progressBar);
                // Matches the 0 to 100 scale that WebView uses for page-load progress.
                progressBar.setMax(100);

                this.initWebView();
            }
        }

        public void initWebView(){
            //设置支持javascript脚本
            WebSettings webSettings = webView.getSettings();
            webSettings.setDefaultTextEncodingName("UTF-8");
            webSettings.setDisplayZoomControls(true);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setSupportZoom(false);
            webSettings.setBuiltInZoomControls(false);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            // Wide viewport together with overview mode scales the page to fit the screen width.
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);


            //水平不显示小方块
            webView.setHorizontalScrollBarEnabled(false);
            //垂直不显示小方块
            webView.setVerticalScrollBarEnabled(false);
            webView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Returning true consumes the long press, so no text selection or context menu
                    // appears.
                    return true;
                }
            });

            // A plain WebViewClient keeps link navigation inside this WebView instead of handing
            // it to an external browser.
            webView.setWebViewClient(new WebViewClient());

            String htmlUrl = "http://www.appsite.example/web/hybrid/user_protocol.html";
            webView.loadUrl(htmlUrl);
        }
    }
    //endregion

    //region 按钮点击
    public void btnBackClick(View view){
        finish();
    }
    //endregion

}
