// Stand-in for the app's backend (not available): shares for a bonus, the bonus question and the moments image.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Date;
import javax.imageio.ImageIO;

/**
 * /share/submit records a share (table shares: activityId, userId, platform, platformName, uniqueShareCode,
 * shareTime, shareMoney) and credits the activity's singleShareBonus to the sharer's userMoney (table
 * shareProfits, with the caller's requestIp and requestTerminalType) while the bonus lasts,
 * once per platform in 5 days, when the user meets the organizer's limits and has answered its question.
 * /activity/answer/answerValidate tells whether the user answered right already; /activity/answer/submit
 * records a right answer (table answers: activityId, userId, answer, isRight, answerTime).
 * /share/downloadShareImage/{activityId}/{userId}/shareimage.png is the activity's share picture with a code
 * strip made from the activity and the user.
 */
final class ShareApi implements Router.Area {

    private static final String BONUS = "10.1.1.5.1";
    private static final String PLATFORM_DICT = "10.1.1.6";
    private static final String PLATFORMS = "10.1.1.6.1,10.1.1.6.2,10.1.1.6.3,10.1.1.6.4,10.1.1.6.5";
    private static final long REPEAT_MILLIS = 5L * 24 * 3600 * 1000;

    private Store store;

    @Override
    public void register(Router r, Store store) {
        this.store = store;
        r.on(Router.API + "/share/submit", this::submit);
        r.on(Router.API + "/activity/answer/answerValidate", this::answerValidate);
        r.on(Router.API + "/activity/answer/submit", this::answerSubmit);
        r.prefix(Router.API + "/share/downloadShareImage/", this::shareImage);
    }

    private Reply submit(Req req) {
        JsonObject user = req.needUser();
        JsonObject a = DetailApi.activity(store, req.need("activityId", "活动id不能为空"));
        String platform = req.need("platform", "分享平台不能为空");
        if (!Util.listHas(PLATFORMS, platform)) {
            throw new Reply.Fail("不支持的分享平台");
        }
        if (DetailApi.isOver(a)) {
            throw new Reply.Fail("活动已结束，不能分享");
        }
        String code = req.opt("uniqueShareCode");
        if (code != null && store.find("shares", "uniqueShareCode", code) != null) {
            throw new Reply.Fail("该分享已提交");
        }
        String userId = Util.str(user, "id");
        String activityId = Util.str(a, "id");
        JsonObject share = new JsonObject();
        share.addProperty("activityId", activityId);
        share.addProperty("userId", userId);
        share.addProperty("platform", platform);
        share.addProperty("platformName", platformName(platform));
        share.addProperty("uniqueShareCode", code);
        share.addProperty("shareTime", Util.now());
        share.addProperty("shareMoney", 0.0);
        String noBonus = noBonusReason(a, user, platform);
        store.insert("shares", share);
        if (noBonus != null) {
            return Reply.ok(share, "分享成功！" + noBonus);
        }
        double left = Util.dbl(Views.activityVo(store, a), "levelBonus");
        double bonus = Views.round(Math.min(Util.dbl(a, "singleShareBonus"), left));
        user.addProperty("userMoney", Views.round(Util.dbl(user, "userMoney") + bonus));
        JsonObject profit = new JsonObject();
        profit.addProperty("userId", userId);
        profit.addProperty("activityId", activityId);
        profit.addProperty("shareId", Util.str(share, "id"));
        profit.addProperty("platform", platform);
        profit.addProperty("profitMoney", bonus);
        profit.addProperty("profitTime", Util.now());
        profit.addProperty("requestIp", req.remoteIp);
        profit.addProperty("requestTerminalType", terminalType(req.userAgent));
        store.insert("shareProfits", profit);
        share.addProperty("profitMoney", bonus);
        share.addProperty("shareMoney", bonus);
        return Reply.ok(share, "分享成功，获得奖金￥" + Util.money(bonus) + "！");
    }

    /** The platform's name in the share platform dictionary. */
    private String platformName(String platform) {
        for (JsonElement item : store.find("dicts", "code", PLATFORM_DICT).getAsJsonArray("items")) {
            if (platform.equals(item.getAsJsonArray().get(0).getAsString())) {
                return item.getAsJsonArray().get(1).getAsString();
            }
        }
        return platform;
    }

    /** The client type as the tables keep it: iphone for an iOS user agent, else android (this app). */
    private static String terminalType(String userAgent) {
        return userAgent != null && userAgent.matches("(?i).*(iphone|ipad).*") ? "iphone" : "android";
    }

