// Stand-in for the app's backend (not available): buying goods, coin payment, Alipay signing, the buyer's
// orders (get, cancel, complete, list).
package standin;

import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Table "orders": id, orderSn, type, createUserId, createTime, activityId, goodsId, goodsCount,
 * totalGoodsAmount, shippingFee, totalPaymentCosts, totalGoodsDealAmount, status (DICT_ORDER_STATUS),
 * paymentMethod, receiveUser/Phone/Addr, dealTime, shippingNo, shippingTime, endTime, consumeDeadline, deleted,
 * lastUpdateTime (goodsId and goodsCount may also come nested as orderGoods). Goods stock and sellCount change with placing and cancelling. Coin payment takes the amount
 * from the buyer's userMoney; the seller (goods createUserId) gets it when the order completes; cancelling a
 * paid order gives it back. view() shows a row as the app's QfenOrder (activityVO, orderGoods with goods).
 */
final class OrderApi implements Router.Area {

    static final String PLACED = "10.1.1.11.1.1";
    static final String PAID = "10.1.1.11.1.2";
    static final String SHIPPING = "10.1.1.11.1.3";
    static final String COMPLETE = "10.1.1.11.1.4";
    static final String CANCELLED = "10.1.1.11.1.5";
    private static final String COINS = "10.1.1.12.1";
    private static final String ALIPAY = "10.1.1.12.2";
    private static final String OFFLINE = "10.1.1.9.2";
    private static final String OUTER_LINK = "10.1.1.9.3";

    private final byte[] signKey = new byte[32];
    private Store store;

    @Override
    public void register(Router r, Store store) {
        this.store = store;
        new SecureRandom().nextBytes(signKey);
        r.on(Router.API + "/order/placeOrder", this::placeOrder);
        r.on(Router.API + "/order/orderPayByQfenb", this::payByCoins);
        r.on(Router.API + "/alipay/alipaySign", this::alipaySign);
        r.on(Router.API + "/order/getOrder", req -> Reply.ok(view(store, ownOrder(req))));
        r.on(Router.API + "/order/orderCancle", this::cancel);
        r.on(Router.API + "/order/completeOrder", this::complete);
        r.on(Router.API + "/order/list", this::list);
    }

    private Reply placeOrder(Req req) {
        JsonObject user = req.needUser();
        JsonObject goods = store.byId("goods", req.need("goodsId", "商品不能为空"));
        if (goods == null || Util.is(goods, "deleted", Util.YES)) {
            throw new Reply.Fail("商品不存在");
        }
        if (Util.is(goods, "goodsNature", OUTER_LINK)) {
            throw new Reply.Fail("外部商品请到商家页面购买");
        }
        JsonObject activity = store.byId("activities", Util.str(goods, "activityId"));
        Date end = activity == null ? null : Util.parse(Util.str(activity, "endTime"));
        if (end != null && end.before(new Date())) {
            throw new Reply.Fail("活动已结束");
        }
        int count = req.intParam("goodsCount", 0);
        if (count < 1) {
            throw new Reply.Fail("购买数量不正确");
        }
        int stock = (int) Util.dbl(goods, "stock");
        if (count > stock) {
            throw new Reply.Fail("库存不足");
        }
        String receiveUser = req.need("receiveUser", "收货人不能为空");
        String receivePhone = req.need("receivePhone", "联系电话不能为空");
        boolean offline = Util.is(goods, "goodsNature", OFFLINE);
        String receiveAddr = offline ? req.opt("receiveAddr") : req.need("receiveAddr", "收货地址不能为空");
        String method = req.need("paymentMethod", "请选择支付方式");
        if (!COINS.equals(method) && !ALIPAY.equals(method)) {
            throw new Reply.Fail("不支持的支付方式");
        }
        double amount = Views.round(Util.dbl(goods, "discountPrice") * count);
        goods.addProperty("stock", stock - count);
        goods.addProperty("sellCount", (int) Util.dbl(goods, "sellCount") + count);

        String now = Util.now();
        JsonObject o = new JsonObject();
        o.addProperty("orderSn", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                + String.format("%04d", store.table("orders").size() + 1));
        o.addProperty("type", offline ? "10.1.1.13.2" : "10.1.1.13.1");
        o.addProperty("createUserId", Util.str(user, "id"));
        o.addProperty("createTime", now);
        o.addProperty("activityId", Util.str(goods, "activityId"));
        o.addProperty("goodsId", Util.str(goods, "id"));
        o.addProperty("goodsCount", count);
        o.addProperty("totalGoodsAmount", amount);
        o.addProperty("shippingFee", 0.0);
        o.addProperty("totalPaymentCosts", amount);
        o.addProperty("totalGoodsDealAmount", amount);
        o.addProperty("status", PLACED);
        o.addProperty("paymentMethod", method);
        o.addProperty("receiveUser", receiveUser);
        o.addProperty("receivePhone", receivePhone);
        if (receiveAddr != null) {
            o.addProperty("receiveAddr", receiveAddr);
        }
        if (goods.has("consumeDeadline")) {
            o.add("consumeDeadline", goods.get("consumeDeadline"));
        }
        o.addProperty("deleted", Util.NO);
        o.addProperty("lastUpdateTime", now);
        store.insert("orders", o);
        return Reply.ok(view(store, o), "下单成功");
    }

