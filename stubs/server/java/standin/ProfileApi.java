// Stand-in for the app's backend (not available): the user's profile, head image, district, real-name
// approval and the approval of bound social accounts.
package standin;

import com.google.gson.JsonObject;
import java.util.Base64;
import java.util.Date;

/**
 * /user/modifyUserInfo (id, field, value), /user/modifyHeadImage (id, base64Data), /user/modifyUserAreaInfo,
 * /user/saveApproveInfo, /user/saveZmtApproveInfo; each answers the whole user (QfenUser). Sex and birthday
 * may be set once, job and business district once in 30 days (as the settings screen tells the user).
 */
final class ProfileApi implements Router.Area {

    private static final long DAY = 24L * 3600 * 1000;
    private Store store;

    @Override
    public void register(Router r, Store store) {
        this.store = store;
        r.on(Router.API + "/user/modifyUserInfo", this::modifyUserInfo);
        r.on(Router.API + "/user/modifyHeadImage", this::modifyHeadImage);
        r.on(Router.API + "/user/modifyUserAreaInfo", this::modifyArea);
        r.on(Router.API + "/user/saveApproveInfo", this::saveApprove);
        r.on(Router.API + "/user/saveZmtApproveInfo", this::saveZmtApprove);
    }

    private Reply modifyUserInfo(Req req) {
        JsonObject u = user(req);
        String field = req.need("field", "修改项不能为空");
        String value = req.opt("value");
        switch (field) {
            case "nickName":
                u.addProperty(field, need(value, "昵称不能为空"));
                break;
            case "email":
                if (!need(value, "邮箱不能为空").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                    throw new Reply.Fail("邮箱格式不正确");
                }
                u.addProperty(field, value);
                break;
            case "sex":
                if (!isDict(value, "10.2.3")) {
                    throw new Reply.Fail("性别不正确");
                }
                changeOnce(u, "sexModifyDate", -1, "性别");
                u.addProperty(field, value);
                break;
            case "birthday":
                Date birthday = Util.parse(need(value, "生日不能为空"));
                if (birthday == null || birthday.after(new Date())) {
                    throw new Reply.Fail("生日不正确");
                }
                changeOnce(u, "birthdayLastModifyDate", -1, "生日");
                u.addProperty(field, Util.format(birthday));
                break;
            case "job":
                if (!isDict(value, "10.1.1.1")) {
                    throw new Reply.Fail("职业不正确");
                }
                changeOnce(u, "jobModifyDate", 30, "职业");
                u.addProperty(field, value);
                break;
            case "categories":
                for (String c : need(value, "请至少选择一个类别").split(",")) {
                    if (!isDict(c.trim(), "10.1.1.2")) {
                        throw new Reply.Fail("类别不正确: " + c);
                    }
                }
                u.addProperty(field, value.replace(" ", ""));
                break;
            default:
                throw new Reply.Fail("不能修改的项: " + field);
        }
        return Reply.ok(Views.user(store, u), "修改成功");
    }

    /** base64Data: a JPEG or PNG, served under /fileserver and set as headImg. */
    private Reply modifyHeadImage(Req req) {
        JsonObject u = user(req);
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(req.need("base64Data", "头像数据不能为空"));
        } catch (IllegalArgumentException e) {
            throw new Reply.Fail("头像数据不正确");
        }
        String type = bytes.length > 3 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8 ? "jpg"
                : bytes.length > 3 && (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P' ? "png" : null;
        if (type == null) {
            throw new Reply.Fail("头像只能是jpg或png图片");
        }
        String path = "/upload/head/" + Util.str(u, "id") + "-" + store.newId() + "." + type;
        store.putFile(path, "jpg".equals(type) ? "image/jpeg" : "image/png", bytes);
        u.addProperty("headImg", path);
        return Reply.ok(Views.user(store, u), "头像修改成功");
    }

    /** province, city, area (area ids, each under the one before) and businessDistrictId (in that area). */
    private Reply modifyArea(Req req) {
        JsonObject u = user(req);
        String province = req.need("province", "省份不能为空");
        String city = req.need("city", "城市不能为空");
        String area = req.need("area", "区域不能为空");
        String district = req.need("businessDistrictId", "商圈不能为空");
        JsonObject c = store.byId("areas", city);
        JsonObject a = store.byId("areas", area);
        JsonObject d = store.byId("businessDistricts", district);
        if (store.byId("areas", province) == null || c == null || a == null || d == null
                || !Util.is(c, "parentId", province) || !Util.is(a, "parentId", city) || !Util.is(d, "areaId", area)) {
            throw new Reply.Fail("所选区域或商圈不正确");
        }
        changeOnce(u, "businessDistrictLastModifyDate", 30, "商圈");
        u.addProperty("province", province);
        u.addProperty("city", city);
        u.addProperty("area", area);
        u.addProperty("businessDistrictId", district);
        return Reply.ok(Views.user(store, u), "修改成功");
    }

