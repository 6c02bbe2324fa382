/*
 * Every header and footer movement is done by changing one value, the header's top margin, which
 * shifts the whole vertical column. At rest the margin is minus the header height, so the header
 * sits just above the top edge. A larger margin reveals the header, and a smaller one pushes the
 * content up to reveal the footer. A gesture runs through onInterceptTouchEvent, which detects a
 * pull once the move passes the touch slop, and then onTouchEvent, which moves the margin in
 * movePull and ends in releasePull. releasePull either pins an indicator and calls its listener or
 * springs back to rest.
 */
package com.pelvodex.mobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Vertical container with pull-to-refresh: a header above and a footer below its scrollable child
 * (the first child given in the layout). Pulling down at the top of the child and releasing past
 * the header asks OnHeaderRefreshListener to refresh; pulling up at its bottom past the footer asks
 * OnFooterRefreshListener to load more. Without a child, pulls start anywhere. The indicators stay
 * until onHeaderRefreshComplete / onFooterRefreshComplete.
 */
public class PullToRefreshView extends LinearLayout {

    /**
     * The pull direction stays NONE until startsPull accepts a move, and it is set back to NONE on
     * each down event and after each release.
     */
    private static final int PULL_NONE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;
    /** Share of the finger movement that moves the indicators. */
    private static final float PULL_RESISTANCE = 0.5f;

    /**
     * These are pixel sizes from 60 dp and 50 dp, so density 2 gives 120 and 100. Both release
     * thresholds are built from them.
     */
    private final int headerHeight;
    private final int footerHeight;
    private final int touchSlop;
    private LinearLayout headerView;
    private TextView headerText;
    private TextView headerUpdated;
    private ProgressBar headerProgress;
    private LinearLayout footerView;
    private TextView footerText;
    private ProgressBar footerProgress;
    private View content;

    /**
     * This is the raw screen Y of the last handled touch. Raw coordinates keep deltas stable while
     * the view itself moves under the finger.
     */
    private float lastY;
    private int pullState = PULL_NONE;
    /**
     * While either flag is set, no new pull starts and touches go to the normal handling. Only the
     * matching onHeaderRefreshComplete or onFooterRefreshComplete clears each flag.
     */
    private boolean headerRefreshing;
    private boolean footerRefreshing;
    private OnHeaderRefreshListener onHeaderRefreshListener;
    private OnFooterRefreshListener onFooterRefreshListener;

