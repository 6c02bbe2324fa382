/*
 * Exercises buying goods and the order detail buttons against the server. Each test signs in and
 * builds PlaceOrderActivity or OrderDetailActivity with the extras the app's own screens pass,
 * then clicks through. It checks both the screen (alert text, status text, button visibility, next
 * started activity) and the server's state, read back through order, goodsOf, orders and
 * userMoney. placeOrder reads activity and goods rows from the JSON file named by the standin.data
 * system property, so that property must be set for every test that builds the order form.
 */
package com.pelvodex.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.pelvodex.mobile.activity.MainActivity;
import com.pelvodex.mobile.activity.OrderDetailActivity;
import com.pelvodex.mobile.activity.PlaceOrderActivity;
import com.pelvodex.mobile.common.ApiClient;
import com.pelvodex.mobile.common.GSONTool;
import com.pelvodex.mobile.constants.enums.DICT_ORDER_STATUS;
import com.pelvodex.mobile.mgr.AppContext;
import com.pelvodex.mobile.model.QfenActivityDetailVO;
import com.pelvodex.mobile.model.QfenGoods;
import com.pelvodex.mobile.model.QfenOrder;
import com.pelvodex.mobile.model.QfenUser;
import com.pelvodex.mobile.model.ResultDataModel;
import com.pelvodex.mobile.service.PreferencesService;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Buying goods from an activity's detail, paying with coins or Alipay, the order detail's buttons. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest extends AppTestSupport {

    @Test
    public void buyWithCoinsMovesBalanceAndStock() throws Exception {
        signIn(USER);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Balance and stock are read before buying, so the checks below compare differences rather
        // than absolute values.
        final double money = userMoney();
        int stock = goodsOf("o601").stock;

        PlaceOrderActivity buy = placeOrder("a001", "g001");
        // One click on plus raises the count from 1 to 2, so the expected charge is 2 × 19.9 =
        // 39.8 and the stock falls by 2.
        buy.findViewById(R.id.btnGoodsCountPlus).performClick();
        receiver(buy, "林晓", "13800000001", "成都市锦江区红星路2号");
        // relativeLayoutQfenb selects payment from the account balance, which the server deducts
        // at once.
        buy.findViewById(R.id.relativeLayoutQfenb).performClick();
        buy.findViewById(R.id.btnGotoPay).performClick();
        // peekNextStartedActivity leaves the Intent in place, so getNextStartedActivity below can
        // still take it.
        waitFor(() -> shadowOf(buy).peekNextStartedActivity() != null);

        Intent next = shadowOf(buy).getNextStartedActivity();
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, next).setup().get();
        assertEquals("已付款-待发货", text(detail, R.id.textViewOrderStatus));
        assertEquals(money - 39.8, userMoney(), 0.001);
        // The goods of order o601 must be g001, since its stock is expected to show this purchase.
        assertEquals(stock - 2, goodsOf("o601").stock.intValue());
        // MainActivity.requestUserAccountData refreshed the signed-in user the app keeps
        waitFor(() -> Math.abs(new PreferencesService(AppContext.getInstance()).getQfenUserPreferences().userMoney
                - (money - 39.8)) < 0.001);
    }

    @Test
    public void alipayStandInLeavesOrderUnpaid() throws Exception {
        signIn(USER);
        PlaceOrderActivity buy = placeOrder("a002", "g002");
        receiver(buy, "林晓", "13800000001", "");
        // With Alipay chosen and an empty address, the pay step still creates the order and then
        // ends in the payment failure alert.
        buy.findViewById(R.id.relativeLayoutAlipay).performClick();
        buy.findViewById(R.id.btnGotoPay).performClick();
        waitFor(() -> "支付失败!".equals(alertMessage()));

        // Index 0 of page 1 is taken as the newest order, which holds only if the server lists
        // orders newest first.
        QfenOrder newest = orders().get(0);
        assertEquals("g002", newest.orderGoods.goods.id);
        assertEquals(DICT_ORDER_STATUS.USER_PLACE_ORDER.getDictCode(), newest.status);
        // After the failed payment, no screen is started.
        assertNull(shadowOf(buy).getNextStartedActivity());
    }

    @Test
    public void payInOrderDetailShowsThePaidOrder() throws Exception {
        signIn(USER);
        Robolectric.buildActivity(MainActivity.class).setup();
        double money = userMoney();
        OrderDetailActivity detail = orderDetail("o601");
        // o601 must be unpaid at the start, since its pay button is expected to be visible.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btnOrderPay).getVisibility());

        detail.findViewById(R.id.btnOrderPay).performClick();
        // The pay click raises a confirmation, and confirm presses its positive button.
        confirm();
        waitFor(() -> "已付款-待发货".equals(text(detail, R.id.textViewOrderStatus)));
        // The detail screen stays open after paying and updates in place: the status text changes
        // and the pay button is hidden.
        assertFalse(detail.isFinishing());
        assertEquals(View.GONE, detail.findViewById(R.id.btnOrderPay).getVisibility());
        // Paying o601 costs 19.9, the price of one unit of its goods.
        assertEquals(money - 19.9, userMoney(), 0.001);
    }

    @Test
    public void cancelAndCompleteByStatus() throws Exception {
        signIn(USER);
        Robolectric.buildActivity(MainActivity.class).setup();
        int stock = goodsOf("o602").stock;
        OrderDetailActivity unpaid = orderDetail("o602");
        // An unpaid order offers cancel but not receive. The shipped order o603 below offers
        // receive but not cancel.
        assertEquals(View.GONE, unpaid.findViewById(R.id.btnReceiveGoods).getVisibility());
        unpaid.findViewById(R.id.btnCancleOrder).performClick();
        confirm();
        waitFor(() -> "交易关闭".equals(text(unpaid, R.id.textViewOrderStatus)));
        // Cancelling o602 returns its two units to the goods' stock.
        assertEquals(stock + 2, goodsOf("o602").stock.intValue());

        OrderDetailActivity shipped = orderDetail("o603");
        assertEquals(View.GONE, shipped.findViewById(R.id.btnCancleOrder).getVisibility());
        shipped.findViewById(R.id.btnReceiveGoods).performClick();
        confirm();
        waitFor(() -> "订单完成".equals(text(shipped, R.id.textViewOrderStatus)));
        // The completed status is read back from the server as well as from the screen.
        assertEquals(DICT_ORDER_STATUS.COMPLETE.getDictCode(), order("o603").status);
    }

    @Test
    public void countAboveStockIsRefused() throws Exception {
        signIn(USER);
        PlaceOrderActivity buy = placeOrder("a002", "g002");
        QfenGoods goods = (QfenGoods) buy.getIntent().getSerializableExtra("activityGoods");
        // Starting from a count of 1, stock clicks on plus leave the count at stock + 1, one more
        // than is available.
        for (int i = 0; i < goods.stock; i++) {
            buy.findViewById(R.id.btnGoodsCountPlus).performClick();
        }
        // Alipay accepts an empty address, as the unpaid-order test also shows, so the only
        // refusal expected here is the stock alert.
        receiver(buy, "林晓", "13800000001", "");
        buy.findViewById(R.id.relativeLayoutAlipay).performClick();
        buy.findViewById(R.id.btnGotoPay).performClick();
        // The alert is read right after the click, without waiting, so the stock check must raise
        // it synchronously.
        assertEquals("库存不足!", alertMessage());
    }

    @Test
    public void emptyReceiverIsRefused() throws Exception {
        signIn(USER);
        PlaceOrderActivity buy = placeOrder("a001", "g001");
        // With balance payment an empty address is refused, unlike the Alipay tests.
        receiver(buy, "林晓", "13800000001", "");
        buy.findViewById(R.id.relativeLayoutQfenb).performClick();
        buy.findViewById(R.id.btnGotoPay).performClick();
        assertEquals("请完善联系人相关信息!", alertMessage());
    }

    @Test
    public void notEnoughCoinsIsRefused() throws Exception {
        QfenUser user = signIn(USER);
        PlaceOrderActivity buy = placeOrder("a001", "g001");
        // count is the smallest count whose total exceeds the balance. For a balance of 100: 100 /
        // 19.9 = 5.02, truncated to 5, plus 1 gives 6, and 6 × 19.9 = 119.4. The loop clicks count
        // - 1 times because the form starts at 1.
        int count = (int) (user.userMoney / 19.9) + 1;
        for (int i = 1; i < count; i++) {
            buy.findViewById(R.id.btnGoodsCountPlus).performClick();
        }
        receiver(buy, "林晓", "13800000001", "成都市锦江区红星路2号");
        buy.findViewById(R.id.relativeLayoutQfenb).performClick();
        buy.findViewById(R.id.btnGotoPay).performClick();
        // The balance is concatenated as a double, so a balance of 100 appears as 100.0 in the
        // expected message.
        assertEquals("趣纷账户最多可支付" + user.userMoney + "元", alertMessage());
    }

    /** PlaceOrderActivity with the extras FjjDetailWebActivity.btnGoodsBuyClick passes (activity, its goods). */
    private static PlaceOrderActivity placeOrder(String activityId, String goodsId) throws Exception {
        // The seed file is read whole as UTF-8 and parsed on each call. Its "activities" and
        // "goods" arrays supply the two model extras.
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(
                new File(System.getProperty("standin.data")).toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        Intent intent = new Intent(AppContext.getInstance(), PlaceOrderActivity.class);
        intent.putExtra("fjj_activity_id", activityId);
        intent.putExtra("activityDetailVO", GSONTool.jsonStr2Model(row(seed, "activities", activityId), QfenActivityDetailVO.class));
        intent.putExtra("activityGoods", GSONTool.jsonStr2Model(row(seed, "goods", goodsId), QfenGoods.class));
        return Robolectric.buildActivity(PlaceOrderActivity.class, intent).setup().get();
    }

    private static String row(JsonObject seed, String table, String id) {
        // Every element must be an object with a string "id". An unknown id fails with
        // AssertionError.
        for (com.google.gson.JsonElement e : seed.getAsJsonArray(table)) {
            if (id.equals(e.getAsJsonObject().get("id").getAsString())) {
                return e.toString();
            }
        }
        throw new AssertionError(id);
    }

    private static void receiver(Activity a, String user, String phone, String addr) {
        ((EditText) a.findViewById(R.id.editTextReceiveUser)).setText(user);
        ((EditText) a.findViewById(R.id.editTextReceivePhone)).setText(phone);
        ((EditText) a.findViewById(R.id.editTextReceiveAddr)).setText(addr);
    }

    /** OrderDetailActivity with the order as the order list passes it */
    private static OrderDetailActivity orderDetail(String orderId) throws Exception {
        Intent intent = new Intent(AppContext.getInstance(), OrderDetailActivity.class);
        // order fetches the server's current copy, so the screen starts from the order's present
        // status rather than one saved earlier.
        intent.putExtra("order", order(orderId));
        return Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
    }

    private static void confirm() {
        // If no alert has been shown, getLatestAlertDialog returns null and this call throws
        // NullPointerException.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static String alertMessage() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when no alert exists, so callers compare with
        // "constant".equals(alertMessage()) and need no null check.
        return d == null ? null : String.valueOf(shadowOf(d).getMessage());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static ResultDataModel api(String path) throws Exception {
        return GSONTool.toResultDataModel(ApiClient.http_get(AppContext.getInstance(),
                "http://www.shopapp.example/mobile/api" + path));
    }

    private static QfenOrder order(String id) throws Exception {
        return api("/order/getOrder?orderId=" + id).data2Model(QfenOrder.class);
    }

    /** the goods of the order as the server holds them now */
    private static QfenGoods goodsOf(String orderId) throws Exception {
        // Stock is read through an order, so each goods item checked needs an order that contains
        // it.
        return order(orderId).orderGoods.goods;
    }

    private static List<QfenOrder> orders() throws Exception {
        return api("/order/list?page=1&rows=5").data2ModelList(new TypeToken<List<QfenOrder>>() {}.getType());
    }

    private static double userMoney() throws Exception {
        // The balance comes from the signed-in user's info on the server, not from the copy the
        // app keeps in preferences.
        return api("/user/getUserInfo").data2Model(QfenUser.class).userMoney;
    }
}
