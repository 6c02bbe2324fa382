/*
 * Exercises the account settings screen reached from right-menu item 0. Its hybrid page is driven
 * through bridge calls that raise native dialogs, pickers and child activities. Helpers answer the
 * latest dialog, deliver picked or cropped images as activity results, and call the API directly
 * to read back what the server holds. Every test signs in first, and most checks read the user
 * stored in preferences, polling because the saves complete asynchronously. The last test
 * recommends a friend by phone, and the server must refuse the same number a second time.
 */
package com.pelvodex.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;

import com.pelvodex.mobile.activity.AccountSettingBindWeiboWebActivity;
import com.pelvodex.mobile.activity.AccountSettingCategoriesWebActivity;
import com.pelvodex.mobile.activity.AccountSettingWebActivity;
import com.pelvodex.mobile.activity.AccountSqModifyActivity;
import com.pelvodex.mobile.activity.MainActivity;
import com.pelvodex.mobile.activity.RecommendActivity;
import com.pelvodex.mobile.activity.fragments.MainMakeMoneyPageFragment;
import com.pelvodex.mobile.activity.sliding.RightFragment;
import com.pelvodex.mobile.common.ApiClient;
import com.pelvodex.mobile.common.GSONTool;
import com.pelvodex.mobile.common.NameValuePairBuilder;
import com.pelvodex.mobile.constants.GlobalConstants;
import com.pelvodex.mobile.mgr.AppContext;
import com.pelvodex.mobile.model.QfenUser;
import com.pelvodex.mobile.model.ResultDataModel;
import com.pelvodex.mobile.service.PreferencesService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Account settings (profile fields, district, head image, categories, bound accounts) and recommending. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestSupport {

    /**
     * Set by openSettings and read at the end of the categories test to check which fragment
     * MainActivity shows.
     */
    private MainActivity main;

    private AccountSettingWebActivity openSettings() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the main screen settle before the right menu's bridge is called.
        settle(300);
        // Item 0 of the right menu opens account settings.
        callBridge(main.getFragmentByTag(RightFragment.class).getView(), "menuItemClick", 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AccountSettingWebActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AccountSettingWebActivity.class, intent).setup().get();
    }

    /**
     * Reads preferences afresh on each call, so the polling lambdas see new saves.
     */
    private static QfenUser stored() {
        return new PreferencesService(AppContext.getInstance()).getQfenUserPreferences();
    }

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * The short pause lets the click's handlers run before the next dialog is looked up or
     * checked.
     */
    private static void click(AlertDialog d, int button) throws Exception {
        d.getButton(button).performClick();
        settle(100);
    }

    private static String message() {
        return shadowOf(dialog()).getMessage().toString();
    }

    /**
     * The arguments alternate between names and values, so ("id", "7", "field", "x") adds two
     * pairs. An odd count throws ArrayIndexOutOfBoundsException when it reads kv[i + 1].
     */
    private static ResultDataModel post(String url, String... kv) throws Exception {
        NameValuePairBuilder b = NameValuePairBuilder.newBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            b.add(kv[i], kv[i + 1]);
        }
        return GSONTool.toResultDataModel(ApiClient._post(AppContext.getInstance(), url, b.array(), null));
    }

    /** answers the photo picker's gallery request with a small image file */
    private static void pickPhoto(Activity a, byte[] bytes) throws Exception {
        // The photo dialog's negative button is the gallery choice, as the ACTION_PICK check below
        // confirms.
        click(dialog(), DialogInterface.BUTTON_NEGATIVE);
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The bytes are written into the activity's cache dir, and the file's URI comes back as
        // the picked image.
        File f = new File(a.getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(bytes);
        }
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
    }

    /**
     * Written as the picked file by pickPhoto, both for the head image and for the ID-card photo.
     */
    private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 0, 0, 0, 0};

    @Test
    public void profileFieldsAreStored() throws Exception {
        signInNewUser();
        AccountSettingWebActivity settings = openSettings();
        WebView page = findWebView(settings.getWindow().getDecorView());
        assertEquals("file:///android_asset/hybrid/pc_account_setting.html", shadowOf(page).getLastLoadedUrl());

        // Field index 0 is the nickname, edited in a text dialog.
        callBridge(page, "btnModifyUserInfoClick", 0);
        ((EditText) shadowOf(dialog()).getView()).setText("小王");
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "小王".equals(stored().nickName));
        assertEquals("修改成功！", message());

        // Index 3 is sex: a first dialog is confirmed, then list item 1 is chosen and confirmed,
        // which must store the GIRL code.
        callBridge(page, "btnModifyUserInfoClick", 3);
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        shadowOf(dialog()).clickOnItem(1);
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> GlobalConstants.DICT_SEX.GIRL.getDictCode().equals(stored().sex));

        // Index 4 shows a date picker once the first dialog is confirmed.
        callBridge(page, "btnModifyUserInfoClick", 4);
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        DatePickerDialog date = (DatePickerDialog) dialog();
        // DatePicker months start at zero, so month 4 appears as 05 in the formatted date below.
        date.updateDate(1995, 4, 7);
        click(date, DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> stored().birthday != null);
        assertEquals("1995-05-07", new java.text.SimpleDateFormat("yyyy-MM-dd").format(stored().birthday));

        // Index 5 is the job, chosen as the first list item.
        callBridge(page, "btnModifyUserInfoClick", 5);
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        shadowOf(dialog()).clickOnItem(0);
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> stored().job != null);

        // an empty field is refused by the server and the user is told
        callBridge(page, "btnModifyUserInfoClick", 1);
        ((EditText) shadowOf(dialog()).getView()).setText("");
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "邮箱不能为空".equals(message()));
        // The server's copy must still hold the nickname set earlier, after the refused edit.
        assertEquals("小王", post(GlobalConstants.API_USER_GETUSERINFO).data2Model(QfenUser.class).nickName);
    }

    @Test
    public void businessDistrictAndHeadImage() throws Exception {
        signInNewUser();
        AccountSettingWebActivity settings = openSettings();
        WebView page = findWebView(settings.getWindow().getDecorView());
        // Index 2 is the business district, chosen in AccountSqModifyActivity, which is started
        // for a result.
        callBridge(page, "btnModifyUserInfoClick", 2);
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        Intent intent = shadowOf(settings).getNextStartedActivityForResult().intent;
        AccountSqModifyActivity sq = Robolectric.buildActivity(AccountSqModifyActivity.class, intent).setup().get();
        // Spinners are set from province down to business district, and each choose call waits for
        // its list to fill.
        choose(sq, R.id.spinner_province, "四川省");
        choose(sq, R.id.spinner_city, "成都市");
        choose(sq, R.id.spinner_area, "武侯区");
        choose(sq, R.id.spinner_businessDistrict, "科华北路");
        sq.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> dialog() != null && "修改成功！".equals(message()));
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        // The stored district id must match the district chosen above.
        assertEquals("51010702", stored().businessDistrictId);
        assertEquals(Activity.RESULT_OK, shadowOf(sq).getResultCode());

        // head image: picked, cropped, sent as base64
        callBridge(page, "btnUploadHeadImageClick");
        // pickPhoto answers the photo dialog raised by the upload click.
        pickPhoto(settings, PNG);
        ShadowActivity.IntentForResult crop = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // An 8x8 bitmap in the "data" extra is returned as the cropped image.
        Bitmap cropped = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        shadowOf(settings).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        // The upload is done once the stored head image path points under /upload/head/.
        waitFor(() -> stored().headImg != null && stored().headImg.startsWith("/upload/head/"));
    }

    /**
     * Selects the item whose text equals name, and fails with the name as the message if no item
     * matches.
     */
    private static void choose(Activity a, int spinnerId, final String name) throws Exception {
        final Spinner s = (Spinner) a.findViewById(spinnerId);
        // Requires an adapter with more than one item before scanning, so a list that is still
        // loading is not searched.
        waitFor(() -> s.getAdapter() != null && s.getAdapter().getCount() > 1);
        for (int i = 0; i < s.getAdapter().getCount(); i++) {
            if (name.equals(s.getAdapter().getItem(i).toString())) {
                s.setSelection(i);
                settle(100);
                return;
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void categoriesAndBoundWeiboAreSubmitted() throws Exception {
        signInNewUser();
        AccountSettingWebActivity settings = openSettings();
        WebView page = findWebView(settings.getWindow().getDecorView());

        // Index 6 opens the categories page.
        callBridge(page, "btnModifyUserInfoClick", 6);
        Intent intent = shadowOf(settings).getNextStartedActivity();
        AccountSettingCategoriesWebActivity categories = Robolectric.buildActivity(
                AccountSettingCategoriesWebActivity.class, intent).setup().get();
        assertEquals("file:///android_asset/hybrid/pc_account_setting_categories.html",
                shadowOf(findWebView(categories.getWindow().getDecorView())).getLastLoadedUrl());
        // the page saves the checked categories itself
        QfenUser user = stored();
        // The categories page saves the choice itself through this API, so the test posts the same
        // request and checks that the value comes back unchanged.
        assertEquals("10.1.1.2.2,10.1.1.2.5", post(GlobalConstants.API_USERINFO_MODIFY, "id", user.id, "field",
                "categories", "value", "10.1.1.2.2,10.1.1.2.5").data2Model(QfenUser.class).categories);
        // An empty category list is refused with an error message instead of being saved.
        assertEquals("请至少选择一个类别", post(GlobalConstants.API_USERINFO_MODIFY, "id", user.id, "field",
                "categories", "value", "").getErrorMsg());

        callBridge(page, "btnBindWeiboClick");
        AccountSettingBindWeiboWebActivity weibo = Robolectric.buildActivity(AccountSettingBindWeiboWebActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        WebView weiboPage = findWebView(weibo.getWindow().getDecorView());
        callBridge(weiboPage, "btnImageViewIdCardClick");
        pickPhoto(weibo, PNG);
        // The uploaded ID-card path lands in a static field on the bind activity, awaited until it
        // holds an /upload/ path.
        waitFor(() -> AccountSettingBindWeiboWebActivity.weiboApproveImage != null
                && AccountSettingBindWeiboWebActivity.weiboApproveImage.startsWith("/upload/"));
        // Submitting the name and uid starts an activity whose "fromActivity" extra names the bind
        // activity.
        callBridge(weiboPage, "btnSubmitApproveApplyClick", "lin_weibo", "7788");
        Intent back = shadowOf(weibo).getNextStartedActivity();
        assertEquals(AccountSettingBindWeiboWebActivity.class.getName(), back.getStringExtra("fromActivity"));

        // back on the settings page, which submits what the bind pages collected
        @SuppressWarnings("unchecked")
        Map<String, String> info = GSONTool.jsonStr2Model((String) callBridge(page, "getApproveInfo"), Map.class);
        // getApproveInfo returns JSON, which the test parses into a map and sends on to the save
        // call.
        assertEquals("lin_weibo", info.get("weibo"));
        ResultDataModel r = post(GlobalConstants.API_ZMT_APPROVE_SAVEAPPROVEINFO, "weibo", info.get("weibo"),
                "weiboUid", info.get("weiboUid"), "weiboApproveImage", info.get("weiboApproveImage"));
        // The reply carries the user with the approval status code set.
        assertEquals("10.1.1.18.2", r.data2Model(QfenUser.class).zmtApprovalStatus);
        // The reply's message goes back to the page through its success callback.
        callBridge(page, "submitApproveApplySuccess", r.getErrorMsg());
        settle(100);
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        // Confirming the final dialog must leave MainActivity showing the make-money page.
        assertTrue(main.getFragmentByTag(MainMakeMoneyPageFragment.class).isVisible());
    }

    @Test
    public void recommendAFriendAfterSharing() throws Exception {
        // Uses the fixed USER account rather than a newly registered one.
        signIn(USER);
        AccountSettingWebActivity settings = openSettings();
        settings.findViewById(R.id.btnRecommend).performClick();
        RecommendActivity recommend = Robolectric.buildActivity(RecommendActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        // The number is 137 plus eight clock-derived digits, 11 digits in all, and it changes
        // between runs because the server refuses a phone that was recommended before.
        String phone = "137" + String.format("%08d", (System.nanoTime() / 1000) % 100000000L);

        // the phone is checked after the share
        share(recommend);
        // With no phone, the share still runs, and only afterwards is the required-phone message
        // shown.
        assertEquals("手机号必须填写!", message());

        ((EditText) recommend.findViewById(R.id.editTextPhone)).setText(phone);
        share(recommend);
        waitFor(() -> "推荐成功！".equals(message()));
        // A second recommendation of the same phone must be refused.
        assertEquals("该手机号已被推荐", post(GlobalConstants.API_USER_REG_RECOMMEND, "phone", phone).getErrorMsg());
    }

    /**
     * Submits, confirms the first dialog, picks the first target in the share chooser, then waits
     * for the outcome.
     */
    private static void share(RecommendActivity recommend) throws Exception {
        recommend.findViewById(R.id.btnSubmit).performClick();
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("分享到", shadowOf(dialog()).getTitle().toString());
        shadowOf(dialog()).clickOnItem(0);
        settle(200);
    }
}
