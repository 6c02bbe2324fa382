// Stand-in for the app's backend (not available): publishing activities, their promotion and goods, and
// cooperation applications.
package standin;

import com.google.gson.JsonObject;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * /pub/saveActivityBaseData and /pub/updateActivityBaseData answer the activity as QfenActivityDetailVO, as
 * do /pub/updateActivityNotPublicity and /pub/updateActivityBouns; /pub/addGoods and /pub/updateGoods answer
 * QfenGoods. Tables: activities, goods, cooperations; files uploaded through /user/uploadImage.
 */
final class PubApi implements Router.Area {

    private static final String FREE = "10.1.1.5.2";
    private static final String[] DETAIL_FIELDS = {"id", "title", "category", "startTime", "endTime", "tagIds",
        "biref", "content", "detailImage", "shareImage", "shareImageUrl", "allowJoin", "hasGoods", "allowLottery",
        "joinSex", "joinJobs", "joinMinAge", "joinMaxAge", "registrationContactUser", "registrationContactTel",
        "totalBonus", "levelBonus", "singleShareBonus", "shareBonusLevel", "isBusinessDistrictLimit",
        "businessDistrict", "source", "pubUserId", "pubTime", "organizerId", "organizerName", "organizerImageUrl",
        "address", "isBonus", "approvalStatus", "approvalDesc", "isJobLimit", "isSexLimit", "isAgeLimit",
        "question", "modelAnswer", "businessDistrictId", "businessDistrictNames", "city", "province", "area"};

    private Store store;

    @Override
    public void register(Router r, Store store) {
        this.store = store;
        String p = Router.API + "/pub/";
        r.on(p + "saveActivityBaseData", req -> saveActivity(req, null));
        r.on(p + "updateActivityBaseData",
                req -> saveActivity(req, MerchantApi.ownActivity(store, req.needUser(), req.need("id", "活动id不能为空"))));
        r.on(p + "updateActivityNotPublicity", this::notPublicity);
        r.on(p + "updateActivityBouns", this::bonus);
        r.on(p + "addGoods", req -> saveGoods(req, null));
        r.on(p + "updateGoods", req -> saveGoods(req, store.byId("goods", req.need("id", "产品id不能为空"))));
        r.on(Router.API + "/pubRegister/register", this::cooperation);
    }

    /** QfenActivityDetailVO of a stored activity. */
    private JsonObject detail(JsonObject a) {
        JsonObject v = Util.pick(a, DETAIL_FIELDS);
        JsonObject vo = Views.activityVo(store, a);
        for (String f : vo.keySet()) {
            v.add(f, vo.get(f));
        }
        v.addProperty("joinSexName", name(Util.str(a, "joinSex")));
        StringBuilder jobs = new StringBuilder();
        String joinJobs = Util.str(a, "joinJobs");
        for (String job : Util.isEmpty(joinJobs) ? new String[0] : joinJobs.split(",")) {
            jobs.append(jobs.length() > 0 ? "," : "").append(name(job.trim()));
        }
        v.addProperty("joinJobNames", jobs.toString());
        return v;
    }

    private String name(String dictCode) {
        JsonObject item = store.find("dictItems", "code", dictCode);
        return item != null ? Util.str(item, "name") : "";
    }

    /** A date as sent by the app ("yyyy-M-d", optionally with a time); a bare end date ends that day. */
    private static Date date(String value, String message, boolean endOfDay) {
        Date d = Util.parse(value);
        if (d == null) {
            throw new Reply.Fail(message);
        }
        if (endOfDay && !value.contains(":")) {
            d = new Date(d.getTime() + 24 * 3600 * 1000L - 1000);
        }
        return d;
    }