    /** Why the share earns nothing, or null when it earns the bonus. */
    private String noBonusReason(JsonObject a, JsonObject user, String platform) {
        if (!Util.is(a, "isBonus", BONUS)) {
            return "该活动没有分享奖金";
        }
        if (hasQuestion(a) && rightAnswer(a, user) == null) {
            return "未正确回答活动问题，本次分享不计奖金";
        }
        String limits = DetailApi.limitError(a, user);
        if (!limits.isEmpty()) {
            return limits + "分享不能赚钱";
        }
        long now = System.currentTimeMillis();
        for (JsonObject p : store.findAll("shareProfits", "userId", Util.str(user, "id"))) {
            Date t = Util.parse(Util.str(p, "profitTime"));
            if (Util.is(p, "activityId", Util.str(a, "id")) && Util.is(p, "platform", platform)
                    && t != null && now - t.getTime() < REPEAT_MILLIS) {
                return "5天内在同一平台重复分享不能赚取奖金";
            }
        }
        if (Util.dbl(a, "singleShareBonus") <= 0 || Util.dbl(Views.activityVo(store, a), "levelBonus") <= 0) {
            return "活动奖金已发完";
        }
        return null;
    }

    private static boolean hasQuestion(JsonObject a) {
        return !Util.isEmpty(Util.str(a, "question")) && !Util.isEmpty(Util.str(a, "modelAnswer"));
    }

    private JsonObject rightAnswer(JsonObject a, JsonObject user) {
        for (JsonObject r : store.findAll("answers", "activityId", Util.str(a, "id"))) {
            if (Util.is(r, "userId", Util.str(user, "id")) && Util.is(r, "isRight", Util.YES)) {
                return r;
            }
        }
        return null;
    }

    /** data true when the user has answered the activity's question right (or it has none). */
    private Reply answerValidate(Req req) {
        JsonObject user = req.needUser();
        JsonObject a = DetailApi.activity(store, req.need("activityId", "活动id不能为空"));
        return Reply.ok(!hasQuestion(a) || rightAnswer(a, user) != null);
    }

    private Reply answerSubmit(Req req) {
        JsonObject user = req.needUser();
        JsonObject a = DetailApi.activity(store, req.need("activityId", "活动id不能为空"));
        String answer = req.need("answer", "答案不能为空");
        if (!hasQuestion(a)) {
            throw new Reply.Fail("该活动没有问题");
        }
        if (!answer.equalsIgnoreCase(Util.str(a, "modelAnswer").trim())) {
            throw new Reply.Fail("回答错误，请查阅活动内容重新回答");
        }
        JsonObject known = rightAnswer(a, user);
        if (known != null) {
            return Reply.ok(known, "已回答正确");
        }
        JsonObject r = new JsonObject();
        r.addProperty("activityId", Util.str(a, "id"));
        r.addProperty("userId", Util.str(user, "id"));
        r.addProperty("answer", answer);
        r.addProperty("isRight", Util.YES);
        r.addProperty("answerTime", Util.now());
        return Reply.ok(store.insert("answers", r), "回答正确");
    }

    /** The PNG for the signed-in user; failures as text (the app looks for "未登录" in them). */
    private Reply shareImage(Req req) throws IOException {
        String[] parts = req.path.substring((Router.API + "/share/downloadShareImage/").length()).split("/");
        JsonObject user = req.user();
        if (user == null || parts.length < 2 || !parts[1].equals(Util.str(user, "id"))) {
            return text(401, "用户未登录或登录已过期，请先登录");
        }
        JsonObject a = store.byId("activities", parts[0]);
        if (a == null || Util.is(a, "deleted", Util.YES)) {
            return text(404, "活动不存在或已删除");
        }
        Store.StoredFile f = store.files.get(String.valueOf(Util.str(a, "shareImageUrl")));
        if (f == null) {
            f = store.files.get(String.valueOf(Util.str(a, "detailImage")));
        }
        BufferedImage picture = f == null ? null : ImageIO.read(new ByteArrayInputStream(f.bytes));
        int w = picture == null ? 240 : picture.getWidth();
        int h = picture == null ? 0 : picture.getHeight();
        int cell = Math.max(2, w / 32);
        BufferedImage out = new BufferedImage(w, h + cell * 4, BufferedImage.TYPE_INT_RGB);
        if (picture != null) {
            out.getGraphics().drawImage(picture, 0, 0, null);
        }
        // four rows of black and white cells from the hash of activity and user
        String hash = Util.md5(parts[0] + "/" + parts[1]);
        for (int y = h; y < out.getHeight(); y++) {
            for (int x = 0; x < w; x++) {
                int bit = ((y - h) / cell * (w / cell) + x / cell) % 128;
                boolean dark = (Character.digit(hash.charAt(bit / 4), 16) >> (bit % 4) & 1) == 1;
                out.setRGB(x, y, dark ? 0x000000 : 0xffffff);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(out, "png", png);
        return Reply.file("image/png", png.toByteArray());
    }

    private static Reply text(int status, String message) {
        Reply r = Reply.file("text/html;charset=UTF-8", message.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        r.status = status;
        return r;
    }
}
