package com.pelvodex.mobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that can be asked to scroll later, after the current layout pass (sendScroll).
 */
public class MagicScrollView extends ScrollView {

    public MagicScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Posts a smooth scroll of distance pixels, downwards for a positive direction and upwards for a
     * negative one; e.g. sendScroll(1, 0) only settles the view where it is.
     */
    public void sendScroll(final int direction, final int distance) {
        post(new Runnable() {
            @Override
            public void run() {
                smoothScrollBy(0, Integer.signum(direction) * distance);
            }
        });
    }
}
