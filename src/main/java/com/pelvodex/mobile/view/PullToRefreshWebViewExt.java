package com.pelvodex.mobile.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull-to-refresh container around a WebViewExt (the library's pattern for WebView): pulling starts
 * when the page is scrolled to its top or its bottom.
 */
public class PullToRefreshWebViewExt extends PullToRefreshBase<WebViewExt> {

    public PullToRefreshWebViewExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected WebViewExt createRefreshableView(Context context, AttributeSet attrs) {
        // Built without the container's attributes so it does not take over the container's id.
        return new WebViewExt(context);
    }

    @Override
    protected boolean isReadyForPullStart() {
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        WebViewExt webView = getRefreshableView();
        float contentHeight = (float) Math.floor(webView.getContentHeight() * webView.getScale());
        return webView.getScrollY() >= (contentHeight - webView.getHeight());
    }

    @Override
    protected void onPtrRestoreInstanceState(Bundle savedInstanceState) {
        super.onPtrRestoreInstanceState(savedInstanceState);
        getRefreshableView().restoreState(savedInstanceState);
    }

    @Override
    protected void onPtrSaveInstanceState(Bundle saveState) {
        super.onPtrSaveInstanceState(saveState);
        getRefreshableView().saveState(saveState);
    }
}
