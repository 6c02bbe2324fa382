/*
 * Walks the merchant hub's screens end to end under Robolectric, building each screen from the
 * intent the previous one started. The helpers work in a chain. hub() signs in as MERCHANT and
 * opens the hub from the right menu, and hubButton() calls a hub page method. next() builds
 * whatever screen was started, and tapRow() waits for a list row and taps it. Redeeming prizes and
 * handling orders are checked both on screen and through the API, so changes a step makes on the
 * server are read back with apiGet.
 */
package com.pelvodex.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvodex.mobile.activity.MainActivity;
import com.pelvodex.mobile.activity.activitymanager.ActivityManagerWebActivity;
import com.pelvodex.mobile.activity.activitymanager.lottery.MyLotteryRecordDetailActivity;
import com.pelvodex.mobile.activity.activitymanager.lottery.MyLotteryRecordListActivity;
import com.pelvodex.mobile.activity.activitymanager.share.MyShareActivityProfitListActivity;
import com.pelvodex.mobile.activity.sliding.RightFragment;
import com.pelvodex.mobile.model.ResultDataModel;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelvodex.mobile.view.WebViewExt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The merchant hub and the screens it opens, on the stand-in server's seed rows. */
@RunWith(RobolectricTestRunner.class)
public class MerchantHubTest extends AppTestSupport {

