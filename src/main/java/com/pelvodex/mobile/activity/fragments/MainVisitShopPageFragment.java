/*
 * Shows the visit-shop page as a pull-to-refresh web view that loads a bundled HTML page and
 * exposes a small JavaScript bridge. initViews first finds the pull-to-refresh widget, then
 * creates a PageViewHolder that takes its inner web view, installs the bridge and loads the page.
 * The refresh listener and the bridge both reach the web view through pageViewHolder. Pull
 * gestures run the page's pull-down or pull-up JavaScript after a one-second delay. The page can
 * open the detail screen for a list item or send MainActivity's center back to MainPageFragment1.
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

/**
 * 参观
 */
public class MainVisitShopPageFragment extends BaseSlidingFragment implements View.OnClickListener {

    public Context context;

    private ProgressDialog processDialog;


    /**
     * Set in initViews. The refresh callbacks use its web view, so pulls depend on initViews
     * having finished.
     */
    private PageViewHolder pageViewHolder;


    /**
     * Looked up in initPullToRefreshView, and PageViewHolder.init takes the web view from it.
     */
    private PullToRefreshWebViewExt pullToRefreshWebViewExt;


    /**
     * 创建fragment
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        context = this.getActivity();

        // initViews finds the pull-to-refresh widget and the tab1 button by id in this layout.
        setContentView(R.layout.fragment_visit_shop_page);

        initData();

        return;
    }


    /**
     * 初始化页面控件
     */
    @Override
    public void initViews() {
        try {
            // This must run before PageViewHolder.init, which reads the web view from
            // pullToRefreshWebViewExt.
            this.initPullToRefreshView();

            //create new PageViewHolder
            pageViewHolder = new PageViewHolder();
            pageViewHolder.init();

            MainActivity mainActivity = this.getFragmentActivity(MainActivity.class);
            // Sets tab1 as the selected tab, the same button the home fragment marks.
            mainActivity.selectedTabButton = (Button) this.findViewById(R.id.tab1);
        } catch (Exception e) {
            // Any failure while building the page becomes a toast instead of leaving initViews.
            UIHelper.cancleProcessDialog(processDialog);
            UIHelper.ToastMessage(this.getActivity(), "数据加载错误，请重试！");
            e.printStackTrace();
        }
    } //end initViews


    /**
     * 处理事件监听即业务
     */
    @Override
    public void addListeners() {

        return;

    }


    /*****
     *
     * 初始化PUllToRefreshView
     */
    private void initPullToRefreshView() {
        pullToRefreshWebViewExt = (PullToRefreshWebViewExt) this.findViewById(R.id.pullToRefreshWebViewExt);
        //set mode
        pullToRefreshWebViewExt.setMode(PullToRefreshBase.Mode.BOTH);
        //设置监听事件
        pullToRefreshWebViewExt.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<WebViewExt>() {
            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<WebViewExt> refreshView) {
                // Unlike the home fragment, pull-down here runs the page's action before closing
                // the header. Both steps follow the label update after one second.
                refreshView.postDelayed(new Runnable() {
                    public void run() {
                        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("更新于:" + new Date().toLocaleString());

                        //call js 执行下拉刷新
                        pageViewHolder.webView.execJavascriptPullDownAction();

                        refreshView.onRefreshComplete();
                    }
                }, 1000);
            }

            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<WebViewExt> refreshView) {
                // Pull-up runs the page's pull-up action, then closes the footer, with no label
                // change.
                refreshView.postDelayed(new Runnable() {
                    public void run() {
                        //call js 执行上拉刷新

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


    /**
     * 显示与隐藏
     */
    @Override
    public void onHiddenChanged(boolean hidden) {

    }


    /******
     * 页面控件
     */
    private class PageViewHolder {


        public WebViewExt webView;

        public PageViewHolder() {

        }

        public void init() {

            webView = pullToRefreshWebViewExt.getRefreshableView();
            // Links the web view to this fragment before the bridge is made and the page is
            // loaded.
            webView.setHolder(MainVisitShopPageFragment.this);

            //create jsObject adapter
            createJavascriptObjectBridge();

            //load html
            String resHTML = "file:///android_asset/hybrid/main_visit_shop_page.html";
            // The bridge is installed just before, so it is in place before the bundled visit-shop
            // page starts loading.
            webView.loadUrl(resHTML);
        }

        public void createJavascriptObjectBridge() {
            //当前活动
            WebViewExt.JavascriptObjectBridge jsObjBridge = webView.new JavascriptObjectBridge() {
                @JavascriptInterface
                public void listItemClick(String activityId, String activityVOJsonStr) {
                    // The JSON becomes the serialized activityVO extra, and the separate id
                    // argument becomes exhibition_id.
                    QfenActivityVO vo = GSONTool.jsonStr2Model(activityVOJsonStr, QfenActivityVO.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("exhibition_id", activityId);
                    bundle.putSerializable("activityVO", vo);
                    Intent intent = new Intent(MainVisitShopPageFragment.this.getActivity(), FjjDetailWebActivity.class);
                    intent.putExtras(bundle);
                    MainVisitShopPageFragment.this.getActivity().startActivity(intent);
                }


                /**
                 * 跳转到首页
                 */
                @Override
                @JavascriptInterface
                public void leftMenuClick() {
                    // Overrides a WebViewExt.JavascriptObjectBridge method. It returns to the home
                    // page by putting MainPageFragment1 in MainActivity's center.
                    MainActivity mainActivity = MainVisitShopPageFragment.this.getFragmentActivity(MainActivity.class);
                    mainActivity.switchCenterFragment(MainPageFragment1.class);
                }

                @JavascriptInterface
                public void refresh() {
                }
            };
            // Hands the finished bridge to the web view, just before init loads the page.
            webView.setJavascriptObjectBridge(jsObjBridge);
        }
    }

    @Override
    public void onClick(View v) {

    }
}
