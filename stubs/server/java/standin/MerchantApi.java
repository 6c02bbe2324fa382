// Stand-in for the app's backend (not available): the merchant's side of the activity manager.
package standin;

import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * My published activities and who joined them, lottery wins and redeeming them (by the winner or the
 * activity's organizer), seller goods and orders (ship, complete offline) and publicity stats.
 * Tables: activities, joins, lotteryRecords (activityId, lotteryId, userId, isWinPrize, isExchange,
 * exchangeTime, exchangeUserId, sncode, createTime), lotteries, goods, orders (QfenOrder rows with
 * orderGoods {goodsId, goodsCount}), shares, shareProfits (shareId, profitMoney).
 */
final class MerchantApi implements Router.Area {

    /** DICT_ORDER_STATUS */
    static final String PAYED = "10.1.1.11.1.2";
    static final String SHIPPING = "10.1.1.11.1.3";
    static final String COMPLETE = "10.1.1.11.1.4";
    /** DICT_ORDER_TYPE */
    static final String ORDER_COMMON = "10.1.1.13.1";
    static final String ORDER_OFFLINE = "10.1.1.13.2";
    static final String BONUS = "10.1.1.5.1";

    static final String[] GOODS_FIELDS = {"id", "goodsNo", "activityId", "lastUpdateTime", "name", "category",
        "unit", "unitPrice", "discountPrice", "stock", "detail", "images", "status", "createTime", "createUserId",
        "remark", "deleted", "consumeDeadline", "outLinkUrl", "sellCount", "goodsNature"};
    static final String[] ORDER_FIELDS = {"id", "orderSn", "type", "createUserId", "createTime", "activityId",
        "totalGoodsAmount", "shippingFee", "totalPaymentCosts", "totalGoodsDealAmount", "status", "paymentMethod",
        "receiveUser", "receivePhone", "receiveAddr", "shippingNo", "shippingMethod", "shippingUserId",
        "shippingTime", "consumeStatus", "consumeTime", "consumeProcessUserId", "dealTime", "endTime", "remark",
        "lastUpdateTime", "lastUpdateUserId", "deleted", "consumeDeadline"};
    private static final String[] SHARE_FIELDS = {"id", "activityId", "userId", "platform", "platformName",
        "shareTime", "shareMoney", "shareContent"};

    private Store store;

    @Override
    public void register(Router r, Store store) {
        this.store = store;
        String my = Router.API + "/my/";
        r.on(my + "activityList", this::myActivities);
        r.on(my + "activityJoinUserList", this::joinUsers);
        r.on(my + "lottery/myLotteryRecordList", req -> lotteryRecords(req, false));
        r.on(my + "lottery/userLotteryRecordList", req -> lotteryRecords(req, true));
        r.on(my + "lottery/myLotteryRecordDetail", req -> Reply.ok(lotteryRecord(lotteryRecordOf(req))));
        r.on(my + "lottery/myLotteryRecordExchange", this::exchange);
        r.on(my + "publicity/activityList", this::publicityActivities);
        r.on(my + "publicity/userShareList", this::userShares);
        r.on(Router.API + "/goods/mySaleGoodsList", this::saleGoods);
        r.on(Router.API + "/order/mySaleOrderList", this::saleOrders);
        r.on(Router.API + "/order/orderShip", this::ship);
        r.on(Router.API + "/order/completeOfflineOrder", this::completeOffline);
    }

    // ---- activities and joins

    static boolean organizes(JsonObject user, JsonObject activity) {
        String uid = Util.str(user, "id");
        return activity != null && uid != null
                && (uid.equals(Util.str(activity, "pubUserId")) || uid.equals(Util.str(activity, "organizerId")));
    }

    /** The activity of the parameter, when the signed-in user organizes it. */
    static JsonObject ownActivity(Store store, JsonObject user, String id) {
        JsonObject a = store.byId("activities", id);
        if (a == null || Util.is(a, "deleted", Util.YES)) {
            throw new Reply.Fail("活动不存在");
        }
        if (!organizes(user, a)) {
            throw new Reply.Fail("只能管理自己发布的活动");
        }
        return a;
    }

    private List<JsonObject> myActivityRows(JsonObject user, boolean promotedOnly) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject a : store.table("activities")) {
            if (organizes(user, a) && !Util.is(a, "deleted", Util.YES)
                    && (!promotedOnly || Util.is(a, "isBonus", BONUS))) {
                rows.add(a);
            }
        }
        Collections.sort(rows, BrowseApi.newestFirst("pubTime"));
        List<JsonObject> views = new ArrayList<JsonObject>();
        for (JsonObject a : rows) {
            views.add(Views.activityVo(store, a));
        }
        return views;
    }

    private Reply myActivities(Req req) {
        return req.page(myActivityRows(req.needUser(), false), "没有发布的活动了");
    }

    /** QfenActivityJoin rows of one of my activities, with the joining user. */
    private Reply joinUsers(Req req) {
        JsonObject a = ownActivity(store, req.needUser(), req.need("activityId", "活动id不能为空"));
        List<JsonObject> joins = store.findAll("joins", "activityId", Util.str(a, "id"));
        Collections.sort(joins, BrowseApi.newestFirst("joinTime"));
        List<JsonObject> views = new ArrayList<JsonObject>();
        for (JsonObject j : joins) {
            if (Util.is(j, "deleted", Util.YES)) {
                continue;
            }
            JsonObject v = Util.pick(j, "id", "activityId", "userId", "name", "phone", "email", "companyName",
                    "remark", "joinTime", "deleted");
            v.add("user", person(store, store.byId("users", Util.str(j, "userId"))));
            views.add(v);
        }
        return req.page(views, "没有参与用户了");
    }

    /** A user as shown to an organizer (no password or ID data; categories as a {code: name} JSON text). */
    static JsonObject person(Store store, JsonObject u) {
        if (u == null) {
            return null;
        }
        JsonObject v = Views.user(store, u);
        for (String hidden : new String[] {"password", "idCard", "idCardFrontImage", "idCardBackImage", "userMoney",
            "money", "bankCardNum"}) {
            v.remove(hidden);
        }
        String categories = Util.str(u, "categories");
        if (!Util.isEmpty(categories)) {
            JsonObject names = new JsonObject();
            for (String code : categories.split(",")) {
                JsonObject item = store.find("dictItems", "code", code.trim());
                names.addProperty(code.trim(), item != null ? Util.str(item, "name") : code.trim());
            }
            v.addProperty("categories", names.toString());
        }
        return v;
    }

    // ---- lottery wins

    private Reply lotteryRecords(Req req, boolean asOrganizer) {
        JsonObject user = req.needUser();
        String uid = Util.str(user, "id");
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject r : store.table("lotteryRecords")) {
            JsonObject lottery = store.byId("lotteries", Util.str(r, "lotteryId"));
            boolean win = !Util.is(r, "isWinPrize", Util.NO) && lottery != null
                    && !Util.is(lottery, "isEmptyLottery", Util.YES);
            boolean mine = asOrganizer ? organizes(user, store.byId("activities", Util.str(r, "activityId")))
                    : uid.equals(Util.str(r, "userId"));
            if (win && mine && !Util.is(r, "deleted", Util.YES)) {
                rows.add(r);
            }
        }
        Collections.sort(rows, BrowseApi.newestFirst("createTime"));
        List<JsonObject> views = new ArrayList<JsonObject>();
        for (JsonObject r : rows) {
            views.add(lotteryRecord(r));
        }
        return req.page(views, "没有中奖记录了");
    }

    /** The record of the parameter "id", for its winner or the activity's organizer. */
    private JsonObject lotteryRecordOf(Req req) {
        JsonObject user = req.needUser();
        JsonObject r = store.byId("lotteryRecords", req.need("id", "中奖记录id不能为空"));
        if (r == null || Util.is(r, "deleted", Util.YES)) {
            throw new Reply.Fail("中奖记录不存在");
        }
        if (!Util.is(r, "userId", Util.str(user, "id"))
                && !organizes(user, store.byId("activities", Util.str(r, "activityId")))) {
            throw new Reply.Fail("无权查看该中奖记录");
        }
        return r;
    }

    private JsonObject lotteryRecord(JsonObject r) {
        JsonObject v = Util.pick(r, "id", "activityId", "lotteryId", "userId", "lotteryCategory", "remark",
                "deleted", "phone", "createTime", "isWinPrize", "isExchange", "sncode", "exchangeTime",
                "exchangeUserId");
        JsonObject a = store.byId("activities", Util.str(r, "activityId"));
        if (a != null) {
            v.add("activityVO", Views.activityVo(store, a));
        }
        JsonObject lottery = store.byId("lotteries", Util.str(r, "lotteryId"));
        if (lottery != null) {
            v.add("activityZpLottery", Util.pick(lottery, "id", "name", "prizeLevel", "remark", "activityId",
                    "lotteryCount", "createTime", "lotteryWinCount", "isEmptyLottery", "weight", "expireTime",
                    "deleted", "descrption"));
        }
        v.add("user", person(store, store.byId("users", Util.str(r, "userId"))));
        return v;
    }

    /** Redeems a win once, before the prize expires. */
    private Reply exchange(Req req) {
        JsonObject r = lotteryRecordOf(req);
        if (Util.is(r, "isExchange", Util.YES)) {
            throw new Reply.Fail("该奖品已于" + Util.str(r, "exchangeTime") + "兑换，不能重复兑奖");
        }
        JsonObject lottery = store.byId("lotteries", Util.str(r, "lotteryId"));
        Date expire = Util.parse(Util.str(lottery, "expireTime"));
        if (expire != null && expire.before(new Date())) {
            throw new Reply.Fail("兑奖已过期");
        }
        r.addProperty("isExchange", Util.YES);
        r.addProperty("exchangeTime", Util.now());
        r.addProperty("exchangeUserId", Util.str(req.needUser(), "id"));
        return Reply.ok(lotteryRecord(r), "兑奖成功");
    }

    // ---- goods and orders

    /** The goods as QfenGoods, with the activity's icon and the count of paid, not yet handled goods. */
    static JsonObject goods(Store store, JsonObject g) {
        JsonObject v = Util.pick(g, GOODS_FIELDS);
        JsonObject a = store.byId("activities", Util.str(g, "activityId"));
        if (a != null) {
            v.addProperty("activityIconImageUrl", Util.str(a, "iconImageUrl"));
        }
        int notShipped = 0;
        for (JsonObject o : store.table("orders")) {
            if (Util.str(g, "id").equals(goodsIdOf(store, o)) && Util.is(o, "status", PAYED)) {
                notShipped += Math.max(1, (int) Util.dbl(orderGoods(store, o), "goodsCount"));
            }
        }
        v.addProperty("notShippingGoodsCount", notShipped);
        return v;
    }

    private static JsonObject orderGoods(Store store, JsonObject o) {
        if (o.has("orderGoods") && o.get("orderGoods").isJsonObject()) {
            return o.getAsJsonObject("orderGoods");
        }
        JsonObject og = store.find("orderGoods", "orderId", Util.str(o, "id"));
        return og != null ? og : o;
    }

    private static String goodsIdOf(Store store, JsonObject o) {
        return Util.str(orderGoods(store, o), "goodsId");
    }

    private JsonObject ownGoods(JsonObject user, String id) {
        JsonObject g = store.byId("goods", id);
        if (g == null || Util.is(g, "deleted", Util.YES)) {
            throw new Reply.Fail("产品不存在");
        }
        if (!Util.is(g, "createUserId", Util.str(user, "id"))
                && !organizes(user, store.byId("activities", Util.str(g, "activityId")))) {
            throw new Reply.Fail("只能管理自己发布的产品");
        }
        return g;
    }

    private Reply saleGoods(Req req) {
        JsonObject user = req.needUser();
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject g : store.table("goods")) {
            if (!Util.is(g, "deleted", Util.YES) && (Util.is(g, "createUserId", Util.str(user, "id"))
                    || organizes(user, store.byId("activities", Util.str(g, "activityId"))))) {
                rows.add(g);
            }
        }
        Collections.sort(rows, BrowseApi.newestFirst("createTime"));
        List<JsonObject> views = new ArrayList<JsonObject>();
        for (JsonObject g : rows) {
            views.add(goods(store, g));
        }
        return req.page(views, "没有产品数据了");
    }

    /** QfenOrder with activityVO, orderGoods (with goods) and createUser. */
    private JsonObject order(JsonObject o) {
        JsonObject v = Util.pick(o, ORDER_FIELDS);
        JsonObject a = store.byId("activities", Util.str(o, "activityId"));
        if (a != null) {
            v.add("activityVO", Views.activityVo(store, a));
        }
        JsonObject og = Util.pick(orderGoods(store, o), "id", "orderId", "goodsId", "goodsParams", "goodsCount",
                "remark");
        JsonObject g = store.byId("goods", Util.str(og, "goodsId"));
        if (g != null) {
            og.add("goods", goods(store, g));
        }
        v.add("orderGoods", og);
        v.add("createUser", person(store, store.byId("users", Util.str(o, "createUserId"))));
        return v;
    }

    /** orderStatusFlag: 0 all, 1 paid (to ship), 2 shipped or complete, 3 complete (offline goods). */
    private Reply saleOrders(Req req) {
        JsonObject g = ownGoods(req.needUser(), req.need("goodsId", "产品id不能为空"));
        String flag = req.opt("orderStatusFlag");
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject o : store.table("orders")) {
            if (!Util.str(g, "id").equals(goodsIdOf(store, o)) || Util.is(o, "deleted", Util.YES)) {
                continue;
            }
            String status = Util.str(o, "status");
            boolean wanted = "1".equals(flag) ? PAYED.equals(status)
                    : "2".equals(flag) ? SHIPPING.equals(status) || COMPLETE.equals(status)
                    : "3".equals(flag) ? COMPLETE.equals(status) : true;
            if (wanted) {
                rows.add(o);
            }
        }
        Collections.sort(rows, BrowseApi.newestFirst("createTime"));
        List<JsonObject> views = new ArrayList<JsonObject>();
        for (JsonObject o : rows) {
            views.add(order(o));
        }
        return req.page(views, "没有订单数据了");
    }

    /** A paid order of my goods, of the given DICT_ORDER_TYPE. */
    private JsonObject payedOrder(Req req, JsonObject user, String type) {
        JsonObject o = store.byId("orders", req.need("orderId", "订单id不能为空"));
        if (o == null || Util.is(o, "deleted", Util.YES)) {
            throw new Reply.Fail("订单不存在");
        }
        ownGoods(user, goodsIdOf(store, o));
        if (!Util.is(o, "type", type)) {
            throw new Reply.Fail(ORDER_COMMON.equals(type) ? "线下消费订单无需发货" : "该订单不是线下消费订单");
        }
        if (!Util.is(o, "status", PAYED)) {
            throw new Reply.Fail("订单不是已付款待处理状态");
        }
        return o;
    }

    private Reply ship(Req req) {
        JsonObject user = req.needUser();
        JsonObject o = payedOrder(req, user, ORDER_COMMON);
        String method = req.need("shippingMethod", "快递公司不能为空");
        String no = req.need("shippingNo", "快递单号不能为空");
        o.addProperty("shippingMethod", method);
        o.addProperty("shippingNo", no);
        o.addProperty("shippingUserId", Util.str(user, "id"));
        o.addProperty("shippingTime", Util.now());
        o.addProperty("status", SHIPPING);
        o.addProperty("lastUpdateTime", Util.now());
        o.addProperty("lastUpdateUserId", Util.str(user, "id"));
        return Reply.ok(order(o), "发货成功");
    }

    private Reply completeOffline(Req req) {
        JsonObject user = req.needUser();
        JsonObject o = payedOrder(req, user, ORDER_OFFLINE);
        String now = Util.now();
        o.addProperty("status", COMPLETE);
        o.addProperty("consumeStatus", Util.YES);
        o.addProperty("consumeTime", now);
        o.addProperty("consumeProcessUserId", Util.str(user, "id"));
        o.addProperty("dealTime", now);
        o.addProperty("endTime", now);
        o.addProperty("lastUpdateTime", now);
        o.addProperty("lastUpdateUserId", Util.str(user, "id"));
        return Reply.ok(order(o), "订单已完成");
    }

    // ---- publicity stats

    private Reply publicityActivities(Req req) {
        return req.page(myActivityRows(req.needUser(), true), "没有推广的活动了");
    }

    /** data {list, count}: the page of QfenActivityShare rows (with user and profit totals) and the share count. */
    private Reply userShares(Req req) {
        JsonObject a = ownActivity(store, req.needUser(), req.need("activityId", "活动id不能为空"));
        List<JsonObject> shares = store.findAll("shares", "activityId", Util.str(a, "id"));
        Collections.sort(shares, BrowseApi.newestFirst("shareTime"));
        List<JsonObject> views = new ArrayList<JsonObject>();
        for (JsonObject s : shares) {
            JsonObject v = Util.pick(s, SHARE_FIELDS);
            int count = 0;
            double total = 0;
            for (JsonObject p : store.findAll("shareProfits", "shareId", Util.str(s, "id"))) {
                count++;
                total += Util.dbl(p, "profitMoney");
            }
            v.addProperty("countSharePorfit", count);
            v.addProperty("totalSharePorfit", Views.round(total));
            v.add("user", person(store, store.byId("users", Util.str(s, "userId"))));
            views.add(v);
        }
        Reply page = req.page(views, "没有推广用户了");
        if (page.errorCode != Reply.SUCCESS) {
            return page;
        }
        JsonObject data = new JsonObject();
        data.add("list", page.data);
        data.addProperty("count", shares.size());
        return Reply.ok(data);
    }
}
