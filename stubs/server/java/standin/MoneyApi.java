// Stand-in for the app's backend (not available): cash-out applications and the user's share and answer
// earnings.
package standin;

import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * /cashApply/apply, /cashApply/applyList, /activity/answer/useranswerlist.
 * Tables: cashApplies (QfenCashApplyVO rows), answers (activityId, userId, answer, answerTime, answerMoney),
 * shares (activityId, userId, platform, platformName, shareTime, shareMoney), shareProfits.
 */
final class MoneyApi implements Router.Area {

    static final String APPROVE_PASS = "10.1.1.7.3";
    static final String CASH_APPLY = "10.1.1.8.1";

    private Store store;

    @Override
    public void register(Router r, Store store) {
        this.store = store;
        r.on(Router.API + "/cashApply/apply", this::apply);
        r.on(Router.API + "/cashApply/applyList", this::applyList);
        r.on(Router.API + "/activity/answer/useranswerlist", this::answerList);
    }

    /** realName, bankCardNum, applyMoney: an approved user applies; the money leaves the balance and is held. */
    private Reply apply(Req req) {
        JsonObject u = req.needUser();
        if (!Util.is(u, "idCarcApproveStatus", APPROVE_PASS)) {
            throw new Reply.Fail("只有通过认证的用户才能申请提现");
        }
        String realName = req.need("realName", "真实姓名不能为空");
        String bankCardNum = req.need("bankCardNum", "银行卡号不能为空");
        double money;
        try {
            money = Double.parseDouble(req.need("applyMoney", "提现金额不能为空"));
        } catch (NumberFormatException e) {
            throw new Reply.Fail("提现金额格式不正确");
        }
        if (!(money > 0)) {
            throw new Reply.Fail("提现金额必须大于0");
        }
        double balance = Util.dbl(u, "userMoney");
        if (money > balance) {
            throw new Reply.Fail("提现金额不能超过账户余额(" + Util.money(balance) + "元)");
        }
        u.addProperty("userMoney", Views.round(balance - money));
        JsonObject a = new JsonObject();
        a.addProperty("userId", Util.str(u, "id"));
        a.addProperty("userRealName", realName);
        a.addProperty("bankCardNum", bankCardNum);
        a.addProperty("applyMoney", Views.round(money));
        a.addProperty("applyApproveStatus", CASH_APPLY);
        a.addProperty("applyTime", Util.now());
        a.addProperty("deleted", Util.NO);
        store.insert("cashApplies", a);
        return Reply.ok(a, "提现申请已提交");
    }

    /** The user's applications, newest first. */
    private Reply applyList(Req req) {
        List<JsonObject> rows = newestFirst(store.findAll("cashApplies", "userId", Util.str(req.needUser(), "id")),
                "applyTime");
        return req.page(rows, "没有提现记录");
    }

    /** The user's answered questions with the activity (activityVO) and the money earned, newest first. */
    private Reply answerList(Req req) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject a : newestFirst(store.findAll("answers", "userId", Util.str(req.needUser(), "id")),
                "answerTime")) {
            JsonObject activity = store.byId("activities", Util.str(a, "activityId"));
            if (activity != null) {
                JsonObject v = Util.pick(a, "id", "activityId", "answer", "answerTime", "answerMoney");
                v.add("activityVO", Views.activityVo(store, activity));
                rows.add(v);
            }
        }
        return req.page(rows, "没有答题收益记录");
    }
    private static List<JsonObject> newestFirst(List<JsonObject> rows, final String timeField) {
        rows.sort(Comparator.comparing((JsonObject o) -> String.valueOf(Util.str(o, timeField))).reversed());
        return rows;
    }
}