    /** the screen the activity just started, built and shown */
    private static Activity next(Activity from) {
        // Takes the intent last started by the screen. If nothing was started this is null, and
        // getComponent then fails the test with a NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            // Loads the class named in the intent and builds it with that same intent, so extras
            // such as record ids reach the new screen.
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            // A started class missing from the classpath fails the test instead of forcing every
            // caller to declare the checked exception.
            throw new AssertionError(e);
        }
    }

    /** waits for the screen's list to show a row with the text, then taps that row */
    private static void tapRow(Activity screen, final String text) throws Exception {
        final ListView list = (ListView) screen.findViewById(R.id.listView1);
        // The list fills asynchronously, so its items are populated again on each poll until a row
        // containing the text appears.
        waitFor(() -> {
            shadowOf(list).populateItems();
            return shadowOf(list).findIndexOfItemContainingText(text) >= 0;
        });
        // Clicks the first row whose views contain the text, so when several rows share the text
        // the earliest is chosen.
        shadowOf(list).clickFirstItemContainingText(text);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** the order as the server lists it for the goods and status flag */
    private static JsonObject order(String goodsId, String flag, String id) throws Exception {
        // rows=100 lets the order be found without paging, as long as that goods and flag list
        // holds at most 100 orders.
        ResultDataModel rdm = apiGet("/order/mySaleOrderList?rows=100&goodsId=" + goodsId + "&orderStatusFlag=" + flag);
        for (JsonElement o : (JsonArray) rdm.data) {
            if (id.equals(o.getAsJsonObject().get("id").getAsString())) {
                return o.getAsJsonObject();
            }
        }
        // Reached when the id is not in that goods-and-flag list, for example when the order did
        // not move to the expected status.
        throw new AssertionError("order " + id + " not listed with flag " + flag);
    }

    private static void confirm() {
        // Presses the positive button of whichever alert was shown last, so it must be called
        // right after the alert it is meant to answer.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** the hub, opened from the right menu, as the signed-in merchant */
    private static ActivityManagerWebActivity hub() throws Exception {
        // Must run before MainActivity is built, so the activity and its right menu start signed
        // in.
        signIn(MERCHANT);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RightFragment right = (RightFragment) main.getFragmentByTag(RightFragment.class);
        // Right-menu item 1 starts the hub, which next() then builds from the intent.
        jsCall((WebViewExt) right.getView().findViewById(R.id.webView), "menuItemClick", 1);
        ActivityManagerWebActivity hub = (ActivityManagerWebActivity) next(main);
        assertEquals("file:///android_asset/hybrid/activity_manager.html",
                shadowOf((WebViewExt) hub.findViewById(R.id.webView)).getLastLoadedUrl());
        return hub;
    }

    private static void hubButton(ActivityManagerWebActivity hub, String method) throws Exception {
        jsCall((WebViewExt) hub.findViewById(R.id.webView), method);
    }

    @Test
    public void myPublishedActivitiesShowWhoJoined() throws Exception {
        ActivityManagerWebActivity hub = hub();
        hubButton(hub, "btnMyPubActivityClick");
        Activity list = next(hub);
        // Each tap starts the next screen, built by next() from its intent; the title, name and
        // phone checks show that the chosen ids travelled through the intents.
        tapRow(list, "周末亲子绘本日");
        Activity joins = next(list);
        assertEquals("周末亲子绘本日 幸运大抽奖", text(joins, R.id.textViewActivityTitle));
        tapRow(joins, "新用户");
        Activity user = next(joins);
        assertEquals("新用户", text(user, R.id.textViewJoinUserRegName));
        assertEquals("13800000003", text(user, R.id.textViewPhone));
    }

    @Test
    public void winnerRedeemsPrize() throws Exception {
        signIn(NEW_USER);
        Activity list = Robolectric.buildActivity(MyLotteryRecordListActivity.class).setup().get();
        // NEW_USER's own record list, built directly without the hub; the winning row opens
        // MyLotteryRecordDetailActivity.
        tapRow(list, "一等奖 双人套餐");
        final MyLotteryRecordDetailActivity detail = (MyLotteryRecordDetailActivity) next(list);
        waitFor(() -> "SN20240610001".equals(text(detail, R.id.textViewSncode)));
        // Redeeming takes two confirmations: first the question dialog, then the success alert.
        // After that the button text changes to show the prize was redeemed.
        detail.findViewById(R.id.btnCompleteLottery).performClick();
        confirm();
        waitFor(() -> "兑奖成功".equals(latestAlert()));
        confirm();
        waitFor(() -> "你已兑奖".equals(text(detail, R.id.btnCompleteLottery)));
        // The server keeps the redeem, and the stored exchange time equals the one the detail
        // screen displays.
        JsonObject stored = (JsonObject) apiGet("/my/lottery/myLotteryRecordDetail?id=lr001").data;
        assertEquals("10.2.1.1", stored.get("isExchange").getAsString());
        assertEquals(text(detail, R.id.textViewExchangeTime), stored.get("exchangeTime").getAsString());
    }

    @Test
    public void organizerRedeemsUsersWin() throws Exception {
        ActivityManagerWebActivity hub = hub();
        hubButton(hub, "btnUserLotteryRecordClick");
        Activity list = next(hub);
        tapRow(list, "二等奖 甜品一份");
        final Activity detail = next(list);
        waitFor(() -> "SN20240610002".equals(text(detail, R.id.textViewSncode)));
        // The organizer also sees the redeem button on the user's record. After redeeming, the
        // stored exchangeUserId must be u002 rather than the winner's own id.
        assertTrue(detail.findViewById(R.id.btnCompleteLottery).isShown());
        detail.findViewById(R.id.btnCompleteLottery).performClick();
        confirm();
        waitFor(() -> "兑奖成功".equals(latestAlert()));
        confirm();
        waitFor(() -> "用户已兑奖".equals(text(detail, R.id.btnCompleteLottery)));
        JsonObject stored = (JsonObject) apiGet("/my/lottery/myLotteryRecordDetail?id=lr002").data;
        assertEquals("10.2.1.1", stored.get("isExchange").getAsString());
        assertEquals("u002", stored.get("exchangeUserId").getAsString());
    }

    @Test
    public void secondRedeemIsRefused() throws Exception {
        signIn(NEW_USER);
        // recordId lr003 opens the detail directly. doExchange redeems without the button, so the
        // later button press is the second attempt.
        Intent intent = new Intent().putExtra("recordId", "lr003");
        final MyLotteryRecordDetailActivity detail =
                Robolectric.buildActivity(MyLotteryRecordDetailActivity.class, intent).setup().get();
        waitFor(() -> "SN20240611001".equals(text(detail, R.id.textViewSncode)));
        detail.doExchange();
        waitFor(() -> "兑奖成功".equals(latestAlert()));
        detail.findViewById(R.id.btnCompleteLottery).performClick();
        confirm();
        // The server refuses the second redeem, and its message reaches an alert.
        waitFor(() -> latestAlert().contains("不能重复兑奖"));
    }

    @Test
    public void sellerShipsAndCompletesOfflineOrders() throws Exception {
        ActivityManagerWebActivity hub = hub();
        hubButton(hub, "btnMYSaleOrderActivityClick");
        Activity goods = next(hub);
        tapRow(goods, "开业甜品套餐");
        Activity goodsOrders = next(goods);
        // The goods starts with two unshipped orders.
        assertEquals("2", text(goodsOrders, R.id.textViewNotShipping));
        goodsOrders.findViewById(R.id.relativeLayoutNotShippingOrderActivity).performClick();
        Activity orders = next(goodsOrders);
        tapRow(orders, "新用户");
        Activity handle = next(orders);
        assertEquals("当前订单状态：已付款-待发货", text(handle, R.id.textViewOrderStatus));
        // Shipping details are entered on their own screen, and the wait ends only when that
        // screen is finishing after btnComplete.
        handle.findViewById(R.id.btnAddShippingInfo).performClick();
        final Activity shipping = next(handle);
        ((EditText) shipping.findViewById(R.id.editTextExpress)).setText("顺丰");
        ((EditText) shipping.findViewById(R.id.editTextExpressNum)).setText("SF1234567");
        shipping.findViewById(R.id.btnComplete).performClick();
        waitFor(shipping::isFinishing);
        assertEquals("发货成功", latestAlert());
        // After shipping, the order must be listed under status flag 2 with the status code and
        // shipping number shown.
        JsonObject order = order("g001", "2", "o001");
        assertEquals("10.1.1.11.1.3", order.get("status").getAsString());
        assertEquals("SF1234567", order.get("shippingNo").getAsString());

        // The goods list screen is still open, so a second goods row can be tapped on it.
        tapRow(goods, "手作茶点券");
        Activity offline = next(goods);
        offline.findViewById(R.id.relativeLayoutNotShippingOrderActivity).performClick();
        Activity offlineOrders = next(offline);
        tapRow(offlineOrders, "新用户");
        final Activity offlineHandle = next(offlineOrders);
        // This order is completed without shipping. It must then be listed under flag 3 with a
        // different status code from the shipped order.
        offlineHandle.findViewById(R.id.btnWithoutShipping).performClick();
        waitFor(() -> "当前订单状态：订单完成".equals(text(offlineHandle, R.id.textViewOrderStatus)));
        assertEquals("10.1.1.11.1.4", order("g002", "3", "o002").get("status").getAsString());
    }

    @Test
    public void publicityStatsShowSharers() throws Exception {
        ActivityManagerWebActivity hub = hub();
        hubButton(hub, "btnMyPublicityActivityClick");
        Activity list = next(hub);
        tapRow(list, "建设路夜跑团");
        final Activity detail = next(list);
        tapRow(detail, "新用户");
        // The statistic shows the number of sharers in brackets.
        assertEquals("(2)", text(detail, R.id.textViewStatistic));
        Activity user = next(detail);
        assertEquals("新用户", text(user, R.id.textViewUserRegName));
        assertEquals("微信朋友圈", text(user, R.id.textViewShareType));
        assertEquals("0.50元", text(user, R.id.textViewShareBonus));
        // Only the class of the started profit list is checked; it is not built.
        user.findViewById(R.id.totalShareProfit).performClick();
        assertEquals(MyShareActivityProfitListActivity.class.getName(),
                shadowOf(user).getNextStartedActivity().getComponent().getClassName());
    }
}