    private Reply saveActivity(Req req, JsonObject a) {
        JsonObject user = req.needUser();
        String title = req.need("title", "活动名称必须填写");
        String category = req.need("category", "请指定活动分类");
        if (store.find("dictItems", "code", category) == null) {
            throw new Reply.Fail("活动分类有误");
        }
        Date start = date(req.need("startTime", "活动开始时间不能为空"), "活动开始时间格式有误", false);
        Date end = date(req.need("endTime", "活动结束时间不能为空"), "活动结束时间格式有误", true);
        if (start.after(end)) {
            throw new Reply.Fail("活动开始时间不能大于结束时间");
        }
        String organizer = req.need("organizerName", "活动主办方不能为空");
        String address = req.need("address", "活动地址不能为空");
        String content = req.need("content", "活动内容没有填写");
        String image = req.need("images", "活动图片没有设置");
        Store.StoredFile file = store.fileById(image);
        String imagePath = file != null ? file.path : store.files.containsKey(image) ? image : null;
        if (imagePath == null) {
            throw new Reply.Fail("活动图片不存在，请重新上传");
        }
        boolean isNew = a == null;
        if (isNew) {
            a = new JsonObject();
            a.addProperty("pubUserId", Util.str(user, "id"));
            a.addProperty("organizerId", Util.str(user, "id"));
            a.addProperty("organizerImageUrl", Util.str(user, "headImg"));
            a.addProperty("pubTime", Util.now());
            a.addProperty("isBonus", FREE);
            a.addProperty("totalBonus", 0.0);
            a.addProperty("singleShareBonus", 0.0);
            a.addProperty("hasGoods", Util.NO);
            a.addProperty("allowJoin", Util.YES);
            a.addProperty("allowLottery", Util.NO);
            a.addProperty("source", "android");
            a.addProperty("deleted", Util.NO);
        }
        a.addProperty("title", title);
        a.addProperty("category", category);
        a.addProperty("startTime", Util.format(start));
        a.addProperty("endTime", Util.format(end));
        a.addProperty("organizerName", organizer);
        a.addProperty("address", address);
        a.addProperty("content", content);
        a.addProperty("biref", content.replaceAll("<[^>]*>", "").trim());
        for (String f : new String[] {"iconImageUrl", "detailImage", "shareImage", "shareImageUrl"}) {
            a.addProperty(f, imagePath);
        }
        a.addProperty("registrationContactUser", req.opt("registrationContactUser"));
        a.addProperty("registrationContactTel", req.opt("registrationContactTel"));
        if (isNew) {
            store.insert("activities", a);
        }
        return Reply.ok(detail(a), isNew ? "活动发布成功" : "活动修改成功");
    }

    /** The activity is no longer promoted: no bonus and no audience limits. */
    private Reply notPublicity(Req req) {
        JsonObject a = MerchantApi.ownActivity(store, req.needUser(), req.need("activityId", "活动id不能为空"));
        a.addProperty("isBonus", FREE);
        a.addProperty("totalBonus", 0.0);
        a.addProperty("singleShareBonus", 0.0);
        for (String limit : new String[] {"isAgeLimit", "isSexLimit", "isJobLimit", "isBusinessDistrictLimit"}) {
            a.addProperty(limit, Util.NO);
        }
        return Reply.ok(detail(a), "活动已设置为不推广");
    }

    private static double money(Req req, String name, String message) {
        try {
            double v = Double.parseDouble(req.need(name, message));
            if (v > 0) {
                return v;
            }
        } catch (NumberFormatException e) {
            // falls through to the message
        }
        throw new Reply.Fail(message);
    }

