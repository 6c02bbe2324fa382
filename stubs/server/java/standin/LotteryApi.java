// Stand-in for the app's backend (not available): an activity's prizes, the draw and the user's wins.
package standin;

import com.google.gson.JsonObject;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * /public/activity/zpLotteryList (QfenActivityZpLottery rows of table lotteries), /activity/lottery/draw and
 * /my/lottery/myLotteryRecordList. A draw picks among the prizes still available (an empty prize always, a
 * real one while lotteryWinCount &lt; lotteryCount) by weight and records a lotteryRecords row (activityId,
 * lotteryId, userId, isWinPrize, sncode for a win, createTime).
 */
final class LotteryApi implements Router.Area {

    private final SecureRandom random = new SecureRandom();
    private Store store;

    @Override
    public void register(Router r, Store store) {
        this.store = store;
        r.on(Router.API + "/public/activity/zpLotteryList", this::prizes);
        r.on(Router.API + "/activity/lottery/draw", this::draw);
    }

    private List<JsonObject> prizesOf(String activityId) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject p : store.findAll("lotteries", "activityId", activityId)) {
            if (!Util.is(p, "deleted", Util.YES)) {
                rows.add(p);
            }
        }
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject x, JsonObject y) {
                return Double.compare(Util.dbl(x, "prizeLevel"), Util.dbl(y, "prizeLevel"));
            }
        });
        return rows;
    }

    private Reply prizes(Req req) {
        List<JsonObject> rows = prizesOf(req.need("activityId", "活动id不能为空"));
        return rows.isEmpty() ? Reply.noData("该活动没有奖品") : Reply.ok(Store.array(rows));
    }

    private Reply draw(Req req) {
        JsonObject user = req.needUser();
        JsonObject a = DetailApi.activity(store, req.need("activityId", "活动id不能为空"));
        String activityId = Util.str(a, "id");
        String userId = Util.str(user, "id");
        if (!Util.is(a, "allowLottery", Util.YES)) {
            throw new Reply.Fail("该活动没有抽奖");
        }
        if (DetailApi.isOver(a)) {
            throw new Reply.Fail("活动已结束，不能抽奖");
        }
        String limits = DetailApi.limitError(a, user);
        if (!limits.isEmpty()) {
            throw new Reply.Fail(limits + "你的注册信息不符合主办方要求，不能抽奖");
        }
        List<JsonObject> open = new ArrayList<JsonObject>();
        int total = 0;
        for (JsonObject p : prizesOf(activityId)) {
            Date expire = Util.parse(Util.str(p, "expireTime"));
            boolean left = Util.is(p, "isEmptyLottery", Util.YES) || Util.dbl(p, "lotteryWinCount") < Util.dbl(p, "lotteryCount");
            if (left && (expire == null || expire.after(new Date())) && Util.dbl(p, "weight") > 0) {
                open.add(p);
                total += (int) Util.dbl(p, "weight");
            }
        }
        if (open.isEmpty()) {
            throw new Reply.Fail("奖品已抽完");
        }
        int ticket = random.nextInt(total);
        JsonObject prize = open.get(0);
        for (JsonObject p : open) {
            ticket -= (int) Util.dbl(p, "weight");
            if (ticket < 0) {
                prize = p;
                break;
            }
        }
        boolean win = !Util.is(prize, "isEmptyLottery", Util.YES);
        JsonObject r = new JsonObject();
        r.addProperty("activityId", activityId);
        r.addProperty("lotteryId", Util.str(prize, "id"));
        r.addProperty("userId", userId);
        r.addProperty("phone", Util.str(user, "phone"));
        r.addProperty("createTime", Util.now());
        r.addProperty("isWinPrize", win ? Util.YES : Util.NO);
        r.addProperty("isExchange", Util.NO);
        r.addProperty("deleted", Util.NO);
        if (win) {
            prize.addProperty("lotteryWinCount", (int) Util.dbl(prize, "lotteryWinCount") + 1);
            r.addProperty("sncode", store.newId().substring(0, 12).toUpperCase());
        }
        store.insert("lotteryRecords", r);
        return Reply.ok(record(r), win ? "恭喜中奖" : "很遗憾，没有中奖");
    }
    /** QfenActivityLotteryRecord with its prize and activity. */
    private JsonObject record(JsonObject r) {
        JsonObject v = r.deepCopy();
        JsonObject prize = store.byId("lotteries", Util.str(r, "lotteryId"));
        if (prize != null) {
            v.add("activityZpLottery", prize.deepCopy());
        }
        JsonObject a = store.byId("activities", Util.str(r, "activityId"));
        if (a != null) {
            v.add("activityVO", Views.activityVo(store, a));
        }
        return v;
    }
}
