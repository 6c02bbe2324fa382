/*
 * Robolectric tests that open an activity's detail page the way the home page does and drive its
 * JavaScript bridge through reflection. Each result is checked in the UI (dialogs, toasts, started
 * intents) and on the server, through ApiClient requests or StandInServer's stored rows. Most
 * tests sign in first with AppTestSupport's helpers. openDetail fills detail and detailBridge,
 * which the other open helpers and all bridge calls use, so it must run before any bridge call.
 */
package com.pelvodex.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelvodex.mobile.activity.ActivityJoinActivity;
import com.pelvodex.mobile.activity.FjjCommentActivity;
import com.pelvodex.mobile.activity.FjjDetailWebActivity;
import com.pelvodex.mobile.activity.MainActivity;
import com.pelvodex.mobile.activity.TagActivityListWebActivity;
import com.pelvodex.mobile.activity.detail.ActivityLotteryActivity;
import com.pelvodex.mobile.activity.fragments.MainPageFragment1;
import com.pelvodex.mobile.common.ApiClient;
import com.pelvodex.mobile.common.GSONTool;
import com.pelvodex.mobile.constants.GlobalConstants;
import com.pelvodex.mobile.mgr.AppContext;
import com.pelvodex.mobile.model.ResultDataModel;
import com.pelvodex.mobile.view.PullToRefreshWebViewExt;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** An activity's detail opened from a home page row, its comments, join, share and lottery draw. */
@RunWith(RobolectricTestRunner.class)
public class ActivityDetailTest extends AppTestSupport {

    /**
     * Set by openDetail for the current test. detailBridge is the object the detail page's WebView
     * exposes to JavaScript as "app".
     */
    private Activity detail;
    private Object detailBridge;

    @Test
    public void detailShowsServerActivityAndOrganizerList() throws Exception {
        openDetail("a001");
        WebView page = (WebView) detail.findViewById(R.id.webView);
        assertEquals("file:///android_asset/hybrid/activity_detail4app_v2.html", shadowOf(page).getLastLoadedUrl());
        // The bridge hands the page the id that came with the intent.
        assertEquals("a001", call(detailBridge, "getActivityId"));

        call(detailBridge, "btnActivityOrganizerClick");
        Intent tagList = shadowOf(detail).getNextStartedActivity();
        assertEquals(TagActivityListWebActivity.class.getName(), tagList.getComponent().getClassName());
        // The organizer tap opens the organizer's tag list and also sets the static TITLE.
        assertEquals("10.1.1.3.1", tagList.getStringExtra("tagId"));
        assertEquals("青羊小馆", TagActivityListWebActivity.TITLE);
    }

