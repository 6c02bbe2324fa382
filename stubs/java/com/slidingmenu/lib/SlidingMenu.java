// Stand-in for the SlidingMenu library (com.slidingmenu.lib.SlidingMenu), built on support-v4
// DrawerLayout: the content fills the middle and the app's one menu, on the right, slides over it.
package com.slidingmenu.lib;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

public class SlidingMenu extends DrawerLayout {

    private View content;
    private View secondaryMenu;

    public SlidingMenu(Context context) {
        super(context);
    }

    /** The middle view, below the menu. */
    public void setContent(View view) {
        if (content != null) {
            removeView(content);
        }
        content = view;
        addView(view, 0, new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The right menu; it covers 80% of the screen width, leaving part of the content visible. */
    public void setSecondaryMenu(View view) {
        if (secondaryMenu != null) {
            removeView(secondaryMenu);
        }
        secondaryMenu = view;
        int width = getResources().getDisplayMetrics().widthPixels * 4 / 5;
        addView(view, new DrawerLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
    }

    /** With no left menu set, the menu button opens the right menu, as showSecondaryMenu does. */
    public void showMenu() {
        showSecondaryMenu();
    }

    /** Opens the right menu at once, without sliding. */
    public void showSecondaryMenu() {
        openDrawer(secondaryMenu, false);
    }

    /** Closes the menu. */
    public void showContent() {
        closeDrawer(secondaryMenu, false);
    }
}