    /** realName, idCard, bankCardNum, bank, bankAddr, idCardFrontImage: the approval is applied for. */
    private Reply saveApprove(Req req) {
        JsonObject u = req.needUser();
        if (Util.is(u, "idCarcApproveStatus", MoneyApi.APPROVE_PASS)) {
            throw new Reply.Fail("你已通过实名认证");
        }
        String image = req.need("idCardFrontImage", "身份证正面照片未上传");
        if (!store.files.containsKey(image)) {
            throw new Reply.Fail("身份证正面照片不存在，请重新上传");
        }
        u.addProperty("realName", req.need("realName", "真实姓名不能为空"));
        u.addProperty("idCard", req.need("idCard", "身份证号不能为空"));
        u.addProperty("bankCardNum", req.need("bankCardNum", "银行卡号不能为空"));
        u.addProperty("bank", req.need("bank", "开户行不能为空"));
        u.addProperty("bankAddr", req.need("bankAddr", "开户行详细地址不能为空"));
        u.addProperty("idCardFrontImage", image);
        u.addProperty("idCarcApproveStatus", "10.1.1.7.2");
        u.addProperty("idCarcApproveDesc", "认证申请已提交，等待审核");
        return Reply.ok(Views.user(store, u), "认证申请提交成功");
    }

    /** weibo, weiboUid, weiboApproveImage, weixin, weixinApproveImage, qq, qqApproveImage: at least one account. */
    private Reply saveZmtApprove(Req req) {
        JsonObject u = req.needUser();
        String[][] accounts = {{"weibo", "weiboApproveImage", "微博"}, {"weixin", "weixinApproveImage", "微信"},
            {"qq", "qqApproveImage", "QQ"}};
        int bound = 0;
        for (String[] acc : accounts) {
            String num = req.opt(acc[0]);
            if (num == null) {
                continue;
            }
            String image = req.need(acc[1], acc[2] + "截图未上传");
            if (!store.files.containsKey(image)) {
                throw new Reply.Fail(acc[2] + "截图不存在，请重新上传");
            }
            u.addProperty(acc[0], num);
            u.addProperty(acc[1], image);
            bound++;
        }
        if (bound == 0) {
            throw new Reply.Fail("请至少绑定一个微博、微信或QQ账号");
        }
        String uid = req.opt("weiboUid");
        if (uid != null) {
            u.addProperty("weiboUid", uid);
        }
        u.addProperty("zmtApprovalStatus", "10.1.1.18.2");
        u.addProperty("zmtApproveSubmitTime", Util.now());
        return Reply.ok(Views.user(store, u), "认证申请已提交，请等待审核");
    }

    // ---- helpers

    /** The signed-in user; id, when sent, must be theirs. */
    private static JsonObject user(Req req) {
        JsonObject u = req.needUser();
        String id = req.opt("id");
        if (id != null && !id.equals(Util.str(u, "id"))) {
            throw new Reply.Fail("只能修改当前登录用户的信息");
        }
        return u;
    }

    private static String need(String value, String message) {
        if (Util.isEmpty(value)) {
            throw new Reply.Fail(message);
        }
        return value.trim();
    }

    /** True when value is an item of the dictionary. */
    private boolean isDict(String value, String dict) {
        JsonObject item = store.find("dictItems", "code", value);
        return item != null && Util.is(item, "parentCode", dict);
    }

    /** Records the change time; refuses when changed before (days -1: once only) or within days. */
    private static void changeOnce(JsonObject u, String dateField, int days, String name) {
        Date last = Util.parse(Util.str(u, dateField));
        if (last != null && (days < 0 || System.currentTimeMillis() - last.getTime() < days * DAY)) {
            throw new Reply.Fail(days < 0 ? name + "确认后不能修改" : name + days + "天内不能再次修改");
        }
        u.addProperty(dateField, Util.now());
    }
}
