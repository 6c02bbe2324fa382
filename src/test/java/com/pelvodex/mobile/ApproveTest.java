/*
 * Takes a newly registered, not yet approved user through real-name approval and the not-approved
 * page. The first test goes from the account-balance hub to the approval page and picks an ID-card
 * photo from the gallery. Once the upload succeeds, it posts the form straight to the server with
 * saveApprove, as the page would, and then signals the app through the bridge. It finally checks
 * the stored user and that cash-out is held back. The second test follows the home page's
 * make-money button for such a user to the not-approved page, which leads on to account settings.
 * Bridge calls use callBridge and findWebView; dialogs, intents and scripts are read from
 * Robolectric shadows.
 */
package com.pelvodex.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.pelvodex.mobile.activity.AccountBalancesWebActivity;
import com.pelvodex.mobile.activity.AccountSettingWebActivity;
import com.pelvodex.mobile.activity.ApproveNotWebActivity;
import com.pelvodex.mobile.activity.ApproveWebActivity;
import com.pelvodex.mobile.activity.MainActivity;
import com.pelvodex.mobile.activity.fragments.MainPageFragment1;
import com.pelvodex.mobile.common.ApiClient;
import com.pelvodex.mobile.common.GSONTool;
import com.pelvodex.mobile.common.NameValuePairBuilder;
import com.pelvodex.mobile.constants.GlobalConstants;
import com.pelvodex.mobile.mgr.AppContext;
import com.pelvodex.mobile.model.ResultDataModel;
import com.pelvodex.mobile.service.PreferencesService;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Real-name approval with the ID-card photo, and the not-approved page. */
@RunWith(RobolectricTestRunner.class)
public class ApproveTest extends AppTestSupport {

    /**
     * Posts the approval form with fixed ID-card and bank fields, so only the name and the
     * uploaded image path change between calls.
     */
    private static ResultDataModel saveApprove(String realName, String image) throws Exception {
        return GSONTool.toResultDataModel(ApiClient._post(AppContext.getInstance(),
                GlobalConstants.API_APPROVE_SAVEAPPROVEINFO, NameValuePairBuilder.newBuilder().add("realName", realName)
                        .add("idCard", "510104199001010011").add("bankCardNum", "6222000011112222").add("bank", "工商银行")
                        .add("bankAddr", "成都春熙路支行").add("idCardFrontImage", image).array(), null));
    }

    /**
     * Needs an alert dialog to exist; with none shown this throws instead of returning.
     */
    private static String latestMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void approvalWithIdCardPhotoChangesStatus() throws Exception {
        // A fresh user starts unapproved, so the seed users' approval state is left untouched.
        signInNewUser();
        AccountBalancesWebActivity hub = Robolectric.buildActivity(AccountBalancesWebActivity.class).setup().get();
        callBridge(hub.getWindow().getDecorView(), "btnIDCardApproveClick");
        Intent intent = shadowOf(hub).getNextStartedActivity();
        assertEquals(ApproveWebActivity.class.getName(), intent.getComponent().getClassName());
        ApproveWebActivity approve = Robolectric.buildActivity(ApproveWebActivity.class, intent).setup().get();
        WebView page = findWebView(approve.getWindow().getDecorView());
        assertEquals("file:///android_asset/hybrid/pc_bonus_manager_approve.html", shadowOf(page).getLastLoadedUrl());
        // Once the page counts as loaded, the app asks it to load the user's info by script.
        assertTrue(lastPageScript(page).startsWith("javascript:window.ajaxRequestUserInfo("));

        // the photo is picked from the gallery and uploaded
        callBridge(page, "btnImageViewIdCardClick");
        // The negative button of the photo-source dialog leads to the gallery pick checked below.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Lets the work posted by the button click start the pick intent.
        settle(100);
        ShadowActivity.IntentForResult pick = shadowOf(approve).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The picked photo is a small file in the cache dir, returned to the activity as a file
        // URI.
        File photo = new File(approve.getCacheDir(), "idcard.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 0, 0, 0, 0});
        }
        shadowOf(approve).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The upload has ended when its success dialog appears.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "图片上传成功！".equals(latestMessage()));
        String script = shadowOf(page).getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("javascript:window.resetIdImageFront('/upload/"));
        // Takes the uploaded path between the first and last single quotes. For example,
        // javascript:window.resetIdImageFront('/upload/a.png') gives /upload/a.png.
        String image = script.substring(script.indexOf('\'') + 1, script.lastIndexOf('\''));

        // the page posts the form (an empty field is refused), then tells the app
        assertEquals("真实姓名不能为空", saveApprove("", image).getErrorMsg());
        // errorCode 0 marks the accepted form.
        assertEquals(0, saveApprove("王五", image).errorCode.intValue());
        // After the page reports success, the app updates the user it stores; the wait below
        // covers that.
        callBridge(page, "submitApproveApplySuccess");
        final PreferencesService prefs = new PreferencesService(approve);
        // Waits until the user saved in the preferences has the expected approval status, then
        // checks that the real name posted above was stored too.
        waitFor(() -> "10.1.1.7.2".equals(prefs.getQfenUserPreferences().idCarcApproveStatus));
        assertEquals("王五", prefs.getQfenUserPreferences().realName);
        assertEquals("认证申请提交成功，请等待审批结果！", latestMessage());

        // cash-out now waits for the approval
        hub.btnBonusItemClick(1);
        assertEquals("你已提交认证申请，请等待审核结果!", latestMessage());
    }

    @Test
    public void notApprovedPageLeadsToAccountSettings() throws Exception {
        signInNewUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the home page's requests for the signed-in user finish before its button is used.
        settle(300);
        callBridge(main.getFragmentByTag(MainPageFragment1.class).getView(), "btnMakeMoneyClick");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ApproveNotWebActivity.class.getName(), intent.getComponent().getClassName());
        ApproveNotWebActivity notApproved = Robolectric.buildActivity(ApproveNotWebActivity.class, intent).setup().get();
        WebView page = findWebView(notApproved.getWindow().getDecorView());
        assertEquals("file:///android_asset/hybrid/pc_not_approve.html", shadowOf(page).getLastLoadedUrl());
        callBridge(page, "btnApproveClick");
        assertEquals(AccountSettingWebActivity.class.getName(),
                shadowOf(notApproved).getNextStartedActivity().getComponent().getClassName());
        // The not-approved page finishes itself when it opens account settings.
        assertTrue(notApproved.isFinishing());
    }
}