    public PullToRefreshView(Context context) {
        this(context, null);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        headerHeight = (int) (60 * density);
        footerHeight = (int) (50 * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        headerView = newIndicator();
        headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        headerText = new TextView(context);
        headerUpdated = new TextView(context);
        headerUpdated.setVisibility(GONE);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        texts.addView(headerText);
        texts.addView(headerUpdated);
        headerView.addView(headerProgress);
        headerView.addView(texts);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
        // A negative margin equal to the header height places the header just above the top edge.
        // This margin is the single value the pull code moves.
        lp.topMargin = -headerHeight;
        addView(headerView, 0, lp);

        footerView = newIndicator();
        footerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        footerText = new TextView(context);
        footerView.addView(footerProgress);
        footerView.addView(footerText);
        // Sets the idle labels and hides both spinners before the first layout.
        resetHeader();
        resetFooter();
    }

    private LinearLayout newIndicator() {
        LinearLayout v = new LinearLayout(getContext());
        v.setOrientation(HORIZONTAL);
        v.setGravity(Gravity.CENTER);
        return v;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Index 0 is the header added in the constructor, so index 1 is the first child from the
        // layout. Without such a child, content stays null and startsPull lets pulls start
        // anywhere.
        if (getChildCount() > 1) {
            content = getChildAt(1);
        }
        // The footer is appended after the inflated children so that it sits below the content.
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, footerHeight));
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        onHeaderRefreshListener = listener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        onFooterRefreshListener = listener;
    }

    /** Text shown under the header label, e.g. the time of the last refresh; null hides it. */
    public void setLastUpdated(CharSequence lastUpdated) {
        headerUpdated.setText(lastUpdated);
        headerUpdated.setVisibility(lastUpdated == null ? GONE : VISIBLE);
    }

    /** Ends a header refresh: the header slides back out of view. */
    public void onHeaderRefreshComplete() {
        headerRefreshing = false;
        resetHeader();
        // Back to the resting margin, which hides the header again.
        setHeaderTopMargin(-headerHeight);
    }

    /** Ends a header refresh and shows lastUpdated under the header label. */
    public void onHeaderRefreshComplete(CharSequence lastUpdated) {
        setLastUpdated(lastUpdated);
        onHeaderRefreshComplete();
    }

    /** Ends a footer refresh: the footer slides back out of view. */
    public void onFooterRefreshComplete() {
        footerRefreshing = false;
        resetFooter();
        // The footer is shown by moving the header's margin, not its own, so restoring the
        // header's resting margin hides the footer as well.
        setHeaderTopMargin(-headerHeight);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // During a refresh nothing is intercepted, so the children keep all touches.
        if (headerRefreshing || footerRefreshing) {
            return false;
        }
        switch (e.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // A down event is only recorded, never claimed, so taps and scrolls still reach the
            // content.
            lastY = e.getRawY();
            pullState = PULL_NONE;
            break;
        case MotionEvent.ACTION_MOVE:
            // Once startsPull returns true, the rest of the gesture comes to onTouchEvent. lastY
            // stays at the down position, so the first movePull gets the whole move including the
            // slop.
            return startsPull(e.getRawY() - lastY);
        default:
            break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (headerRefreshing || footerRefreshing) {
            return super.onTouchEvent(e);
        }
        float y = e.getRawY();
        switch (e.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastY = y;
            pullState = PULL_NONE;
            return true;
        case MotionEvent.ACTION_MOVE:
            // Below the slop, lastY is not advanced, so small moves add up from the down point
            // until together they pass it.
            if (pullState == PULL_NONE && !startsPull(y - lastY)) {
                return true;
            }
            movePull(y - lastY);
            lastY = y;
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            releasePull();
            return true;
        default:
            return super.onTouchEvent(e);
        }
    }

    /** Whether a vertical move of deltaY starts a pull, remembering which one. */
    private boolean startsPull(float deltaY) {
        // For example, with a slop of 16 px a 10 px move is ignored, while a 20 px move down with
        // the content at its top starts PULL_DOWN.
        if (Math.abs(deltaY) < touchSlop) {
            return false;
        }
        // canScrollVertically(-1) being false means the content is at its top, and
        // canScrollVertically(1) being false means it is at its bottom.
        if (deltaY > 0 && onHeaderRefreshListener != null && (content == null || !content.canScrollVertically(-1))) {
            pullState = PULL_DOWN;
            return true;
        }
        if (deltaY < 0 && onFooterRefreshListener != null && (content == null || !content.canScrollVertically(1))) {
            pullState = PULL_UP;
            return true;
        }
        return false;
    }

    private void movePull(float deltaY) {
        // Only half of each move is applied, truncated toward zero by the int cast, so a 25 px
        // move shifts the margin by 12 px.
        int top = getHeaderTopMargin() + (int) (deltaY * PULL_RESISTANCE);
        if (pullState == PULL_DOWN) {
            // The clamp stops a downward pull that is pushed back up at the resting position,
            // instead of revealing the footer. PULL_UP is clamped the other way.
            top = Math.max(top, -headerHeight);
            // With headerHeight 120, a 300 px pull down gives -120 + 150 = 30. That is at or past
            // 0, so the whole header shows and the release label appears.
            headerText.setText(top >= 0 ? "松开后刷新" : "下拉刷新");
        } else if (pullState == PULL_UP) {
            top = Math.min(top, -headerHeight);
            // A margin of -(headerHeight + footerHeight) shifts the column up by exactly the
            // footer's height. With 120 and 100, a 440 px pull up gives -120 - 220 = -340, and
            // since 340 ≥ 220 the release label shows.
            footerText.setText(-top >= headerHeight + footerHeight ? "松开后加载" : "上拉加载更多");
        }
        setHeaderTopMargin(top);
    }

    private void releasePull() {
        int top = getHeaderTopMargin();
        // The listener calls below have a set listener, because startsPull only picks a direction
        // whose listener is set.
        if (pullState == PULL_DOWN && top >= 0) {
            headerRefreshing = true;
            // Pinned at 0 so that exactly the header shows while the refresh runs.
            setHeaderTopMargin(0);
            headerText.setText("正在刷新...");
            headerProgress.setVisibility(VISIBLE);
            onHeaderRefreshListener.onHeaderRefresh(this);
        } else if (pullState == PULL_UP && -top >= headerHeight + footerHeight) {
            footerRefreshing = true;
            setHeaderTopMargin(-(headerHeight + footerHeight));
            footerText.setText("正在加载...");
            footerProgress.setVisibility(VISIBLE);
            onFooterRefreshListener.onFooterRefresh(this);
        } else {
            resetHeader();
            resetFooter();
            setHeaderTopMargin(-headerHeight);
        }
        pullState = PULL_NONE;
    }

    private void resetHeader() {
        headerText.setText("下拉刷新");
        headerProgress.setVisibility(GONE);
    }

    private void resetFooter() {
        footerText.setText("上拉加载更多");
        footerProgress.setVisibility(GONE);
    }

    /**
     * The header's top margin is the pull position for both directions.
     */
    private int getHeaderTopMargin() {
        return ((LayoutParams) headerView.getLayoutParams()).topMargin;
    }

    private void setHeaderTopMargin(int topMargin) {
        LayoutParams lp = (LayoutParams) headerView.getLayoutParams();
        lp.topMargin = topMargin;
        headerView.setLayoutParams(lp);
    }

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }
}
