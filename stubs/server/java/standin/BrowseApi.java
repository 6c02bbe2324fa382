// Stand-in for the app's backend (not available): the public activity lists and the ads.
package standin;

import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Activity lists (QfenActivityVO rows, newest first, paged) filtered by the parameters the app sends:
 * category, keyword, hasGoods ("true"/"false" or a DICT_YES_NO code), businessDistrictId, tagId (one or a
 * comma list, matched against tagIds); timeOrder 1 turns the order to oldest first. Each list adds its own
 * condition on the stored activity.
 */
final class BrowseApi implements Router.Area {

    private static final String BONUS = "10.1.1.5.1";

    private interface Condition {
        boolean test(JsonObject activity);
    }

    private Store store;

    @Override
    public void register(Router r, Store store) {
        this.store = store;
        String p = Router.API + "/public/activity/";
        r.on(p + "recommendList", req -> list(req, a -> Util.is(a, "isRecommend", Util.YES)));
        r.on(p + "interestingList", req -> list(req, a -> true));
        r.on(p + "bounsList", req -> list(req, a -> Util.is(a, "isBonus", BONUS) && Util.dbl(a, "totalBonus") > 0));
        r.on(p + "lotteryList", req -> list(req, a -> Util.is(a, "allowLottery", Util.YES)));
        r.on(p + "goodsList", req -> list(req, a -> Util.is(a, "hasGoods", Util.YES)));
        r.on(p + "tagActivityList", req -> list(req, a -> true));
        r.on(Router.API + "/public/ad/list", this::adList);
        r.on(Router.API + "/public/ad/content", this::adContent);
    }

    private Reply list(Req req, Condition condition) {
        String category = req.opt("category");
        String keyword = req.opt("keyword");
        String hasGoods = req.opt("hasGoods");
        String district = req.opt("businessDistrictId");
        String tagId = req.opt("tagId", "tagIds");
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject a : store.table("activities")) {
            if (!Views.isPublic(a) || !condition.test(a)) {
                continue;
            }
            if (!Req.all(category) && !category.equals(Util.str(a, "category"))) {
                continue;
            }
            if (!Req.all(district) && !Util.listHas(Util.str(a, "businessDistrictId"), district)) {
                continue;
            }
            if (!Req.all(hasGoods) && yes(hasGoods) != Util.is(a, "hasGoods", Util.YES)) {
                continue;
            }
            if (!Req.all(tagId) && !anyTag(Util.str(a, "tagIds"), tagId)) {
                continue;
            }
            if (keyword != null && !matches(a, keyword)) {
                continue;
            }
            rows.add(a);
        }
        Collections.sort(rows, newestFirst("pubTime"));
        if ("1".equals(req.opt("timeOrder"))) {
            Collections.reverse(rows);
        }
        List<JsonObject> views = new ArrayList<JsonObject>();
        for (JsonObject a : rows) {
            views.add(Views.activityVo(store, a));
        }
        return req.page(views, "没有活动数据了");
    }

    /** Ads not deleted, newest first, optionally of one adType; paged when "page" is sent. */
    private Reply adList(Req req) {
        String adType = req.opt("adType");
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject ad : store.table("ads")) {
            if (!Util.is(ad, "deleted", Util.YES) && (adType == null || adType.equals(Util.str(ad, "adType")))) {
                rows.add(ad);
            }
        }
        Collections.sort(rows, newestFirst("createTime"));
        List<JsonObject> views = new ArrayList<JsonObject>();
        for (JsonObject ad : rows) {
            views.add(ad(ad));
        }
        if (req.opt("page") != null) {
            return req.page(views, "没有广告数据了");
        }
        return views.isEmpty() ? Reply.noData("没有广告数据") : Reply.ok(Store.array(views));
    }

    private Reply adContent(Req req) {
        String id = req.need("id", "广告id不能为空");
        JsonObject ad = store.byId("ads", id);
        if (ad == null || Util.is(ad, "deleted", Util.YES)) {
            throw new Reply.Fail("广告不存在或已删除");
        }
        return Reply.ok(ad(ad));
    }

    /** QfenAd, with the activity (QfenActivityVO) of an activity ad. */
    private JsonObject ad(JsonObject ad) {
        JsonObject v = Util.pick(ad, "id", "title", "content", "createTime", "lastUpdateTime", "lastUpdateUserId",
                "adType", "remark", "bannerImageFile", "bannerImageUrl", "linkUrl", "deleted", "activityId");
        JsonObject activity = store.byId("activities", Util.str(ad, "activityId"));
        if (activity != null) {
            v.add("activity", Views.activityVo(store, activity));
        }
        return v;
    }

    private static boolean yes(String flag) {
        return "true".equalsIgnoreCase(flag) || "1".equals(flag) || Util.YES.equals(flag);
    }

    private static boolean anyTag(String tagIds, String wanted) {
        for (String t : wanted.split(",")) {
            if (Util.listHas(tagIds, t)) {
                return true;
            }
        }
        return false;
    }

    private static boolean matches(JsonObject a, String keyword) {
        String k = keyword.toLowerCase();
        for (String f : new String[] {"title", "biref", "organizerName", "address", "content"}) {
            String v = Util.str(a, f);
            if (v != null && v.toLowerCase().contains(k)) {
                return true;
            }
        }
        return false;
    }

    /** Descending by a date field, then by id. */
    static Comparator<JsonObject> newestFirst(final String dateField) {
        return new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject x, JsonObject y) {
                String a = Util.format(Util.parse(Util.str(x, dateField)));
                String b = Util.format(Util.parse(Util.str(y, dateField)));
                int c = String.valueOf(b).compareTo(String.valueOf(a));
                return c != 0 ? c : String.valueOf(Util.str(y, "id")).compareTo(String.valueOf(Util.str(x, "id")));
            }
        };
    }
}