    private Reply payByCoins(Req req) {
        JsonObject o = ownOrder(req);
        if (!Util.is(o, "status", PLACED)) {
            throw new Reply.Fail("订单当前状态不能支付");
        }
        JsonObject user = req.needUser();
        double amount = Util.dbl(o, "totalGoodsDealAmount");
        double money = Util.dbl(user, "userMoney");
        if (money < amount) {
            throw new Reply.Fail("账户余额不足");
        }
        user.addProperty("userMoney", Views.round(money - amount));
        o.addProperty("paymentMethod", COINS);
        o.addProperty("status", PAID);
        o.addProperty("dealTime", Util.now());
        o.addProperty("lastUpdateTime", Util.now());
        return Reply.ok(view(store, o), "支付成功");
    }

    /** Signs content (the order info) for the buyer's own unpaid order; the signature is the errorMsg. */
    private Reply alipaySign(Req req) throws Exception {
        req.needUser();
        String content = req.need("content", "签名内容不能为空");
        int at = content.indexOf("out_trade_no=\"");
        String tradeNo = at < 0 ? "" : content.substring(at + 14, content.indexOf('"', at + 14));
        JsonObject o = store.byId("orders", tradeNo.replaceFirst("-GOODS$", ""));
        if (o == null || !Util.str(o, "createUserId").equals(Util.str(req.needUser(), "id"))
                || !Util.is(o, "status", PLACED)) {
            throw new Reply.Fail("订单不存在或不能支付");
        }
        // In this stub the signature is an HMAC-SHA256 of the content under a key drawn at random
        // in register(), so it changes on every start and no payment follows from it. Alipay, by
        // contrast, expects an RSA signature made with the merchant's private key and checks it
        // against the app's public key.
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(signKey, "HmacSHA256"));
        String sign = Base64.getEncoder().encodeToString(mac.doFinal(content.getBytes(StandardCharsets.UTF_8)));
        return Reply.ok(null, sign);
    }

    /** Unpaid: stock back. Paid: stock back and the coins back to the buyer. Later states are refused. */
    private Reply cancel(Req req) {
        JsonObject o = ownOrder(req);
        boolean paid = Util.is(o, "status", PAID);
        if (!paid && !Util.is(o, "status", PLACED)) {
            throw new Reply.Fail("订单当前状态不能取消");
        }
        JsonObject goods = store.byId("goods", Util.str(line(o), "goodsId"));
        int count = (int) Util.dbl(line(o), "goodsCount");
        if (goods != null) {
            goods.addProperty("stock", (int) Util.dbl(goods, "stock") + count);
            goods.addProperty("sellCount", Math.max(0, (int) Util.dbl(goods, "sellCount") - count));
        }
        if (paid && Util.is(o, "paymentMethod", COINS)) {
            JsonObject user = req.needUser();
            user.addProperty("userMoney", Views.round(Util.dbl(user, "userMoney") + Util.dbl(o, "totalGoodsDealAmount")));
        }
        o.addProperty("status", CANCELLED);
        o.addProperty("lastUpdateTime", Util.now());
        return Reply.ok(view(store, o), "订单已取消");
    }

    /** The buyer confirms a shipped order; the seller is paid. */
    private Reply complete(Req req) {
        JsonObject o = ownOrder(req);
        if (!Util.is(o, "status", SHIPPING)) {
            throw new Reply.Fail("订单当前状态不能完成");
        }
        JsonObject goods = store.byId("goods", Util.str(line(o), "goodsId"));
        JsonObject seller = goods == null ? null : store.byId("users", Util.str(goods, "createUserId"));
        if (seller != null) {
            seller.addProperty("userMoney", Views.round(Util.dbl(seller, "userMoney") + Util.dbl(o, "totalGoodsDealAmount")));
        }
        o.addProperty("status", COMPLETE);
        o.addProperty("endTime", Util.now());
        o.addProperty("lastUpdateTime", Util.now());
        return Reply.ok(view(store, o), "订单已完成");
    }

    /** The signed-in user's orders, newest first, paged. */
    private Reply list(Req req) {
        String userId = Util.str(req.needUser(), "id");
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject o : store.findAll("orders", "createUserId", userId)) {
            if (!Util.is(o, "deleted", Util.YES)) {
                rows.add(o);
            }
        }
        Collections.reverse(rows);
        Collections.sort(rows, (a, b) -> String.valueOf(Util.str(b, "createTime")).compareTo(String.valueOf(Util.str(a, "createTime"))));
        List<JsonObject> views = new ArrayList<JsonObject>();
        for (JsonObject o : rows) {
            views.add(view(store, o));
        }
        return req.page(views, "没有更多订单了");
    }

    private JsonObject ownOrder(Req req) {
        JsonObject user = req.needUser();
        JsonObject o = store.byId("orders", req.need("orderId", "订单编号不能为空"));
        if (o == null || Util.is(o, "deleted", Util.YES) || !Util.str(user, "id").equals(Util.str(o, "createUserId"))) {
            throw new Reply.Fail("订单不存在");
        }
        return o;
    }

    /** QfenOrder: the stored fields plus activityVO and orderGoods {goodsCount, goods}. */
    static JsonObject view(Store store, JsonObject o) {
        JsonObject v = o.deepCopy();
        JsonObject activity = store.byId("activities", Util.str(o, "activityId"));
        if (activity != null) {
            v.add("activityVO", Views.activityVo(store, activity));
        }
        JsonObject og = new JsonObject();
        og.addProperty("id", Util.str(o, "id"));
        og.addProperty("orderId", Util.str(o, "id"));
        og.addProperty("goodsId", Util.str(line(o), "goodsId"));
        og.addProperty("goodsCount", (int) Util.dbl(line(o), "goodsCount"));
        JsonObject goods = store.byId("goods", Util.str(line(o), "goodsId"));
        if (goods != null) {
            og.add("goods", goods.deepCopy());
        }
        v.add("orderGoods", og);
        return v;
    }

    /** The order's goods line: a nested orderGoods {goodsId, goodsCount} when the row has one, else the row. */
    private static JsonObject line(JsonObject o) {
        return o.has("orderGoods") && o.get("orderGoods").isJsonObject() ? o.getAsJsonObject("orderGoods") : o;
    }
}
