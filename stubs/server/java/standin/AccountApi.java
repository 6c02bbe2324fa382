// Stand-in for the app's backend (not available): SMS codes, registration, sign-in, passwords, push channel,
// user info and image uploads.
package standin;

import com.google.gson.JsonObject;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * Passwords are kept as MD5 hex; a sign-in matches the plain password or that hash (the app signs in again
 * silently with the user.password it was given). SMS codes live in the table "smsCodes" for 10 minutes.
 */
final class AccountApi implements Router.Area {

    private static final long SMS_CODE_MILLIS = 10 * 60 * 1000L;
    private final Random random = new Random();
    private Store store;

    @Override
    public void register(Router r, Store store) {
        this.store = store;
        for (JsonObject u : store.table("users")) {
            u.addProperty("password", Util.passwordHash(Util.str(u, "password")));
        }
        r.on(Router.API + "/public/sms/getValidateCode", this::validateCode);
        r.on(Router.API + "/public/user/register", req -> register(req, false));
        r.on(Router.API + "/public/user/register2", req -> register(req, true));
        r.on(Router.API + "/public/user/register/recommend", this::recommend);
        r.on(Router.API + "/public/user/login", this::login);
        r.on(Router.API + "/public/user/forgetUserPassword", this::forgetPassword);
        r.on(Router.API + "/public/user/forgetUserPassword2", this::forgetPassword);
        r.on(Router.API + "/public/user/bindBPushChannel", this::bindBPushChannel);
        r.on(Router.API + "/user/getUserInfo", this::userInfo);
        r.on(Router.API + "/user/modifyUserPassword", this::modifyPassword);
        r.on(Router.API + "/user/modifyUserPassword2", this::modifyPassword);
        r.on(Router.API + "/user/uploadImage", this::uploadImage);
    }

    /** A new 6-digit code for the phone, answered as data.code (no SMS is sent). */
    private Reply validateCode(Req req) {
        String phone = phone(req);
        String code = String.format("%06d", random.nextInt(1000000));
        JsonObject row = store.find("smsCodes", "phone", phone);
        if (row == null) {
            row = new JsonObject();
            row.addProperty("phone", phone);
            store.insert("smsCodes", row);
        }
        row.addProperty("code", code);
        row.addProperty("expires", System.currentTimeMillis() + SMS_CODE_MILLIS);
        JsonObject data = new JsonObject();
        data.addProperty("phone", phone);
        data.addProperty("code", code);
        return Reply.ok(data, "验证码已发送");
    }

    /** register: phone, password, nickName; register2 also checks the SMS code. Both sign the user in. */
    private Reply register(Req req, boolean withSmsCode) {
        String phone = phone(req);
        String password = password(req, "password");
        if (withSmsCode) {
            checkSmsCode(req, phone);
        }
        if (store.find("users", "phone", phone) != null) {
            throw new Reply.Fail("该手机号已注册");
        }
        JsonObject u = new JsonObject();
        u.addProperty("phone", phone);
        u.addProperty("password", Util.passwordHash(password));
        String nickName = req.opt("nickName");
        u.addProperty("nickName", nickName != null ? nickName : "用户" + phone.substring(phone.length() - 4));
        u.addProperty("registerTime", Util.now());
        u.addProperty("status", "1");
        u.addProperty("deleted", Util.NO);
        u.addProperty("approvalStatus", "10.1.1.7.1");
        u.addProperty("zmtApprovalStatus", "10.1.1.18.1");
        u.addProperty("userMoney", 0.0);
        u.addProperty("money", 0.0);
        JsonObject recommendation = store.find("recommends", "phone", phone);
        if (recommendation != null) {
            u.addProperty("recommendUserId", Util.str(recommendation, "recommendUserId"));
        }
        store.insert("users", u);
        req.login(u);
        return Reply.ok(Views.user(store, u), "注册成功");
    }

    /** The signed-in user recommends a phone number that has not registered yet. */
    private Reply recommend(Req req) {
        JsonObject user = req.needUser();
        String phone = phone(req);
        if (store.find("users", "phone", phone) != null) {
            throw new Reply.Fail("该手机号已注册，不能推荐");
        }
        if (store.find("recommends", "phone", phone) != null) {
            throw new Reply.Fail("该手机号已被推荐");
        }
        JsonObject r = new JsonObject();
        r.addProperty("phone", phone);
        r.addProperty("recommendUserId", Util.str(user, "id"));
        r.addProperty("createTime", Util.now());
        store.insert("recommends", r);
        return Reply.ok(r, "推荐成功");
    }

    private Reply login(Req req) {
        String phone = req.need("phone", "手机号不能为空");
        String password = req.need("password", "密码不能为空");
        JsonObject u = store.find("users", "phone", phone);
        if (u == null) {
            throw new Reply.Fail("该手机号未注册");
        }
        if (!Util.passwordHash(password).equals(Util.str(u, "password"))) {
            throw new Reply.Fail("密码错误");
        }
        if (Util.is(u, "deleted", Util.YES)) {
            throw new Reply.Fail("该账号已停用");
        }
        req.login(u);
        return Reply.ok(Views.user(store, u), "登录成功");
    }