    @Test
    public void commentPostedAndListed() throws Exception {
        signIn(USER);
        FjjCommentActivity comments = openComments();
        ((EditText) comments.findViewById(R.id.fjj_comment_edittext)).setText("开业那天人很多");
        comments.findViewById(R.id.submitComment).performClick();
        // The success dialog appears only after the server replies, so the test polls for its
        // message.
        waitFor(() -> "提交评论成功！".equals(dialogMessage()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        final ListView list = (ListView) comments.findViewById(R.id.fjj_comment_lv);
        // The list adapter fills asynchronously. The server check below confirms that the comment
        // is stored under a001.
        waitFor(() -> list.getAdapter().getCount() > 0);
        assertTrue(get(GlobalConstants.API_ACTIVITY_COMMENT_LIST + "?activityId=a001").data.toString()
                .contains("开业那天人很多"));
    }

    @Test
    public void emptyCommentRefused() throws Exception {
        signIn(USER);
        FjjCommentActivity comments = openComments();
        // No text is entered, and the message is checked right after the click, without waitFor.
        comments.findViewById(R.id.submitComment).performClick();
        assertEquals("评论内容不能为空！", dialogMessage());
    }

    @Test
    public void joinRecordedForUserAndOrganizer() throws Exception {
        signIn(USER);
        ActivityJoinActivity join = openJoin("a001");
        ((EditText) join.findViewById(R.id.editTextName)).setText("林晓");
        join.findViewById(R.id.btnJoinActivity).performClick();
        waitFor(join::isFinishing);
        assertEquals("活动参与成功！", ShadowToast.getTextOfLatestToast());
        // The user's own join list must hold a001. Then the organizer's list of who joined,
        // fetched after signing in as MERCHANT, must hold USER.
        assertTrue(get(GlobalConstants.API_ACTIVITY_JOIN_LIST + "?page=1&rows=50").data.toString().contains("a001"));
        signIn(MERCHANT);
        assertTrue(get(GlobalConstants.API_MY_ACTIVITY_JOIN_USER_LIST + "?activityId=a001").data.toString()
                .contains(USER));
    }

    @Test
    public void joinOutsideProfileLimitsRefused() throws Exception {
        signIn(USER);
        // Joining a004 fails, because the message asserted below reports that the business
        // districts do not match.
        ActivityJoinActivity join = openJoin("a004");
        ((EditText) join.findViewById(R.id.editTextName)).setText("林晓");
        join.findViewById(R.id.btnJoinActivity).performClick();
        waitFor(() -> dialogMessage() != null && dialogMessage().startsWith("福利领取失败:参与商圈与活动要求商圈不匹配"));
    }

    @Test
    public void shareCreditsBonus() throws Exception {
        signIn(USER);
        double before = balance();
        openDetail("a001");
        call(detailBridge, "activityShare");
        AlertDialog platforms = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("分享到", shadowOf(platforms).getTitle().toString());
        shadowOf(platforms).clickOnItem(2); // QQ
        waitFor(() -> dialogMessage() != null && dialogMessage().contains("获得奖金￥0.50"));
        // The 0.50 bonus is added to the balance read before the share. The 0.001 tolerance
        // absorbs double rounding.
        assertEquals(before + 0.5, balance(), 0.001);
        // the stored share and its profit row hold what the sharer and profit lists show
        JsonArray shares = StandInServer.rows("shares");
        JsonArray profits = StandInServer.rows("shareProfits");
        JsonObject share = shares.get(shares.size() - 1).getAsJsonObject();
        JsonObject profit = profits.get(profits.size() - 1).getAsJsonObject();
        assertEquals("QQ好友/群", share.get("platformName").getAsString());
        assertEquals(0.5, share.get("shareMoney").getAsDouble(), 0.001);
        // The server records the request address and the terminal type the app sends.
        assertEquals("127.0.0.1", profit.get("requestIp").getAsString());
        assertEquals("android", profit.get("requestTerminalType").getAsString());

        // the moments share goes through the server's share image, saved and handed to WeChat
        call(detailBridge, "activityShareWechatMoments");
        // The moments share starts its intent only after the share image is handled, so the test
        // polls for the started activity.
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent moments = shadowOf(detail).getNextStartedActivity();
        assertEquals("com.tencent.mm", moments.getComponent().getPackageName());
        // The stream Uri must point to a saved, non-empty image file.
        assertTrue(new File(((Uri) moments.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
    }

    @Test
    public void incompleteProfileShareWaitsForTheUsersChoice() throws Exception {
        // A fresh user with an incomplete profile gets a prompt before sharing.
        signInNewUser();
        openDetail("a001");
        call(detailBridge, "activityShare");
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialogMessage(), dialogMessage().startsWith("用户个人信息不完善"));
        // The negative button continues sharing despite the prompt, and settle gives the platform
        // chooser time to open.
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // 继续分享
        settle(100);
        assertEquals("分享到", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void wrongAnswerRefused() throws Exception {
        signIn(USER);
        openDetail("a003");
        call(detailBridge, "popupQuestionAnswer");
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(question).getView()).setText("周日");
        question.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "回答错误，请查阅活动内容重新回答!".equals(dialogMessage()));
        // No JavaScript was evaluated in the page after the wrong answer.
        assertNull(shadowOf((WebView) detail.findViewById(R.id.webView)).getLastEvaluatedJavascript());
    }

    @Test
    public void drawRecordedInMyWins() throws Exception {
        signIn(USER);
        ActivityLotteryActivity lottery = openLottery("a001");
        final TextView result = (TextView) lottery.findViewById(R.id.activity_lottery_result);
        lottery.findViewById(R.id.btnLotteryDraw).performClick();
        // The draw result arrives asynchronously, and any non-empty text ends the wait.
        waitFor(() -> result.getText().length() > 0);
        String wins = String.valueOf(get(GlobalConstants.API_MY_LOTTERY_RECORD_LIST).data);
        if (result.getText().toString().startsWith("恭喜中奖")) {
            // The greedy (?s).* removes everything up to and including the last label, across line
            // breaks, and leaves only the code. For example, "恭喜中奖\n兑奖码：AB12" becomes "AB12".
            String sncode = result.getText().toString().replaceAll("(?s).*兑奖码：", "");
            assertTrue(wins.contains(sncode));
        } else {
            // A losing draw must leave no a001 record among the user's wins.
            assertEquals("很遗憾，没有中奖！", result.getText().toString());
            assertTrue(!wins.contains("a001"));
        }
    }

    @Test
    public void signedOutDrawAsksForLogin() throws Exception {
        openDetail("a001");
        call(detailBridge, "activityLottery");
        assertEquals("请先登录!", dialogMessage());
        // Without a session the draw is refused with a dialog, and no activity starts.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    // ---- helpers

    /** The home page's row click (as main_home_page.html makes it) with the activity's list row. */
    private void openDetail(String activityId) throws Exception {
        // The home fragment's web view sits inside a PullToRefreshWebViewExt and is reached
        // through getRefreshableView.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainPageFragment1 home = (MainPageFragment1) main.getFragmentByTag(MainPageFragment1.class);
        WebView homePage = ((PullToRefreshWebViewExt) home.getView().findViewById(R.id.pullToRefreshWebViewExt))
                .getRefreshableView();
        String row = null;
        // Only the first 50 rows are searched, so the activity must be among them. A missing id
        // leaves row null, and duplicate ids keep the last match.
        for (JsonElement a : ((JsonElement) get(GlobalConstants.API_ACTIVITY_INTERESTING_LIST + "?page=1&rows=50")
                .data).getAsJsonArray()) {
            if (activityId.equals(a.getAsJsonObject().get("id").getAsString())) {
                row = a.toString();
            }
        }
        // This is the call main_home_page.html makes: the id plus the row's JSON text.
        call(shadowOf(homePage).getJavascriptInterface("app"), "listItemClick", activityId, row);
        Intent intent = shadowOf(main).getNextStartedActivity();
        detail = Robolectric.buildActivity(FjjDetailWebActivity.class, intent).setup().get();
        detailBridge = shadowOf((WebView) detail.findViewById(R.id.webView)).getJavascriptInterface("app");
        // activityDetailVO is private, so it is read by reflection. Waiting until the activity
        // sets it keeps later bridge calls from running before the detail has its data.
        final Field vo = FjjDetailWebActivity.class.getDeclaredField("activityDetailVO");
        vo.setAccessible(true);
        waitFor(() -> vo.get(detail) != null);
    }

    private FjjCommentActivity openComments() throws Exception {
        openDetail("a001");
        call(detailBridge, "activityComment");
        Intent intent = shadowOf(detail).getNextStartedActivity();
        FjjCommentActivity comments = Robolectric.buildActivity(FjjCommentActivity.class, intent).setup().get();
        // Gives the comment screen 300 ms to settle before the test types.
        settle(300);
        return comments;
    }

    private ActivityJoinActivity openJoin(String activityId) throws Exception {
        openDetail(activityId);
        call(detailBridge, "activityJoin");
        Intent intent = shadowOf(detail).getNextStartedActivity();
        return Robolectric.buildActivity(ActivityJoinActivity.class, intent).setup().get();
    }

    private ActivityLotteryActivity openLottery(String activityId) throws Exception {
        openDetail(activityId);
        call(detailBridge, "activityLottery");
        Intent intent = shadowOf(detail).getNextStartedActivity();
        ActivityLotteryActivity lottery = Robolectric.buildActivity(ActivityLotteryActivity.class, intent).setup().get();
        // Waiting for the prize text to appear keeps the draw click from running before the
        // lottery screen has its data.
        final TextView prizes = (TextView) lottery.findViewById(R.id.activity_lottery_prizes);
        waitFor(() -> prizes.getText().length() > 0);
        return lottery;
    }

    /**
     * Requests go out through ApiClient with the app context, as whichever user the test last
     * signed in, and replies are parsed into ResultDataModel.
     */
    private static ResultDataModel get(String url) throws Exception {
        return GSONTool.toResultDataModel(ApiClient.http_get(AppContext.getInstance(), url));
    }

    private static double balance() throws Exception {
        // userMoney comes back as a string, and a non-numeric value throws NumberFormatException.
        return Double.parseDouble(get(GlobalConstants.API_USER_GETUSERINFO).getStringOfData("userMoney"));
    }

    /**
     * Returns null when no dialog has been shown or the latest one has no message. Callers that
     * poll compare the result in a null-safe way.
     */
    private static String dialogMessage() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null || shadowOf(d).getMessage() == null ? null : shadowOf(d).getMessage().toString();
    }

    /** Calls a bridge method as the page would (the bridge classes are not public). */
    private static Object call(Object target, String name, Object... args) throws Exception {
        // getMethods lists public methods, inherited ones included. The first one with the right
        // name and argument count is called, so overloads of equal arity are not told apart.
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                // Without this, a public method of a non-public class cannot be invoked
                // reflectively from another package.
                m.setAccessible(true);
                return m.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(name);
    }
}
