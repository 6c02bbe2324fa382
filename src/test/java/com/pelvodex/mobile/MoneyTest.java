/*
 * Exercises the balance hub AccountBalancesWebActivity and the screens it starts, checking both
 * the screens and the server through direct API posts. post() builds form pairs and sends them
 * through ApiClient. balance() reads userMoney from the user-info call, and next() asserts which
 * activity was started and returns its intent so the test can build that screen. For cash-out, the
 * test posts the form the page would post, then calls the page bridge, then compares balances. The
 * bonus item index passed to btnBonusItemClick picks the screen the hub opens.
 */
package com.pelvodex.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.pelvodex.mobile.activity.AccountBalancesWebActivity;
import com.pelvodex.mobile.activity.AccountEarningActivity;
import com.pelvodex.mobile.activity.ActivityAnswerEarningRecordWebActivity;
import com.pelvodex.mobile.activity.ActivityShareEarningRecordActivity;
import com.pelvodex.mobile.activity.CashApplyHelpActivity;
import com.pelvodex.mobile.activity.CashApplyListActivity;
import com.pelvodex.mobile.activity.CashApplyWebActivity;
import com.pelvodex.mobile.activity.FjjDetailWebActivity;
import com.pelvodex.mobile.activity.MainActivity;
import com.pelvodex.mobile.activity.fragments.MainPageFragment1;
import com.pelvodex.mobile.activity.sliding.RightFragment;
import com.pelvodex.mobile.common.ApiClient;
import com.pelvodex.mobile.common.GSONTool;
import com.pelvodex.mobile.common.NameValuePairBuilder;
import com.pelvodex.mobile.constants.GlobalConstants;
import com.pelvodex.mobile.mgr.AppContext;
import com.pelvodex.mobile.model.QfenActivityVO;
import com.pelvodex.mobile.model.QfenUser;
import com.pelvodex.mobile.model.ResultDataModel;

import android.app.Activity;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The balance hub, cash-out and its list, help, share / answer / account earnings. */
@RunWith(RobolectricTestRunner.class)
public class MoneyTest extends AppTestSupport {

