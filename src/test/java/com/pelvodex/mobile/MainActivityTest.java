/*
 * Checks MainActivity's start-up under Robolectric. The launcher intent resolves to it, and it
 * shows the home fragment and the right menu page. A recreate leaves exactly one RightFragment.
 * With a stored sign-in, start-up logs in again silently, downloads dictionaries and offers an
 * update. The checks on scripts, session and dialogs go through waitFor because that work finishes
 * after setup() returns.
 */
package com.pelvodex.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import android.support.v4.app.Fragment;

import com.pelvodex.mobile.activity.MainActivity;
import com.pelvodex.mobile.activity.fragments.MainPageFragment1;
import com.pelvodex.mobile.activity.sliding.RightFragment;
import com.pelvodex.mobile.common.APPDICTTools;
import com.pelvodex.mobile.common.ApiClient;
import com.pelvodex.mobile.mgr.ActivityHolder;
import com.pelvodex.mobile.mgr.AppContext;
import com.pelvodex.mobile.model.QfenUser;
import com.pelvodex.mobile.view.PullToRefreshWebViewExt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The app starts from the manifest's launcher on the home page. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestSupport {

    /**
     * The script both pages are expected to receive when nobody is signed in.
     */
    private static final String NOT_LOGIN = "javascript:window.renderWebUINotLogin();";

    @Test
    public void launcherShowsHomePage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Resolves the launcher intent from the manifest, so the test fails if another activity
        // becomes the launcher.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        MainPageFragment1 fragment = (MainPageFragment1) activity.getFragmentByTag(MainPageFragment1.class);
        PullToRefreshWebViewExt page = (PullToRefreshWebViewExt) fragment.getView().findViewById(R.id.pullToRefreshWebViewExt);
        final WebView home = page.getRefreshableView();
        // the home page's load ends at another address (a redirect, or a link the user followed): its scripts still run
        shadowOf(home).getWebViewClient().onPageFinished(home, "file:///android_asset/hybrid/main_home_page.html?from=link");
        final WebView menu = rightMenu(activity);
        settle(300);

        // ActivityHolder must hold the created activity as the MainActivity instance.
        assertSame(activity, ActivityHolder.getInstance().getActivity(MainActivity.class));
        assertTrue(fragment.isVisible());
        assertEquals("file:///android_asset/hybrid/main_home_page.html", shadowOf(home).getLastLoadedUrl());
        assertEquals("file:///android_asset/hybrid/main_sliding_right.html", shadowOf(menu).getLastLoadedUrl());
        assertEquals(R.id.tab1, activity.selectedTabButton.getId());
        // nobody signed in: both pages show the signed-out state
        waitFor(() -> NOT_LOGIN.equals(script(home)) && NOT_LOGIN.equals(script(menu)));
    }

    @Test
    public void recreatedMainKeepsOneRightMenu() throws Exception {
        // recreate() destroys and rebuilds the activity. The count is then taken over every
        // fragment in the support manager, so a RightFragment restored from saved state plus a
        // newly added one would count 2 and fail.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        int menus = 0;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            menus += f instanceof RightFragment ? 1 : 0;
        }
        assertEquals(1, menus);
    }

    @Test
    public void startSignedInLogsInAgainAndLoadsCommonData() throws Exception {
        AppContext app = AppContext.getInstance();
        QfenUser user = signIn(USER);
        // Kept so the wait below can tell that start-up replaced the session with a new one.
        final String oldSession = ApiClient.getJSessionId(app);

        MainActivity activity = startMain();
        final WebView home = homePage(activity);
        final WebView menu = rightMenu(activity);

        // the silent re-login gets a new session, and the home page shows the user with it
        waitFor(() -> !oldSession.equals(ApiClient.getJSessionId(app)) && script(home) != null);
        String session = ApiClient.getJSessionId(app);
        // The home page receives the new session id and the user's id as the two arguments of
        // ajaxRequestUserInfo.
        assertEquals("javascript:window.ajaxRequestUserInfo('" + session + "','" + user.id + "');", script(home));
        // The re-login is for the same USER account.
        assertEquals(USER, sessionUser().phone);
        waitFor(() -> script(menu) != null);
        // For the menu only the function called is checked, not its arguments.
        assertTrue(script(menu), script(menu).startsWith("javascript:window.ajaxRequestUserInfo("));
        // the dictionaries are downloaded into the cache, and the version check offers the newer APK
        waitFor(() -> !APPDICTTools.getDictVOListFromCache(APPDICTTools.DICT_CODE_JOB).isEmpty()
                && !APPDICTTools.getDictVOListFromCache(APPDICTTools.DICT_CODE_ACTIVITY_CATEGORY).isEmpty());
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("版本更新", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // Checked after the dictionary wait above, so the user's job code can be resolved to a
        // name.
        assertFalse(APPDICTTools.getJobName(user.job).isEmpty());
    }
}
