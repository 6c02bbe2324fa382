/*
 * Drives the user's own-activities screens under Robolectric and checks each list against the same
 * page fetched straight from the server API. Each test signs in and reaches a screen the way the
 * app does: a JavaScript bridge click in the merchant hub, or a bonus item in the balances screen.
 * It then builds the started activity from the captured Intent. The helper tab selects a pager tab
 * and waits for its list, and openRow clicks a row and returns the Intent it starts. The helper
 * list fetches page 1 with five rows, the same page the screens ask for, so the counts can match.
 */
package com.pelvodex.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.pelvodex.mobile.activity.AccountBalancesWebActivity;
import com.pelvodex.mobile.activity.ActivityActivity;
import com.pelvodex.mobile.activity.ActivityShareEarningRecordActivity;
import com.pelvodex.mobile.activity.FjjDetailWebActivity;
import com.pelvodex.mobile.activity.MainActivity;
import com.pelvodex.mobile.activity.OrderDetailActivity;
import com.pelvodex.mobile.activity.activitymanager.ActivityManagerWebActivity;
import com.pelvodex.mobile.activity.activitymanager.share.MyShareActivityProfitListActivity;
import com.pelvodex.mobile.common.ApiClient;
import com.pelvodex.mobile.common.GSONTool;
import com.pelvodex.mobile.mgr.AppContext;
import com.pelvodex.mobile.model.QfenActivityShare;
import com.pelvodex.mobile.model.QfenActivityShareProfit;
import com.pelvodex.mobile.model.QfenActivityShareVO;
import com.pelvodex.mobile.model.QfenActivityVO;
import com.pelvodex.mobile.model.QfenOrder;
import com.pelvodex.mobile.view.WebViewExt;

import java.lang.reflect.Method;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My orders, shares and joins (ActivityActivity from the merchant hub), share profits, share earnings. */
@RunWith(RobolectricTestRunner.class)
public class MyActivitiesTest extends AppTestSupport {

    /**
     * Tabs are checked in the order orders, shares, joins. The pager index is asserted after each
     * label click, so a wrong label-to-page mapping fails before any row is opened.
     */
    @Test
    public void tabsListTheServerRowsAndOpenTheirScreens() throws Exception {
        signIn(USER);
        Robolectric.buildActivity(MainActivity.class).setup();
        ActivityManagerWebActivity hub = Robolectric.buildActivity(ActivityManagerWebActivity.class).setup().get();
        // The hub's web page calls into the app through the JavaScript interface registered as
        // "app". The test takes that object from the shadow WebView and calls its method by
        // reflection, the way the page script would.
        Object bridge = shadowOf((WebViewExt) hub.findViewById(R.id.webView)).getJavascriptInterface("app");
        Method click = bridge.getClass().getMethod("btnMyOrderActivityClick");
        // getMethod finds only public methods. setAccessible lets invoke succeed even when the
        // bridge class itself is not public.
        click.setAccessible(true);
        click.invoke(bridge);
        // getNextStartedActivity takes the Intent the bridge click started, so the screen is built
        // with exactly the extras the hub set.
        ActivityActivity my = Robolectric.buildActivity(ActivityActivity.class, shadowOf(hub).getNextStartedActivity())
                .setup().get();
        ViewPager pager = (ViewPager) my.findViewById(R.id.vPager);

        // orders: the label, its page, the server's rows, a row opens the order's detail
        List<QfenOrder> orders = list("/order/list", new TypeToken<List<QfenOrder>>() {});
        // Page 0 is the orders tab. Its list must reach orders.size() rows, which is at most 5
        // because list asks for page 1 with 5 rows.
        ListView orderList = tab(my, pager, R.id.aa_text3, 0, R.id.pullToRefreshViewActivityOrder, orders.size());
        Intent next = openRow(my, orderList, 0);
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        // The order travels as a Serializable extra under "order". Comparing ids avoids depending
        // on the model's equals.
        assertEquals(orders.get(0).id, ((QfenOrder) next.getSerializableExtra("order")).id);

        // shares: a row opens its profit list, which lists the server's profits of that share
        List<QfenActivityShareVO> shares = list("/activity/usersharelist", new TypeToken<List<QfenActivityShareVO>>() {});
        ListView shareList = tab(my, pager, R.id.aa_text2, 1, R.id.activityLay2_pull_refresh_view, shares.size());
        // The share row is found by id rather than taken at index 0, so the test does not rely on
        // the server's ordering of shares.
        int row = indexOfShare(shares, "sh601");
        next = openRow(my, shareList, row);
        QfenActivityShare share = (QfenActivityShare) next.getSerializableExtra("activityShare");
        assertEquals("sh601", share.id);
        MyShareActivityProfitListActivity profits = Robolectric.buildActivity(MyShareActivityProfitListActivity.class, next)
                .setup().get();
        List<QfenActivityShareProfit> serverProfits = list("/share/usershareProfitlist?shareId=sh601",
                new TypeToken<List<QfenActivityShareProfit>>() {});
        // The server must report exactly two profits for sh601, and the profit screen's own
        // request must show the same two rows.
        assertEquals(2, serverProfits.size());
        ListView profitList = (ListView) profits.findViewById(R.id.listView1);
        // The profit rows arrive after setup returns, so the adapter count is polled until it
        // reaches 2.
        waitFor(() -> profitList.getAdapter().getCount() == 2);

        // joins: a row opens the activity's detail
        List<QfenActivityVO> joins = list("/activity/joinList", new TypeToken<List<QfenActivityVO>>() {});
        ListView joinList = tab(my, pager, R.id.aa_text4, 2, R.id.pullToRefreshViewActivityJoin, joins.size());
        next = openRow(my, joinList, 0);
        assertEquals(FjjDetailWebActivity.class.getName(), next.getComponent().getClassName());
        // A join row passes only the activity id, as the String extra "exhibition_id", not a
        // serialized model.
        assertEquals(joins.get(0).id, next.getStringExtra("exhibition_id"));
    }