    /** Bonus amounts and the audience: age range, sex (DICT_SEX code or none), jobs and business districts. */
    private Reply bonus(Req req) {
        JsonObject a = MerchantApi.ownActivity(store, req.needUser(), req.need("id", "活动id不能为空"));
        double total = money(req, "totalBonus", "总奖金设置有误");
        double single = money(req, "singleShareBonus", "单次分享奖金设置有误");
        if (single > total) {
            throw new Reply.Fail("单次分享奖金不能大于总奖金");
        }
        int min = req.intParam("joinMinAge", 0);
        int max = req.intParam("joinMaxAge", 0);
        if (min > 0 && max > 0 && min > max) {
            throw new Reply.Fail("最小年龄不能大于最大年龄");
        }
        String sex = req.opt("joinSex");
        if (sex != null && !"10.2.3".equals(Util.str(store.find("dictItems", "code", sex), "parentCode"))) {
            throw new Reply.Fail("性别设置有误");
        }
        String jobs = req.opt("joinJobs");
        String districts = req.opt("businessDistrict");
        a.addProperty("isBonus", MerchantApi.BONUS);
        a.addProperty("totalBonus", total);
        a.addProperty("singleShareBonus", single);
        a.addProperty("isAgeLimit", min > 0 && max > 0 ? Util.YES : Util.NO);
        a.addProperty("joinMinAge", min);
        a.addProperty("joinMaxAge", max);
        a.addProperty("isSexLimit", sex != null ? Util.YES : Util.NO);
        a.addProperty("joinSex", sex);
        a.addProperty("isJobLimit", jobs != null ? Util.YES : Util.NO);
        a.addProperty("joinJobs", jobs);
        a.addProperty("isBusinessDistrictLimit", districts != null ? Util.YES : Util.NO);
        a.addProperty("businessDistrict", districts);
        if (districts != null) {
            a.addProperty("businessDistrictId", districts);
            a.addProperty("businessDistrictNames", req.opt("businessDistrictNames"));
        }
        return Reply.ok(detail(a), "推广设置成功");
    }

    private Reply saveGoods(Req req, JsonObject g) {
        JsonObject user = req.needUser();
        JsonObject a = MerchantApi.ownActivity(store, user,
                g != null ? Util.str(g, "activityId") : req.need("activityId", "活动id不能为空"));
        String name = req.need("name", "产品名称必须填写");
        String detail = req.need("detail", "产品详情没有填写");
        double price = money(req, "unitPrice", "请正确填写产品单价");
        int stock = req.intParam("stock", 0);
        if (stock < 1) {
            throw new Reply.Fail("请正确填写库存数量（库存必须大于0）");
        }
        String nature = req.need("goodsNature", "请选择产品属性");
        JsonObject natureItem = store.find("dictItems", "code", nature);
        if (natureItem == null || !"10.1.1.9".equals(Util.str(natureItem, "parentCode"))) {
            throw new Reply.Fail("产品属性有误");
        }
        boolean isNew = g == null;
        if (isNew) {
            g = new JsonObject();
            g.addProperty("goodsNo", "G" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                    + store.table("goods").size());
            g.addProperty("activityId", Util.str(a, "id"));
            g.addProperty("category", Util.str(a, "category"));
            g.addProperty("unit", "10.1.1.10.2");
            g.addProperty("sellCount", 0);
            g.addProperty("images", Util.str(a, "iconImageUrl"));
            g.addProperty("status", Util.YES);
            g.addProperty("createTime", Util.now());
            g.addProperty("createUserId", Util.str(user, "id"));
            g.addProperty("deleted", Util.NO);
        }
        g.addProperty("name", name);
        g.addProperty("detail", detail);
        g.addProperty("unitPrice", price);
        g.addProperty("discountPrice", price);
        g.addProperty("stock", stock);
        g.addProperty("goodsNature", nature);
        g.addProperty("lastUpdateTime", Util.now());
        if (isNew) {
            store.insert("goods", g);
        }
        a.addProperty("hasGoods", Util.YES);
        return Reply.ok(MerchantApi.goods(store, g), isNew ? "产品添加成功" : "产品修改成功");
    }

    /** A cooperation application; every field is required. */
    private Reply cooperation(Req req) {
        JsonObject row = new JsonObject();
        String[][] fields = {{"companyName", "公司名称不能为空"}, {"contactUser", "联络人姓名不能为空"},
            {"deptJob", "所属部门和职务不能为空"}, {"email", "Email不能为空"}, {"phone", "手机号码不能为空"},
            {"cooperationType", "请选择合作类型"}, {"cooperationContent", "合作内容不能为空"}};
        for (String[] f : fields) {
            row.addProperty(f[0], req.need(f[0], f[1]));
        }
        JsonObject user = req.user();
        if (user != null) {
            row.addProperty("userId", Util.str(user, "id"));
        }
        row.addProperty("createTime", Util.now());
        store.insert("cooperations", row);
        return Reply.ok(row, "信息登记成功");
    }
}
