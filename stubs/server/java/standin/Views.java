// Stand-in for the app's backend (not available): how the stand-in server shows stored rows to the app.
package standin;

import com.google.gson.JsonObject;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Rows as the app's models read them: the model's fields only (internal fields stay hidden) plus the values
 * computed from other tables. Tables read here: users, areas, businessDistricts, activities, shareProfits
 * (userId, activityId, profitMoney, profitTime), joins (activityId, userId), shares (activityId, userId),
 * comments (activityId).
 */
final class Views {

    /** QfenUser */
    static final String[] USER_FIELDS = {"area", "areaName", "approvalDesc", "approvalStatus", "bankCardNum",
        "birthday", "birthdayLastModifyDate", "businessDistrictId", "businessDistrictLastModifyDate",
        "businessDistrictName", "categories", "city", "cityName", "province", "provinceName", "deleted", "email",
        "headImg", "id", "name", "idCard", "idCardFrontImage", "idCardBackImage", "idCarcApproveDesc",
        "idCarcApproveStatus", "job", "jobModifyDate", "nickName", "password", "phone", "qq", "qqApproveImage",
        "realName", "registerTime", "remark", "sex", "sexModifyDate", "status", "userMoney", "money", "weixin",
        "weixinApproveImage", "weibo", "weiboApproveImage", "weiboUid", "zmtApprovalStatus", "zmtApprovalDesc",
        "zmtApproveSubmitTime"};

    /** QfenActivityVO */
    static final String[] ACTIVITY_VO_FIELDS = {"id", "title", "category", "startTime", "endTime", "tagIds",
        "biref", "hasGoods", "totalBonus", "levelBonus", "singleShareBonus", "sharedBonus", "clientReiewCount",
        "joinUserCount", "shareUserCount", "commentUserCount", "iconImageUrl", "organizerId", "organizerName",
        "organizerImageUrl", "address", "businessDistrictId", "isOver", "shareBonusLevel", "isBonus"};

    private Views() {
    }

    static JsonObject user(Store store, JsonObject u) {
        JsonObject v = Util.pick(u, USER_FIELDS);
        Date birthday = Util.parse(Util.str(u, "birthday"));
        if (birthday != null) {
            v.addProperty("age", age(birthday));
        }
        putName(store, v, "provinceName", "areas", Util.str(u, "province"));
        putName(store, v, "cityName", "areas", Util.str(u, "city"));
        putName(store, v, "areaName", "areas", Util.str(u, "area"));
        putName(store, v, "businessDistrictName", "businessDistricts", Util.str(u, "businessDistrictId"));
        // share earnings: today, this week (from Monday), the last 30 days, all
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        Date today = c.getTime();
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        Date week = c.getTime();
        c.setTime(today);
        c.add(Calendar.DAY_OF_MONTH, -29);
        Date month = c.getTime();
        double d = 0, w = 0, m = 0, all = 0;
        for (JsonObject p : store.findAll("shareProfits", "userId", Util.str(u, "id"))) {
            double money = Util.dbl(p, "profitMoney");
            Date t = Util.parse(Util.str(p, "profitTime"));
            all += money;
            if (t != null && !t.before(today)) {
                d += money;
            }
            if (t != null && !t.before(week)) {
                w += money;
            }
            if (t != null && !t.before(month)) {
                m += money;
            }
        }
        v.addProperty("todayShareMoney", round(d));
        v.addProperty("weekShareMoney", round(w));
        v.addProperty("monthShareMoney", round(m));
        v.addProperty("totalShareMoney", round(all));
        return v;
    }

    /** QfenActivityVO of a stored activity. */
    static JsonObject activityVo(Store store, JsonObject a) {
        JsonObject v = Util.pick(a, ACTIVITY_VO_FIELDS);
        String id = Util.str(a, "id");
        Date end = Util.parse(Util.str(a, "endTime"));
        v.addProperty("isOver", end != null && end.before(new Date()) ? Util.YES : Util.NO);
        v.addProperty("joinUserCount", store.findAll("joins", "activityId", id).size());
        v.addProperty("shareUserCount", distinctUsers(store, "shares", id));
        v.addProperty("commentUserCount", store.findAll("comments", "activityId", id).size());
        double shared = 0;
        for (JsonObject p : store.findAll("shareProfits", "activityId", id)) {
            shared += Util.dbl(p, "profitMoney");
        }
        v.addProperty("sharedBonus", round(shared));
        // the bonus left to share
        v.addProperty("levelBonus", round(Math.max(0, Util.dbl(a, "totalBonus") - shared)));
        if (!v.has("clientReiewCount")) {
            v.addProperty("clientReiewCount", 0);
        }
        return v;
    }

    /** True when the activity shows in public lists: not deleted and not withdrawn from publicity. */
    static boolean isPublic(JsonObject a) {
        return !Util.is(a, "deleted", Util.YES) && !Util.is(a, "isPublicity", Util.NO);
    }

    static int age(Date birthday) {
        Calendar now = Calendar.getInstance();
        Calendar b = Calendar.getInstance();
        b.setTime(birthday);
        int age = now.get(Calendar.YEAR) - b.get(Calendar.YEAR);
        if (now.get(Calendar.DAY_OF_YEAR) < b.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }
        return Math.max(0, age);
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static int distinctUsers(Store store, String table, String activityId) {
        Set<String> users = new HashSet<String>();
        for (JsonObject r : store.findAll(table, "activityId", activityId)) {
            users.add(Util.str(r, "userId"));
        }
        return users.size();
    }

    private static void putName(Store store, JsonObject v, String field, String table, String id) {
        JsonObject row = store.byId(table, id);
        if (row != null) {
            v.addProperty(field, Util.str(row, "name"));
        }
    }
}
