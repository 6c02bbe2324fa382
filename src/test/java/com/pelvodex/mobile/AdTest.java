/*
 * Drives the ad-click handler through each page's JS bridge and checks which screen each ad type
 * opens. The home test reads the ad list from the server with apiRows and passes each ad's JSON
 * row to adClick, as the page's script does. The discover test passes only an ad id, after
 * FoundFragment has loaded its ads. Every click's intent is taken off the activity's queue with
 * getNextStartedActivity, so the clicks and their checks must stay in the same order.
 */
package com.pelvodex.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.pelvodex.mobile.activity.AdWebActivity;
import com.pelvodex.mobile.activity.FjjDetailWebActivity;
import com.pelvodex.mobile.activity.MainActivity;
import com.pelvodex.mobile.activity.fragments.FoundFragment;
import com.pelvodex.mobile.activity.fragments.MainPageFragment1;
import com.pelvodex.mobile.model.QfenActivityVO;
import com.pelvodex.mobile.view.PullToRefreshWebViewExt;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** An ad opens its link, its content (AdWebActivity) or its activity, by adType. */
@RunWith(RobolectricTestRunner.class)
public class AdTest extends AppTestSupport {

    @Test
    public void homeAdsOpenByType() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainPageFragment1 home = (MainPageFragment1) main.getFragmentByTag(MainPageFragment1.class);
        WebView page = ((PullToRefreshWebViewExt) home.getView().findViewById(R.id.pullToRefreshWebViewExt)).getRefreshableView();
        JsonArray ads = apiRows("/public/ad/list");
        // The order of the ids decides which row is the site ad, the link ad and the activity ad
        // below. If the server's order changes, indices 0 to 2 point at the wrong type.
        assertEquals(Arrays.asList("ad001", "ad002", "ad003"), ids(ads));

        // site ad: its content in AdWebActivity
        jsCall(page, "adClick", ads.get(0).toString());
        // getNextStartedActivity removes the intent it returns, so the next click's intent is the
        // next one read.
        Intent site = shadowOf(main).getNextStartedActivity();
        assertEquals(AdWebActivity.class.getName(), site.getComponent().getClassName());
        // The screen is built from the captured intent, so its extras alone decide the title and
        // content checked next.
        AdWebActivity adPage = Robolectric.buildActivity(AdWebActivity.class, site).setup().get();
        assertEquals("平台使用指南", ((TextView) adPage.findViewById(R.id.ad_web_title)).getText().toString());
        // The ad's content is loaded as HTML data with a base URL, not as a URL, so the check
        // reads the loaded data.
        assertTrue(shadowOf((WebView) adPage.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data
                .contains("一个应用全搞定"));

        // link ad: the browser
        jsCall(page, "adClick", ads.get(1).toString());
        Intent link = shadowOf(main).getNextStartedActivity();
        // An ACTION_VIEW intent carrying the ad's link leaves the link to whatever app handles it.
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://www.shopapp.example/", link.getDataString());

        // activity ad: the activity's detail
        jsCall(page, "adClick", ads.get(2).toString());
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(FjjDetailWebActivity.class.getName(), detail.getComponent().getClassName());
        // The activity ad carries its activity twice, as the id extra and as the serialized
        // QfenActivityVO; both must name a001.
        assertEquals("a001", detail.getStringExtra("exhibition_id"));
        assertEquals("a001", ((QfenActivityVO) detail.getSerializableExtra("activityVO")).id);
    }

    @Test
    public void discoverAdOpensActivity() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab 4 shows FoundFragment, whose ads arrive from the server after the click returns.
        main.findViewById(R.id.tab4).performClick();
        final FoundFragment found = (FoundFragment) main.getFragmentByTag(FoundFragment.class);
        // Idles the main looper until all three ads are in adMap. Without this, adClick("ad003")
        // finds no entry and starts nothing.
        waitFor(() -> found.adMap.size() == 3);
        jsCall((WebView) found.getView().findViewById(R.id.webView), "adClick", "ad003");
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(FjjDetailWebActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("a001", detail.getStringExtra("exhibition_id"));
        assertEquals("a001", ((QfenActivityVO) detail.getSerializableExtra("activityVO")).id);
    }
}
