/*
 * Displays a bundled money-making HTML page in a pull-to-refresh web view and lets that page's
 * script drive native navigation. initViews first finds and configures the refresh container. It
 * then builds PageViewHolder, which reads the container's web view, binds a JavaScript bridge to
 * it and loads the asset page. Pull-down and pull-up gestures are forwarded to the page after one
 * second. The bridge opens FjjDetailWebActivity for a tapped item or switches the main activity's
 * centre fragment.
 */
package com.pelvodex.mobile.activity.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Button;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.pelvodex.mobile.R;
import com.pelvodex.mobile.activity.FjjDetailWebActivity;
import com.pelvodex.mobile.activity.MainActivity;
import com.pelvodex.mobile.activity.base.BaseSlidingFragment;
import com.pelvodex.mobile.common.GSONTool;
import com.pelvodex.mobile.common.UIHelper;
import com.pelvodex.mobile.model.QfenActivityVO;
import com.pelvodex.mobile.view.PullToRefreshWebViewExt;
import com.pelvodex.mobile.view.WebViewExt;

import java.util.Date;
import java.util.Objects;

public class MainMakeMoneyPageFragment extends BaseSlidingFragment implements View.OnClickListener {
    public Context context;
    private ProgressDialog processDialog;
    /**
     * Assigned in initViews and read by the delayed refresh runnables, which therefore require
     * initViews to have completed.
     */
    private PageViewHolder pageViewHolder;
    private PullToRefreshWebViewExt pullToRefreshWebViewExt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getActivity();
        setContentView(R.layout.fragment_make_money_page);
        initData();
    }

    @Override
    public void initViews() {
        // initPullToRefreshView must precede PageViewHolder.init, which reads
        // pullToRefreshWebViewExt and would otherwise fail on null.
        try {
            initPullToRefreshView();
            pageViewHolder = new PageViewHolder();
            pageViewHolder.init();
            getFragmentActivity(MainActivity.class).selectedTabButton = (Button) findViewById(R.id.tab1);
        } catch (Exception e) {
            UIHelper.cancleProcessDialog(processDialog);
            UIHelper.ToastMessage(getActivity(), "数据加载错误，请重试！");
            e.printStackTrace();
        }
    }

    @Override
    public void addListeners() {

    }

    /**
     * 初始化下拉列表
     * Initialize down pull list
     */
    private void initPullToRefreshView() {
        pullToRefreshWebViewExt = (PullToRefreshWebViewExt) findViewById(R.id.pullToRefreshWebViewExt);
        // BOTH turns on both gestures; each one is routed to its own callback below.
        pullToRefreshWebViewExt.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshWebViewExt.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<WebViewExt>() {
            /**
             * 下拉时触发
             */
            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<WebViewExt> refreshView) {
                // Waits 1000 ms, then updates the last-updated label, triggers the page's
                // pull-down action and dismisses the spinner, so it is visible for roughly one
                // second.
                refreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("更新于:" + new Date().toLocaleString());
                        pageViewHolder.webView.execJavascriptPullDownAction();
                        refreshView.onRefreshComplete();
                    }
                }, 1000);
            }

            /**
             * 上拉时触发
             */
            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<WebViewExt> refreshView) {
                // Uses the same one-second delay but skips the timestamp label.
                refreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageViewHolder.webView.execJavascriptPullUpAction();
                        refreshView.onRefreshComplete();
                    }
                }, 1000);
            }
        });
    }

    private void initData() {

    }

    // 当Fragment重新成为顶层时调用
    // Called when the fragment becomes the top level
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
    }

    @Override
    public void onClick(View v) {

    }

    private class PageViewHolder {
        public WebViewExt webView;

        public void init() {
            // The web view is the refreshable child of the container, not a separately looked-up
            // view.
            webView = (WebViewExt) pullToRefreshWebViewExt.getRefreshableView();
            webView.setHolder(MainMakeMoneyPageFragment.this);

            // 初始化：加载页面数据
            createJavascriptObjectBridge();
            // Loaded only after the bridge is set, so the bridge is attached before the page
            // starts loading.
            String url = "file:///android_asset/hybrid/main_make_money_page.html"; //本地页面
            webView.loadUrl(url);
        }

        /**
         * 创建javascript和安卓之间交互的桥梁
         * Create bridge between javascript and android
         */
        public void createJavascriptObjectBridge() {
            // requireNonNull throws NullPointerException if webView was not assigned. The
            // qualified new ties the bridge to this exact web view instance.
            WebViewExt.JavascriptObjectBridge jsObjBridge = Objects.requireNonNull(webView).new JavascriptObjectBridge() {

                // Receives an item id and its JSON from script. The JSON is parsed into
                // QfenActivityVO, and both values go to FjjDetailWebActivity as exhibition_id and
                // activityVO. The web view runs bridge methods on its own JavaScript thread.
                @JavascriptInterface
                public void listItemClick(String activityId, String activityVOJsonStr) {
                    QfenActivityVO vo = GSONTool.jsonStr2Model(activityVOJsonStr, QfenActivityVO.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("exhibition_id", activityId);
                    bundle.putSerializable("activityVO", vo);

                    Intent intent = new Intent(getActivity(), FjjDetailWebActivity.class);
                    intent.putExtras(bundle);
                    getActivity().startActivity(intent);
                }

                @JavascriptInterface
                public void leftMenuClick() {
                    // Replaces the main activity's centre content with MainPageFragment1.
                    getFragmentActivity(MainActivity.class).switchCenterFragment(MainPageFragment1.class);
                }

                // Exposed to script but has no body, so page calls do nothing.
                @JavascriptInterface
                public void refresh() {
                }
            };
            // 把桥接对象和当前页面绑定到一起
            webView.setJavascriptObjectBridge(jsObjBridge);
        }
    }
}