    /** phone, smsCode, newPassword: sets a new password. */
    private Reply forgetPassword(Req req) {
        String phone = phone(req);
        String password = password(req, "newPassword", "password");
        checkSmsCode(req, phone);
        JsonObject u = store.find("users", "phone", phone);
        if (u == null) {
            throw new Reply.Fail("该手机号未注册");
        }
        u.addProperty("password", Util.passwordHash(password));
        return Reply.ok(null, "密码重置成功");
    }

    /** Remembers the push channel (channelId) of a device, with the user when known. */
    private Reply bindBPushChannel(Req req) {
        String channelId = req.need("channelId", "推送渠道不能为空");
        JsonObject user = req.user();
        String userId = user != null ? Util.str(user, "id") : req.opt("userId");
        JsonObject row = store.find("bpushChannels", "channelId", channelId);
        if (row == null) {
            row = new JsonObject();
            row.addProperty("channelId", channelId);
            store.insert("bpushChannels", row);
        }
        if (userId != null) {
            row.addProperty("userId", userId);
        }
        String deviceType = req.opt("deviceType");
        if (deviceType != null) {
            row.addProperty("deviceType", deviceType);
        }
        String bpushUserId = req.opt("bpushUserId");
        if (bpushUserId != null) {
            row.addProperty("bpushUserId", bpushUserId);
        }
        row.addProperty("bindTime", Util.now());
        return Reply.ok(Util.pick(row, "channelId", "userId", "deviceType"), "绑定成功");
    }

    /** The signed-in user (id, when sent, must be theirs). */
    private Reply userInfo(Req req) {
        JsonObject u = req.needUser();
        String id = req.opt("id");
        if (id != null && !id.equals(Util.str(u, "id"))) {
            throw new Reply.Fail("只能获取当前登录用户的信息");
        }
        return Reply.ok(Views.user(store, u));
    }

    /** oldPassword, newPassword; answers the user with the new password hash (for the next silent sign-in). */
    private Reply modifyPassword(Req req) {
        JsonObject u = req.needUser();
        String old = req.need("oldPassword", "原密码不能为空");
        String password = password(req, "newPassword");
        if (!Util.passwordHash(old).equals(Util.str(u, "password"))) {
            throw new Reply.Fail("原密码错误");
        }
        u.addProperty("password", Util.passwordHash(password));
        return Reply.ok(Views.user(store, u), "密码修改成功");
    }

    /** Multipart field "file": kept in memory and served under /fileserver + relativeServerPath. */
    private Reply uploadImage(Req req) {
        req.needUser();
        Req.Part part = req.files.get("file");
        if (part == null && !req.files.isEmpty()) {
            part = req.files.values().iterator().next();
        }
        if (part == null || part.bytes.length == 0) {
            throw new Reply.Fail("没有上传文件");
        }
        String type = imageType(part);
        if (type == null) {
            throw new Reply.Fail("只能上传图片文件(jpg/png/gif)");
        }
        String ext = type.substring(type.indexOf('/') + 1).replace("jpeg", "jpg");
        String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
        String path = "/upload/" + day + "/" + store.newId() + "." + ext;
        Store.StoredFile f = store.putFile(path, type, part.bytes);
        JsonObject data = new JsonObject();
        data.addProperty("id", f.id);
        data.addProperty("relativeServerPath", f.path);
        data.addProperty("fileName", part.fileName);
        data.addProperty("fileSize", String.valueOf(part.bytes.length));
        return Reply.ok(data, "上传成功");
    }

    // ---- helpers

    private static String imageType(Req.Part p) {
        byte[] b = p.bytes;
        if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            return "image/png";
        }
        if (b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) {
            return "image/jpeg";
        }
        if (b.length > 2 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') {
            return "image/gif";
        }
        return null;
    }

    private static String phone(Req req) {
        String phone = req.need("phone", "手机号不能为空");
        if (!phone.matches("1\\d{10}")) {
            throw new Reply.Fail("手机号格式不正确");
        }
        return phone;
    }

    private static String password(Req req, String... names) {
        String p = req.opt(names);
        if (p == null) {
            throw new Reply.Fail("密码不能为空");
        }
        if (p.length() < 6) {
            throw new Reply.Fail("密码长度不能少于6位");
        }
        return p;
    }

    /** The code (smsCode, validateCode or code) must be the phone's latest and not expired; it is used up. */
    private void checkSmsCode(Req req, String phone) {
        String code = req.opt("smsCode", "validateCode", "code");
        if (code == null) {
            throw new Reply.Fail("验证码不能为空");
        }
        JsonObject row = store.find("smsCodes", "phone", phone);
        if (row == null || !code.equals(Util.str(row, "code"))) {
            throw new Reply.Fail("验证码错误");
        }
        if (Util.dbl(row, "expires") < System.currentTimeMillis()) {
            throw new Reply.Fail("验证码已过期，请重新获取");
        }
        store.table("smsCodes").remove(row);
    }
}
