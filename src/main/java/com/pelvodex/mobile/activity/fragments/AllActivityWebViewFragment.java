/*
 * Shows the activity list as a bundled HTML page inside a pull-to-refresh WebView and connects
 * that page to native code through a JavaScript bridge. onCreate reads the "category" argument as
 * the list fragment does, then inflates the layout; initViews finds the pull-to-refresh container,
 * and PageViewHolder takes its WebView, installs the bridge and loads the asset page. A pull in
 * either direction runs a matching JavaScript action in the page after a one-second delay. The
 * page calls back into native code to open an activity's detail screen and to read the current
 * category.
 */
package com.pelvodex.mobile.activity.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.AbsListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.pelvodex.mobile.R;
import com.pelvodex.mobile.activity.FjjDetailWebActivity;
import com.pelvodex.mobile.common.APPAPITools;
import com.pelvodex.mobile.common.APPCommonMethod;
import com.pelvodex.mobile.common.GSONTool;
import com.pelvodex.mobile.common.UIHelper;
import com.pelvodex.mobile.model.QfenActivityVO;
import com.pelvodex.mobile.model.QfenDictVO;
import com.pelvodex.mobile.view.PullToRefreshWebViewExt;
import com.pelvodex.mobile.view.WebViewExt;

import java.io.Serializable;
import java.util.Date;

/**
 * 以网页形式展示的活动列表.
 */
public class AllActivityWebViewFragment extends Fragment {
    private PageViewHolder pageViewHolder;
    private ProgressDialog processDialog;
    private PullToRefreshWebViewExt pullToRefreshWebViewExt;
    private View mRootView;
    /**
     * Only currentCategory is read in this file, and only through the bridge's getCategory.
     */
    public String currentBusinessDistrictId = "";
    public String currentCategory = "";
    public String keyword = "";
    public String hasGoods = "";

    /**
     * Inflates first because initViews looks up views through mRootView.
     */
    public void setContentView(int layoutResID) {
        mRootView = LayoutInflater.from(getActivity()).inflate(layoutResID, null);
        initViews();
    }

    public AllActivityWebViewFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        if (null != args) {
            Serializable serializable = args.getSerializable("category");
            if (null != serializable) {
                QfenDictVO categoryDictVO = (QfenDictVO) serializable;
                if (!APPCommonMethod.isEmptyOrNull(categoryDictVO.code)) {
                    // "-1" selects all activities by clearing category and district; any other
                    // non-empty code becomes the category.
                    if ("-1".equals(categoryDictVO.code)) {
                        this.currentCategory = "";
                        this.currentBusinessDistrictId = "";
                    } else {
                        this.currentCategory = categoryDictVO.code;
                    }
                }
            }
        }
        setContentView(R.layout.fragment_activity_webview);
        initData();
    }

    public void initViews() {
        // A failure during view setup is caught and reported with a toast, so onCreate still
        // continues to initData.
        try {
            initPullToRefreshView();
            pageViewHolder = new PageViewHolder();
            pageViewHolder.init();
        } catch (Exception e) {
            UIHelper.cancleProcessDialog(processDialog);
            UIHelper.ToastMessage(getActivity(), "数据加载错误，请重试！");
            e.printStackTrace();
        }
    }

    private void initData() {
        refreshWebActivityList();
        APPAPITools.syncRequestCommonData();
    }

    private void initPullToRefreshView() {
        pullToRefreshWebViewExt = (PullToRefreshWebViewExt) findViewById(R.id.pullToRefreshWebViewExt);
        // BOTH enables pull-down and pull-up, which map to the two JavaScript actions below.
        pullToRefreshWebViewExt.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshWebViewExt.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<WebViewExt>() {
            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<WebViewExt> refreshView) {
                // After the delay the label is stamped, the page's pull-down script runs, and the
                // refresh is marked complete straight away without waiting for the page to reload
                // its data.
                refreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("更新于:" + new Date().toLocaleString());
                        pageViewHolder.webView.execJavascriptPullDownAction();
                        refreshView.onRefreshComplete();
                    }
                }, 1000);
            }

            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<WebViewExt> refreshView) {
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

    @Override
    public void onHiddenChanged(boolean hidden) {
    }


    public View findViewById(int id) {
        return mRootView == null ? null : mRootView.findViewById(id);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Owns the WebView; init installs the bridge before loadUrl so the bridge is in place when the
     * page loads.
     */
    private class PageViewHolder {
        public WebViewExt webView;

        public void init() {
            webView = (WebViewExt) pullToRefreshWebViewExt.getRefreshableView();
            webView.setHolder(AllActivityWebViewFragment.this);
            createJavascriptObjectBridge();
            String url = "file:///android_asset/hybrid/main_activity_page_no_header.html";
            webView.loadUrl(url);
        }

        public void createJavascriptObjectBridge() {
            WebViewExt.JavascriptObjectBridge jsObjBridge = webView.new JavascriptObjectBridge() {
                @JavascriptInterface
                public void listItemClick(String exhibitionId, String activityVOJsonStr) {
                    if (AllActivityFragment.pageScrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        //页面滚动中，重置按钮为可点击状态
                        resetButton();
                    } else {
                        QfenActivityVO activityVO = GSONTool.jsonStr2Model(activityVOJsonStr, QfenActivityVO.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("exhibition_id", exhibitionId);
                        bundle.putSerializable("activityVO", activityVO);
                        Intent intent = new Intent(getParentFragment().getActivity(), FjjDetailWebActivity.class);
                        intent.putExtras(bundle);
                        getActivity().startActivity(intent);
                    }
                }

                @JavascriptInterface
                public String getCategory() {
                    return currentCategory;
                }

                @JavascriptInterface
                public void refresh() {
                }
            };
            webView.setJavascriptObjectBridge(jsObjBridge);
        }

        public void resetButton() {
            // Bridge methods are invoked off the UI thread, and a WebView must be used on the UI
            // thread, so the script is posted there.
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Calls the page's own window.resetButton function.
                    String js = "javascript:" + "window.resetButton();";
                    webView.execJavascript(js);
                }
            });
        }
    }

    public void refreshWebActivityList() {
    }
}
