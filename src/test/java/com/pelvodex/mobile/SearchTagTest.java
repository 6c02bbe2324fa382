/*
 * Covers two ways into activity lists from the Discover tab. A keyword search opens the native
 * TagActivityListActivity, and a tag click opens the hybrid TagActivityListWebActivity. Both are
 * triggered by JavaScript calls on the Discover web view, after which the test builds the started
 * activity from its intent. Results are checked against the rows the server returns. A row click
 * must open FjjDetailWebActivity with the activity id both as a string extra and inside the
 * serialized QfenActivityVO.
 */
package com.pelvodex.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.pelvodex.mobile.activity.FjjDetailWebActivity;
import com.pelvodex.mobile.activity.MainActivity;
import com.pelvodex.mobile.activity.TagActivityListActivity;
import com.pelvodex.mobile.activity.TagActivityListWebActivity;
import com.pelvodex.mobile.activity.fragments.FoundFragment;
import com.pelvodex.mobile.model.QfenActivityVO;
import com.pelvodex.mobile.view.PullToRefreshWebViewExt;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Keyword search and tag lists from Discover. */
@RunWith(RobolectricTestRunner.class)
public class SearchTagTest extends AppTestSupport {

    /** Discover's page web view, after the tab4 click */
    private static WebView discover(MainActivity main) throws Exception {
        // The tab click comes first so that FoundFragment is attached and its view can be found.
        main.findViewById(R.id.tab4).performClick();
        return (WebView) main.getFragmentByTag(FoundFragment.class).getView().findViewById(R.id.webView);
    }

    /**
     * Set by search, so the keyword test can read the activity that the list starts.
     */
    private TagActivityListActivity list;

    /**
     * Each call builds a fresh MainActivity, so one search leaves nothing behind for the next.
     */
    private ListView search(String keyword) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        jsCall(discover(main), "activitySearch", keyword);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(TagActivityListActivity.class.getName(), intent.getComponent().getClassName());
        list = Robolectric.buildActivity(TagActivityListActivity.class, intent).setup().get();
        // The heading is the same fixed search title whatever the keyword.
        assertEquals("活动搜索", ((TextView) list.findViewById(R.id.activity_title_tv)).getText().toString());
        return (ListView) list.findViewById(R.id.listView1);
    }

    @Test
    public void keywordSearchListsMatches() throws Exception {
        final ListView rows = search("书市");
        // the ad banner heads the list, its pager filled from the ad list
        assertEquals(1, rows.getHeaderViewsCount());
        final ViewPager ads = (ViewPager) rows.getAdapter().getView(0, null, rows).findViewById(R.id.viewPagerImage);
        // The ad pager and the rows both load asynchronously, and more than one list item means at
        // least one result beyond the banner header.
        waitFor(() -> ads.getAdapter().getCount() > 0 && rows.getAdapter().getCount() > 1);
        assertEquals(apiRows("/public/ad/list").size(), ads.getAdapter().getCount());
        // The banner header plus exactly one match.
        assertEquals(2, rows.getAdapter().getCount());
        TextView title = (TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.activity_title_tv);
        assertEquals("人民公园书市 好书直购", title.getText().toString());
        // Position 1 is the first result, because the banner header sits at position 0.
        rows.performItemClick(null, 1, 0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(FjjDetailWebActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("a006", detail.getStringExtra("exhibition_id"));
        assertEquals("a006", ((QfenActivityVO) detail.getSerializableExtra("activityVO")).id);
    }

    @Test
    public void searchWithoutMatchShowsNoData() throws Exception {
        final ListView rows = search("没有这个活动");
        waitFor(() -> "没有更多活动数据了!".equals(ShadowToast.getTextOfLatestToast()));
        // The adapter count includes header views, so equal counts mean there are no result rows.
        assertEquals(rows.getHeaderViewsCount(), rows.getAdapter().getCount());
    }

    @Test
    public void tagListFromDiscover() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tag name is padded with spaces, and the title check below shows that the page trims
        // it.
        jsCall(discover(main), "tagItemClick", "10.1.1.3.5", " 书店 ");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(TagActivityListWebActivity.class.getName(), intent.getComponent().getClassName());
        TagActivityListWebActivity tags = Robolectric.buildActivity(TagActivityListWebActivity.class, intent).setup().get();
        WebView page = ((PullToRefreshWebViewExt) tags.findViewById(R.id.pullToRefreshWebViewExt)).getRefreshableView();
        assertEquals("file:///android_asset/hybrid/found_tag_activity_page.html", shadowOf(page).getLastLoadedUrl());
        // Opening the asset throws if the hybrid page is absent, so this checks that the file is
        // among the app's assets.
        tags.getAssets().open("hybrid/found_tag_activity_page.html").close();
        assertEquals("书店", jsCall(page, "getActivityTitle"));
        String tagId = (String) jsCall(page, "getTagId");
        // The list is fetched with the tag id the page itself holds, which checks that the id
        // arrived intact from Discover.
        JsonArray rows = apiRows("/public/activity/tagActivityList?tagId=" + tagId);
        assertEquals(Arrays.asList("a003", "a006"), ids(rows));

        // The second row, a006, is clicked with its own JSON, as the page would send it.
        jsCall(page, "listItemClick", "a006", rows.get(1).toString());
        Intent detail = shadowOf(tags).getNextStartedActivity();
        assertEquals(FjjDetailWebActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("a006", detail.getStringExtra("exhibition_id"));
        assertEquals("a006", ((QfenActivityVO) detail.getSerializableExtra("activityVO")).id);
        // The page's back call must close the activity.
        jsCall(page, "leftMenuClick");
        assertTrue(tags.isFinishing());
    }
}
