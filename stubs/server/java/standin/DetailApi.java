// Stand-in for the app's backend (not available): an activity's detail, goods, comments and joins.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * /public/activity/getById (QfenActivityDetailVO), /public/order/getGoodsByActivityId (QfenGoods),
 * /public/activity/commentList, /activity/comment, /activity/join, /activity/joinList (the user's joined
 * activities) and /my/activityJoinUserList (who joined the organizer's activity). Tables comments
 * (activityId, userId, commentContent, commentTime) and joins (activityId, userId, name, phone, companyName,
 * email, joinTime).
 */
final class DetailApi implements Router.Area {

    private Store store;

    @Override
    public void register(Router r, Store store) {
        this.store = store;
        r.on(Router.API + "/public/activity/getById", this::detail);
        r.on(Router.API + "/public/order/getGoodsByActivityId", this::goods);
        r.on(Router.API + "/public/activity/commentList", this::commentList);
        r.on(Router.API + "/activity/comment", this::comment);
        r.on(Router.API + "/activity/join", this::join);
        r.on(Router.API + "/activity/joinList", this::joinList);
    }

    /** The stored activity of the id parameter; fails when missing or deleted. */
    static JsonObject activity(Store store, String id) {
        JsonObject a = store.byId("activities", id);
        if (a == null || Util.is(a, "deleted", Util.YES)) {
            throw new Reply.Fail("活动不存在或已删除");
        }
        return a;
    }

    static boolean isOver(JsonObject a) {
        Date end = Util.parse(Util.str(a, "endTime"));
        return end != null && end.before(new Date());
    }

    /** The organizer's limits (age, sex, job, business district) the user misses, as the app words them; "" when none. */
    static String limitError(JsonObject a, JsonObject user) {
        String infor = "";
        if (Util.is(a, "isAgeLimit", Util.YES)) {
            Date birthday = Util.parse(Util.str(user, "birthday"));
            int age = birthday == null ? -1 : Views.age(birthday);
            if (!(Util.dbl(a, "joinMinAge") <= age && age <= Util.dbl(a, "joinMaxAge"))) {
                infor += "参与年龄与活动要求年龄不匹配;";
            }
        }
        if (Util.is(a, "isSexLimit", Util.YES) && !Util.listHas(Util.str(a, "joinSex"), Util.str(user, "sex"))) {
            infor += "参与性别与活动要求性别不匹配;";
        }
        if (Util.is(a, "isJobLimit", Util.YES) && !Util.listHas(Util.str(a, "joinJobs"), Util.str(user, "job"))) {
            infor += "参与职业与活动要求职业不匹配;";
        }
        if (Util.is(a, "isBusinessDistrictLimit", Util.YES)
                && !Util.listHas(Util.str(a, "businessDistrict"), Util.str(user, "businessDistrictId"))) {
            infor += "参与商圈与活动要求商圈不匹配;";
        }
        return infor;
    }

    /** The stored activity with its counts, place and limit names and images (QfenActivityDetailVO). */
    private Reply detail(Req req) {
        JsonObject a = activity(store, req.need("id", "活动id不能为空"));
        JsonObject v = a.deepCopy();
        JsonObject vo = Views.activityVo(store, a);
        for (String f : new String[] {"joinUserCount", "shareUserCount", "commentUserCount", "sharedBonus", "isOver",
            "levelBonus", "clientReiewCount"}) {
            if (vo.has(f)) {
                v.add(f, vo.get(f));
            }
        }
        name(v, "provinceName", "areas", Util.str(a, "province"));
        name(v, "cityName", "areas", Util.str(a, "city"));
        name(v, "areaName", "areas", Util.str(a, "area"));
        name(v, "businessDistrictName", "businessDistricts", Util.str(a, "businessDistrictId"));
        name(v, "joinSexName", "dictItems", Util.str(a, "joinSex"));
        v.addProperty("joinJobNames", names("dictItems", Util.str(a, "joinJobs")));
        if (!v.has("businessDistrictNames")) {
            v.addProperty("businessDistrictNames", names("businessDistricts", Util.str(a, "businessDistrict")));
        }
        JsonObject images = new JsonObject();
        images.addProperty("icon-image", Util.str(a, "iconImageUrl"));
        images.addProperty("detail-image", Util.str(a, "detailImage"));
        images.addProperty("share-image", Util.str(a, "shareImageUrl"));
        v.add("imageMap", images);
        JsonArray ordered = new JsonArray();
        for (String key : images.keySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("key", key);
            ordered.add(o);
        }
        v.add("orderedImageList", ordered);
        return Reply.ok(v);
    }

    /** The goods on sale in the activity. */
    private Reply goods(Req req) {
        String activityId = req.need("activityId", "活动id不能为空");
        for (JsonObject g : store.findAll("goods", "activityId", activityId)) {
            if (!Util.is(g, "deleted", Util.YES)) {
                return Reply.ok(g);
            }
        }
        return Reply.noData("该活动没有商品");
    }

    private Reply commentList(Req req) {
        JsonObject a = activity(store, req.need("activityId", "活动id不能为空"));
        List<JsonObject> rows = store.findAll("comments", "activityId", Util.str(a, "id"));
        Collections.sort(rows, BrowseApi.newestFirst("commentTime"));
        List<JsonObject> views = new ArrayList<JsonObject>();
        for (JsonObject c : rows) {
            JsonObject v = Util.pick(c, "id", "activityId", "parentId", "commentTime", "commentContent", "userId");
            v.addProperty("activityName", Util.str(a, "title"));
            v.addProperty("userName", userName(store.byId("users", Util.str(c, "userId"))));
            views.add(v);
        }
        return req.page(views, "暂无评论");
    }

    private Reply comment(Req req) {
        JsonObject user = req.needUser();
        JsonObject a = activity(store, req.need("activityId", "活动id不能为空"));
        String content = req.need("content", "评论内容不能为空");
        JsonObject c = new JsonObject();
        c.addProperty("activityId", Util.str(a, "id"));
        c.addProperty("userId", Util.str(user, "id"));
        c.addProperty("commentContent", content);
        c.addProperty("commentTime", Util.now());
        return Reply.ok(store.insert("comments", c), "评论成功");
    }

    private Reply join(Req req) {
        JsonObject user = req.needUser();
        JsonObject a = activity(store, req.need("activityId", "活动id不能为空"));
        String name = req.need("name", "名称必须填写");
        String phone = req.need("phone", "手机号必须填写");
        if (!Util.is(a, "allowJoin", Util.YES)) {
            throw new Reply.Fail("该活动不接受报名");
        }
        if (isOver(a)) {
            throw new Reply.Fail("活动已结束");
        }
        for (JsonObject j : store.findAll("joins", "activityId", Util.str(a, "id"))) {
            if (Util.is(j, "userId", Util.str(user, "id"))) {
                throw new Reply.Fail("您已参加过该活动");
            }
        }
        String limits = limitError(a, user);
        if (!limits.isEmpty()) {
            throw new Reply.Fail(limits + "你的注册信息不符合主办方要求");
        }
        JsonObject j = new JsonObject();
        j.addProperty("activityId", Util.str(a, "id"));
        j.addProperty("userId", Util.str(user, "id"));
        j.addProperty("name", name);
        j.addProperty("phone", phone);
        j.addProperty("companyName", req.opt("companyName"));
        j.addProperty("email", req.opt("email"));
        j.addProperty("joinTime", Util.now());
        j.addProperty("deleted", Util.NO);
        return Reply.ok(store.insert("joins", j), "活动参与成功");
    }

    /** The activities the user joined (QfenActivityVO), latest join first. */
    private Reply joinList(Req req) {
        JsonObject user = req.needUser();
        List<JsonObject> joins = store.findAll("joins", "userId", Util.str(user, "id"));
        Collections.sort(joins, BrowseApi.newestFirst("joinTime"));
        List<JsonObject> views = new ArrayList<JsonObject>();
        for (JsonObject j : joins) {
            JsonObject a = store.byId("activities", Util.str(j, "activityId"));
            if (a != null) {
                views.add(Views.activityVo(store, a));
            }
        }
        return req.page(views, "没有更多活动参与数据了");
    }
    static String userName(JsonObject u) {
        if (u == null) {
            return "";
        }
        String nick = Util.str(u, "nickName");
        return Util.isEmpty(nick) ? Util.str(u, "phone") : nick;
    }

    private void name(JsonObject v, String field, String table, String id) {
        JsonObject row = store.byId(table, id);
        if (row != null) {
            v.addProperty(field, Util.str(row, "name"));
        }
    }

    /** Names of a comma list of ids, comma separated. */
    private String names(String table, String ids) {
        StringBuilder sb = new StringBuilder();
        if (ids != null) {
            for (String id : ids.split(",")) {
                JsonObject row = store.byId(table, id.trim());
                if (row != null) {
                    sb.append(sb.length() > 0 ? "," : "").append(Util.str(row, "name"));
                }
            }
        }
        return sb.toString();
    }
}
