// Stand-in for the app's backend (not available): the signed-in user's shares, joins and share profits.
package standin;

import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Tables read: shares (id, activityId, userId, platform, platformName, shareTime, shareMoney), joins (activityId,
 * userId, joinTime), shareProfits (shareId, userId, activityId, profitMoney, profitTime, requestIp,
 * requestTerminalType). Lists are newest first and paged.
 */
final class MyActivityApi implements Router.Area {

    private Store store;

    @Override
    public void register(Router r, Store store) {
        this.store = store;
        r.on(Router.API + "/activity/usersharelist", this::shareList);
        r.on(Router.API + "/share/usershareProfitlist", this::profitList);
    }

    /** QfenActivityShareVO rows: {activityVo, activityShare with totalSharePorfit and countSharePorfit}. */
    private Reply shareList(Req req) {
        List<JsonObject> views = new ArrayList<JsonObject>();
        for (JsonObject s : newestFirst(store.findAll("shares", "userId", Util.str(req.needUser(), "id")), "shareTime")) {
            JsonObject activity = store.byId("activities", Util.str(s, "activityId"));
            if (activity == null) {
                continue;
            }
            JsonObject share = s.deepCopy();
            double total = 0;
            List<JsonObject> profits = store.findAll("shareProfits", "shareId", Util.str(s, "id"));
            for (JsonObject p : profits) {
                total += Util.dbl(p, "profitMoney");
            }
            share.addProperty("totalSharePorfit", Views.round(total));
            share.addProperty("countSharePorfit", profits.size());
            JsonObject vo = new JsonObject();
            vo.add("activityVo", Views.activityVo(store, activity));
            vo.add("activityShare", share);
            views.add(vo);
        }
        return req.page(views, "没有更多分享了");
    }
    /** QfenActivityShareProfit rows of one share, for its sharer or the activity's organizer. */
    private Reply profitList(Req req) {
        String userId = Util.str(req.needUser(), "id");
        JsonObject share = store.byId("shares", req.need("shareId", "分享编号不能为空"));
        JsonObject activity = share == null ? null : store.byId("activities", Util.str(share, "activityId"));
        if (activity == null || !(userId.equals(Util.str(share, "userId")) || userId.equals(Util.str(activity, "pubUserId"))
                || userId.equals(Util.str(activity, "organizerId")))) {
            throw new Reply.Fail("分享不存在");
        }
        List<JsonObject> views = new ArrayList<JsonObject>();
        for (JsonObject p : newestFirst(store.findAll("shareProfits", "shareId", Util.str(share, "id")), "profitTime")) {
            JsonObject v = p.deepCopy();
            v.add("activity", Views.activityVo(store, activity));
            views.add(v);
        }
        return req.page(views, "没有更多收益了");
    }

    private static List<JsonObject> newestFirst(List<JsonObject> rows, final String timeField) {
        Collections.reverse(rows);
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return String.valueOf(Util.str(b, timeField)).compareTo(String.valueOf(Util.str(a, timeField)));
            }
        });
        return rows;
    }
}