    /**
     * kv holds keys and values in turn. An odd count throws ArrayIndexOutOfBoundsException when
     * the last key looks for its value.
     */
    private static ResultDataModel post(String url, String... kv) throws Exception {
        NameValuePairBuilder b = NameValuePairBuilder.newBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            b.add(kv[i], kv[i + 1]);
        }
        return GSONTool.toResultDataModel(ApiClient._post(AppContext.getInstance(), url, b.array(), null));
    }

    private static double balance() throws Exception {
        // Fetched from the server on each call, so values taken before and after a step can be
        // compared.
        return post(GlobalConstants.API_USER_GETUSERINFO).data2Model(QfenUser.class).userMoney;
    }

    /**
     * Built without an intent, for tests that only call btnBonusItemClick.
     */
    private static AccountBalancesWebActivity hub() {
        return Robolectric.buildActivity(AccountBalancesWebActivity.class).setup().get();
    }

    /**
     * Fails unless the next started activity is the expected class. The returned intent lets the
     * caller build that screen with the same extras.
     */
    private static Intent next(Activity a, Class<?> expected) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void balanceHubFromRightMenuAndHomeHeader() throws Exception {
        QfenUser user = signIn(USER);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(300);
        // Right-menu item 2 and the home header both open the balance hub; only the second intent
        // is built.
        callBridge(main.getFragmentByTag(RightFragment.class).getView(), "menuItemClick", 2);
        next(main, AccountBalancesWebActivity.class);
        callBridge(main.getFragmentByTag(MainPageFragment1.class).getView(), "headAccountClick");
        Intent intent = next(main, AccountBalancesWebActivity.class);

        AccountBalancesWebActivity hub = Robolectric.buildActivity(AccountBalancesWebActivity.class, intent).setup().get();
        WebView page = findWebView(hub.getWindow().getDecorView());
        assertEquals("file:///android_asset/hybrid/pc_bonus_manager.html", shadowOf(page).getLastLoadedUrl());
        String sid = ApiClient.getJSessionId(AppContext.getInstance());
        // The hub page receives the session id and the user id, as the home page does.
        assertEquals("javascript:window.ajaxRequestUserInfo('" + sid + "','" + user.id + "');", lastPageScript(page));

        // Item 0 opens cash-out help and item 4 account earnings; items 1, 2, 3 and 5 are used in
        // the other tests.
        hub.btnBonusItemClick(0);
        next(hub, CashApplyHelpActivity.class);
        hub.btnBonusItemClick(4);
        next(hub, AccountEarningActivity.class);
    }

    @Test
    public void cashOutIsRecordedHeldAndListed() throws Exception {
        signIn(USER);
        double before = balance();
        AccountBalancesWebActivity hub = hub();
        hub.btnBonusItemClick(1);
        CashApplyWebActivity apply = Robolectric.buildActivity(CashApplyWebActivity.class,
                next(hub, CashApplyWebActivity.class)).setup().get();

        // the page posts the form, then tells the app
        assertEquals(0, post(GlobalConstants.API_CASH_APPLY, "realName", "林晓", "bankCardNum", "6222020402001234567",
                "applyMoney", "12.5").errorCode.intValue());
        // The bridge call only reports success; the alert and the list screen that follow come
        // from the app.
        callBridge(apply.getWindow().getDecorView(), "submitCashApplySuccess");
        settle(100);
        AlertDialog ok = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("已提交管理员审批，请等待回复!", shadowOf(ok).getMessage().toString());
        // Pressing OK starts CashApplyListActivity, which is checked below.
        ok.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(100);
        // The amount applied for is taken off the balance before any approval; for example, a
        // balance of 100.0 becomes 87.5.
        assertEquals(before - 12.5, balance(), 0.001);

        final CashApplyListActivity list = Robolectric.buildActivity(CashApplyListActivity.class,
                next(apply, CashApplyListActivity.class)).setup().get();
        final ListView rows = (ListView) list.findViewById(R.id.listViewCashApply);
        waitFor(() -> rows.getAdapter().getCount() > 0);
        android.view.View row = rows.getAdapter().getView(0, null, rows);
        // The amount is shown with two decimals, so 12.5 appears as 12.50.
        assertEquals("申请金额:12.50", ((TextView) row.findViewById(R.id.textViewApplyMoney)).getText().toString());
        assertEquals("申请状态:提现申请", ((TextView) row.findViewById(R.id.textViewApplyStatus)).getText().toString());
    }

    @Test
    public void cashOutNeedsApproval() throws Exception {
        // For a newly signed-up account, item 1 raises the refusal alert and item 2 starts
        // nothing.
        signInNewUser();
        AccountBalancesWebActivity hub = hub();
        hub.btnBonusItemClick(1);
        assertEquals("只有通过认证的用户才能申请提现!",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        hub.btnBonusItemClick(2);
        assertNull(shadowOf(hub).getNextStartedActivity());
        // the server refuses it too
        assertEquals("只有通过认证的用户才能申请提现", post(GlobalConstants.API_CASH_APPLY, "realName", "a",
                "bankCardNum", "1", "applyMoney", "1").getErrorMsg());
    }

    @Test
    public void cashOutAboveBalanceOrWithEmptyFieldIsRefused() throws Exception {
        signIn(USER);
        double before = balance();
        // Asking for one more than the balance is refused. An empty card number is refused with
        // its own message, and neither attempt changes the balance.
        ResultDataModel r = post(GlobalConstants.API_CASH_APPLY, "realName", "林晓", "bankCardNum", "622202",
                "applyMoney", String.valueOf(before + 1));
        assertTrue(r.getErrorMsg(), r.getErrorMsg().startsWith("提现金额不能超过账户余额"));
        assertEquals("银行卡号不能为空", post(GlobalConstants.API_CASH_APPLY, "realName", "林晓", "bankCardNum", "",
                "applyMoney", "1").getErrorMsg());
        assertEquals(before, balance(), 0.001);
    }

    @Test
    public void shareEarningsList() throws Exception {
        signIn(USER);
        AccountBalancesWebActivity hub = hub();
        hub.btnBonusItemClick(3);
        ActivityShareEarningRecordActivity earnings = Robolectric.buildActivity(ActivityShareEarningRecordActivity.class,
                next(hub, ActivityShareEarningRecordActivity.class)).setup().get();
        final ListView rows = (ListView) earnings.findViewById(R.id.listView1);
        waitFor(() -> rows.getAdapter().getCount() > 0);
        String text = "";
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Every TextView's text is followed by a newline, so the check can match a whole title
            // line.
            text += texts(rows.getAdapter().getView(i, null, rows));
        }
        // Both share profits of the one activity appear together, as 0.50+1.00.
        assertTrue(text, text.contains("春熙路新店开业 分享领红包\n") && text.contains("分享收益：0.50+1.00元"));
    }

    @Test
    public void answerEarningsList() throws Exception {
        signIn(USER);
        AccountBalancesWebActivity hub = hub();
        hub.btnBonusItemClick(5);
        ActivityAnswerEarningRecordWebActivity answers = Robolectric.buildActivity(
                ActivityAnswerEarningRecordWebActivity.class, next(hub, ActivityAnswerEarningRecordWebActivity.class))
                .setup().get();
        WebView page = findWebView(answers.getWindow().getDecorView());
        assertEquals("file:///android_asset/hybrid/pc_activity_answer.html", shadowOf(page).getLastLoadedUrl());

        // the page lists the server's rows and hands the tapped one's activity to the app
        ResultDataModel r = post(GlobalConstants.API_ACTIVITY_ANSWER_LIST, "page", "1", "rows", "10");
        String activityJson = null;
        // Picks the a003 row's activityVO. If several rows match, the last one wins; if none does,
        // activityJson stays null.
        for (JsonElement row : ((JsonElement) r.data).getAsJsonArray()) {
            if ("a003".equals(row.getAsJsonObject().get("activityId").getAsString())) {
                activityJson = row.getAsJsonObject().get("activityVO").toString();
            }
        }
        // Passes the row's activityVO JSON to the bridge as the page would; the detail intent then
        // carries it parsed into a QfenActivityVO.
        callBridge(answers.getWindow().getDecorView(), "listItemClick", "a003", activityJson);
        Intent detail = next(answers, FjjDetailWebActivity.class);
        assertEquals("a003", detail.getStringExtra("exhibition_id"));
        assertEquals("周末亲子绘本日 幸运大抽奖", ((QfenActivityVO) detail.getSerializableExtra("activityVO")).title);
    }

    @Test
    public void accountEarningsComeFromRecordedShareProfits() throws Exception {
        signIn(USER);
        final AccountEarningActivity earning = Robolectric.buildActivity(AccountEarningActivity.class).setup().get();
        final QfenUser u = post(GlobalConstants.API_USER_GETUSERINFO).data2Model(QfenUser.class);
        // The screen fills asynchronously. Each amount is compared against the server's value
        // formatted with two decimals.
        waitFor(() -> ((TextView) earning.findViewById(R.id.account_earning_balance)).getText().toString()
                .equals("账户余额：￥" + String.format("%.2f", u.userMoney)));
        assertEquals("总收益：￥" + String.format("%.2f", u.totalShareMoney),
                ((TextView) earning.findViewById(R.id.account_earning_total)).getText().toString());
        assertEquals("30天收益：￥" + String.format("%.2f", u.monthShareMoney),
                ((TextView) earning.findViewById(R.id.account_earning_month)).getText().toString());
        // the seeded profits (2024) count in the total only
        assertTrue(u.totalShareMoney - u.monthShareMoney >= 1.5 - 1e-9);
        // A shorter time window can only hold an equal or smaller sum.
        assertTrue(u.monthShareMoney >= u.weekShareMoney && u.weekShareMoney >= u.todayShareMoney);
    }

    private static String texts(android.view.View v) {
        // A TextView yields its text plus a newline. A ViewGroup yields its children's texts depth
        // first and in order, and any other view yields an empty string.
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "\n";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            sb.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }
}
