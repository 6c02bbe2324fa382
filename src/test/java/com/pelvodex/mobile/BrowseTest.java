/*
 * Drives MainActivity under Robolectric and checks the home screen's centre fragments through
 * their web views. Each test starts the activity and finds the visible fragment's WebView. It then
 * calls page-side methods with jsCall and checks the loaded URL, the activity started next, or the
 * rows the API returns. Which fragment is shown is seen only through page(), so calls must follow
 * the screen's own order: a sub-page appears only after the home page's button call, and home
 * appears again only after leftMenuClick or a tab click.
 */
package com.pelvodex.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.pelvodex.mobile.activity.ApproveNotWebActivity;
import com.pelvodex.mobile.activity.FjjDetailWebActivity;
import com.pelvodex.mobile.activity.MainActivity;
import com.pelvodex.mobile.activity.fragments.FoundFragment;
import com.pelvodex.mobile.activity.fragments.MainBuyingPageFragment;
import com.pelvodex.mobile.activity.fragments.MainLotteryPageFragment;
import com.pelvodex.mobile.activity.fragments.MainMakeMoneyPageFragment;
import com.pelvodex.mobile.activity.fragments.MainPageFragment1;
import com.pelvodex.mobile.activity.fragments.MainVisitShopPageFragment;
import com.pelvodex.mobile.model.QfenActivityVO;
import com.pelvodex.mobile.view.PullToRefreshWebViewExt;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The home page's list, its sub-pages, Discover, and the make-money gate. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest extends AppTestSupport {

    /**
     * Builds the activity through its whole setup lifecycle, then calls settle(300) before
     * returning so the tests read the web views only after that pause.
     */
    private static MainActivity start() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(300);
        return main;
    }

    /** the page web view of a centre fragment (pull-to-refresh pages, or Discover's plain one) */
    private static WebView page(MainActivity main, Class<? extends Fragment> type) {
        Fragment f = main.getFragmentByTag(type);
        // Fails the test unless the fragment exists and is visible. A call such as page(main,
        // X.class) whose result is ignored therefore serves only as the check that X is the page
        // now shown.
        assertTrue(type.getSimpleName() + " shown", f != null && f.isVisible());
        // FoundFragment holds a plain WebView under R.id.webView, while the other fragments used
        // here wrap theirs in a PullToRefreshWebViewExt whose refreshable view is the WebView.
        if (f instanceof FoundFragment) {
            return (WebView) f.getView().findViewById(R.id.webView);
        }
        return ((PullToRefreshWebViewExt) f.getView().findViewById(R.id.pullToRefreshWebViewExt)).getRefreshableView();
    }

    @Test
    public void homeListRowOpensDetail() throws Exception {
        MainActivity main = start();
        WebView home = page(main, MainPageFragment1.class);
        assertEquals("file:///android_asset/hybrid/main_home_page.html", shadowOf(home).getLastLoadedUrl());
        JsonArray rows = apiRows("/public/activity/recommendList?page=1&rows=10");
        // Rows come back in the order a004, a001, a002, a005, so rows.get(1) below is the a001 row
        // handed to the click.
        assertEquals(Arrays.asList("a004", "a001", "a002", "a005"), ids(rows));

        // Calls the page's listItemClick with the id and that row's JSON, as the page would. The
        // activity must then start FjjDetailWebActivity, carrying the id and the row parsed into a
        // QfenActivityVO.
        jsCall(home, "listItemClick", "a001", rows.get(1).toString());
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(FjjDetailWebActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("a001", detail.getStringExtra("exhibition_id"));
        assertEquals("春熙路新店开业 分享领红包", ((QfenActivityVO) detail.getSerializableExtra("activityVO")).title);
    }

    @Test
    public void subPagesListTheirKindAndGoHome() throws Exception {
        // Signed in as MERCHANT, the make-money button opens its sub-page;
        // makeMoneyNeedsZmtApproval covers the signed-out and USER outcomes.
        signIn(MERCHANT);
        MainActivity main = start();
        // Each row pairs a home-page button method with the asset page name of the sub-page it
        // opens, and fragments[i] is the fragment expected for pages[i], so both arrays must stay
        // in the same order.
        String[][] pages = {{"btnMakeMoneyClick", "main_make_money_page", "bounsList"},
            {"btnLotteryClick", "main_lottery_page", "lotteryList"},
            {"btnVisitShopClick", "main_visit_shop_page", "interestingList?businessDistrictId=51010401"},
            {"btnBuyingClick", "main_buying_page", "goodsList"}};
        Class<?>[] fragments = {MainMakeMoneyPageFragment.class, MainLotteryPageFragment.class,
            MainVisitShopPageFragment.class, MainBuyingPageFragment.class};
        for (int i = 0; i < pages.length; i++) {
            // The home page is looked up again on each pass because it must be visible again after
            // the previous sub-page's leftMenuClick.
            jsCall(page(main, MainPageFragment1.class), pages[i][0]);
            @SuppressWarnings("unchecked")
            WebView sub = page(main, (Class<? extends Fragment>) fragments[i]);
            assertEquals("file:///android_asset/hybrid/" + pages[i][1] + ".html", shadowOf(sub).getLastLoadedUrl());
            // getLastLoadedUrl only records the requested URL. Opening the asset makes the test
            // fail with an IOException when the html file is not packaged.
            main.getAssets().open("hybrid/" + pages[i][1] + ".html").close();
            // Sub-pages keep the home tab selected.
            assertEquals(R.id.tab1, main.selectedTabButton.getId());
            // Returns to the home fragment, which the next pass and the check after the loop both
            // require.
            jsCall(sub, "leftMenuClick");
        }
        page(main, MainPageFragment1.class);
        // the kinds the sub-pages list
        assertEquals(Arrays.asList("a004", "a001"), ids(apiRows("/public/activity/bounsList")));
        assertEquals(Arrays.asList("a003", "a001"), ids(apiRows("/public/activity/lotteryList")));
        assertEquals(Arrays.asList("a001"), ids(apiRows("/public/activity/interestingList?businessDistrictId=51010401")));
        assertEquals(Arrays.asList("a006", "a001", "a002"), ids(apiRows("/public/activity/goodsList")));
    }

    @Test
    public void discoverTabOpensModules() throws Exception {
        MainActivity main = start();
        // Tab 4 shows FoundFragment, whose page is activityTag4app_v2.html.
        main.findViewById(R.id.tab4).performClick();
        WebView found = page(main, FoundFragment.class);
        assertEquals("file:///android_asset/hybrid/activityTag4app_v2.html", shadowOf(found).getLastLoadedUrl());
        main.getAssets().open("hybrid/activityTag4app_v2.html").close();
        // Discover's tags come from the tag dictionary
        assertEquals("书店", apiRows("/public/data/dictList?code=10.1.1.3").get(4).getAsJsonObject().get("name").getAsString());

        // moduleClick 2 switches to the lottery sub-page and 3 to the visit-shop one. Each
        // sub-page has its own tab bar, and its tab4 leads back to Discover and its tab1 back to
        // home.
        jsCall(found, "moduleClick", 2);
        page(main, MainLotteryPageFragment.class);
        main.getFragmentByTag(MainLotteryPageFragment.class).getView().findViewById(R.id.tab4).performClick();
        jsCall(page(main, FoundFragment.class), "moduleClick", 3);
        page(main, MainVisitShopPageFragment.class);
        main.getFragmentByTag(MainVisitShopPageFragment.class).getView().findViewById(R.id.tab1).performClick();
        page(main, MainPageFragment1.class);
    }

    @Test
    public void makeMoneyNeedsZmtApproval() throws Exception {
        MainActivity main = start();
        jsCall(page(main, MainPageFragment1.class), "btnMakeMoneyClick");
        // Signed out, the button raises only a login alert instead of navigating.
        AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请先登录!", ((TextView) login.findViewById(android.R.id.message)).getText().toString());

        // Signed in as USER, the same call starts ApproveNotWebActivity rather than the make-money
        // fragment, and home stays shown.
        signIn(USER);
        jsCall(page(main, MainPageFragment1.class), "btnMakeMoneyClick");
        assertEquals(ApproveNotWebActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        page(main, MainPageFragment1.class);
    }
}
