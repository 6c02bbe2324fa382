/*
 * Shows a bundled HTML page in a pull-to-refresh web view and connects the page's script to native
 * navigation. initViews sets up the refresh container first. PageViewHolder then takes the
 * container's inner web view, registers a JavaScript bridge on it and only afterwards loads the
 * asset page. Pull gestures reach the page after a one-second delay. Bridge calls either open
 * FjjDetailWebActivity for a list item or swap the main activity's centre fragment.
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

public class MainLotteryPageFragment extends BaseSlidingFragment implements View.OnClickListener {
    public Context context;
    private ProgressDialog processDialog;
    /**
     * Created in initViews; the delayed refresh runnables read its webView, so they depend on
     * initViews having run first.
     */
    private PageViewHolder pageViewHolder;
    private PullToRefreshWebViewExt pullToRefreshWebViewExt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getActivity();
        setContentView(R.layout.fragment_lottery_page);
        initData();
    }

    @Override
    public void initViews() {
        // The container has to be found first because PageViewHolder.init dereferences it to get
        // the web view.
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
        pullToRefreshWebViewExt.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshWebViewExt.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<WebViewExt>() {
            /**
             * 下拉时触发
             */
            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<WebViewExt> refreshView) {
                // After 1000 ms the runnable stamps the current time on the header, triggers the
                // page's pull-down action and ends the refresh in the same step, so the spinner
                // shows for about one second.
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
                // Same one-second delay as the pull-down path, but the last-updated label is left
                // unchanged.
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
            webView = (WebViewExt) findViewById(R.id.webView);
            // The second assignment wins, so the web view used is the one inside the
            // pull-to-refresh container.
            webView = (WebViewExt) pullToRefreshWebViewExt.getRefreshableView();
            webView.setHolder(MainLotteryPageFragment.this);

            // 1.初始化：加载页面数据
            createJavascriptObjectBridge();
            // The bridge is attached before loadUrl, so it is already in place when the asset page
            // begins loading.
            String url = "file:///android_asset/hybrid/main_lottery_page.html"; //本地页面
            webView.loadUrl(url);
        }

        /**
         * 创建javascript和安卓之间交互的桥梁
         * Create bridge between javascript and android
         */
        public void createJavascriptObjectBridge() {
            // The qualified new makes the bridge an inner instance of this particular web view;
            // requireNonNull throws NullPointerException if webView is still unassigned.
            WebViewExt.JavascriptObjectBridge jsObjBridge = Objects.requireNonNull(webView).new JavascriptObjectBridge() {

                // Script passes an item id and its JSON. The JSON is parsed into QfenActivityVO,
                // and both values are sent to FjjDetailWebActivity as the extras exhibition_id and
                // activityVO. The web view calls such methods on its JavaScript thread, not the
                // main thread.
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
                    getFragmentActivity(MainActivity.class).switchCenterFragment(MainPageFragment1.class);
                }

                // Exposed to the page but empty, so calls from script have no effect.
                @JavascriptInterface
                public void refresh() {
                }
            };
            // 2.把桥接对象和当前页面绑定到一起
            webView.setJavascriptObjectBridge(jsObjBridge);
        }
    }
}
