package com.pelvodex.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.pelvodex.mobile.activity.MainActivity;
import com.pelvodex.mobile.activity.fragments.MainPageFragment1;
import com.pelvodex.mobile.mgr.ActivityHolder;
import com.pelvodex.mobile.view.PullToRefreshWebViewExt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J1: the app starts from the manifest's launcher on the home page. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestSupport {

    @Test
    public void launcherShowsHomePage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        settle(300);

        assertSame(activity, ActivityHolder.getInstance().getActivity(MainActivity.class));
        MainPageFragment1 home = (MainPageFragment1) activity.getFragmentByTag(MainPageFragment1.class);
        assertTrue(home.isVisible());
        PullToRefreshWebViewExt page = (PullToRefreshWebViewExt) home.getView().findViewById(R.id.pullToRefreshWebViewExt);
        assertEquals("file:///android_asset/hybrid/main_home_page.html",
                shadowOf(page.getRefreshableView()).getLastLoadedUrl());
        assertEquals(R.id.tab1, activity.selectedTabButton.getId());
    }
}
