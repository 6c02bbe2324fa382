/*
 * Presents the nearby page, a bundled HTML file, in a pull-to-refresh web view and forwards item
 * taps from its script to a native detail screen. initViews configures the refresh container. It
 * then creates PageViewHolder, which takes the container's web view, binds a JavaScript bridge and
 * loads the asset. Each pull gesture reaches the page after a one-second delay. This bridge
 * exposes only an item-click handler and an empty refresh method.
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

/**
 * 首页 -> 附近
 */
public class MainNeaybyPageFragment extends BaseSlidingFragment implements View.OnClickListener {
    public Context context;
    private ProgressDialog processDialog;
    /**
     * Set in initViews; the delayed refresh runnables use its webView, so they assume initViews
     * already ran.
     */
    private PageViewHolder pageViewHolder;
    private PullToRefreshWebViewExt pullToRefreshWebViewExt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getActivity();
        setContentView(R.layout.fragment_nearby_page);
        initData();
    }

    @Override
    public void initViews() {
        // The refresh container is located first because PageViewHolder.init takes its web view
        // from it.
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
                // After a 1000 ms delay it refreshes the timestamp label, calls the page's
                // pull-down action and completes the refresh, keeping the spinner up for about a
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
                // Identical delay, but only the pull-up action runs and the label is not touched.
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
            // Uses the container's refreshable child as the page's web view.
            webView = (WebViewExt) pullToRefreshWebViewExt.getRefreshableView();
            webView.setHolder(MainNeaybyPageFragment.this);

            // 1.初始化：加载页面数据
            createJavascriptObjectBridge();
            // Loaded after the bridge is bound, so the bridge is attached before this page starts
            // loading.
            String url = "file:///android_asset/hybrid/main_nearby_page.html"; //本地页面
            webView.loadUrl(url);
        }

        /**
         * 创建javascript和安卓之间交互的桥梁
         * Create bridge between javascript and android
         */
        public void createJavascriptObjectBridge() {
            // Throws NullPointerException via requireNonNull if webView is unset. The qualified
            // new binds the bridge to this specific web view.
            WebViewExt.JavascriptObjectBridge jsObjBridge = Objects.requireNonNull(webView).new JavascriptObjectBridge() {

                // Script passes an item id and JSON. The JSON becomes a QfenActivityVO, and both
                // are sent to FjjDetailWebActivity under exhibition_id and activityVO. The web
                // view invokes this on its JavaScript thread.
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

                // Callable from the page but empty, so it has no effect.
                @JavascriptInterface
                public void refresh() {
                }
            };
            // 2.把桥接对象和当前页面绑定到一起
            webView.setJavascriptObjectBridge(jsObjBridge);
        }
    }
}