    @Test
    public void shareEarningsListTheSharesWithTheirEarnings() throws Exception {
        signIn(USER);
        AccountBalancesWebActivity balances = Robolectric.buildActivity(AccountBalancesWebActivity.class).setup().get();
        // Bonus item 3 is the one that starts the share earnings record screen built below.
        balances.btnBonusItemClick(3);
        Activity earnings = Robolectric.buildActivity(ActivityShareEarningRecordActivity.class,
                shadowOf(balances).getNextStartedActivity()).setup().get();
        List<QfenActivityShareVO> shares = list("/activity/usersharelist", new TypeToken<List<QfenActivityShareVO>>() {});
        ListView list = (ListView) earnings.findViewById(R.id.listView1);
        // The earnings screen lists one row per share from the same usersharelist endpoint, so its
        // count must equal the server's page.
        waitFor(() -> list.getAdapter().getCount() == shares.size());

        int row = indexOfShare(shares, "sh601");
        // getView is called with a null convertView, so a fresh row view is built for that
        // position rather than read off the screen.
        TextView money = (TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.tv_activity_share_money);
        // For sh601 the row shows two amounts, 0.50 and 2.00, joined by a plus sign after the
        // label, not their sum 2.50.
        assertEquals("分享收益：0.50+2.00元", money.getText().toString());
    }

    /** clicks the tab label, checks the page it shows and waits for its list to hold the server's rows */
    private static ListView tab(ActivityActivity my, ViewPager pager, int label, int page, int pageView, int rows)
            throws Exception {
        my.findViewById(label).performClick();
        // settle(100) gives the click's page switch time to apply before getCurrentItem is read.
        settle(100);
        assertEquals(page, pager.getCurrentItem());
        // Every tab page holds its own list under the same id listView1, so the search starts from
        // that page's view to get the right list.
        ListView list = (ListView) my.findViewById(pageView).findViewById(R.id.listView1);
        // rows must be positive, so the wait below cannot pass on an empty list that never loaded.
        assertTrue(rows > 0);
        waitFor(() -> list.getAdapter().getCount() == rows);
        return list;
    }

    private static Intent openRow(Activity a, ListView list, int row) {
        // performItemClick gets the freshly built row view, its position and an id of 0.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
        return shadowOf(a).getNextStartedActivity();
    }

    private static int indexOfShare(List<QfenActivityShareVO> shares, String id) {
        for (int i = 0; i < shares.size(); i++) {
            if (id.equals(shares.get(i).activityShare.id)) {
                return i;
            }
        }
        // A missing share throws AssertionError with the id as its message instead of returning
        // -1, so the test fails at the lookup.
        throw new AssertionError(id);
    }

    /** page 1 of a list as the screens ask for it (5 rows) */
    private static <T> List<T> list(String path, TypeToken<List<T>> type) throws Exception {
        // The separator depends on whether path already has a query. For example,
        // "/share/usershareProfitlist?shareId=sh601" gets "&page=1&rows=5", while "/order/list"
        // gets "?page=1&rows=5".
        String url = "http://www.shopapp.example/mobile/api" + path + (path.contains("?") ? "&" : "?") + "page=1&rows=5";
        // The response is parsed into a result model, and its data is converted with the
        // TypeToken's generic List type, which a plain class literal cannot express.
        return GSONTool.toResultDataModel(ApiClient.http_get(AppContext.getInstance(), url)).data2ModelList(type.getType());
    }
}
