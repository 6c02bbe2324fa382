/*
 * Runs the merchant publishing screens: the main activity form with its content, image and join
 * sub-screens, the promotion settings, goods entry and the cooperation application. These screens
 * share state through static fields on PubActivityMainActivity and
 * PubActivitySelectCategoryActivity. newAppProcess resets them before every test, and some tests
 * set qfenActivityDetailVO directly to start from an already published activity. Screens are
 * chained with next, which builds whatever activity the previous screen started. Results are
 * checked against the server's API lists and its stored rows from StandInServer.rows.
 */
package com.pelvodex.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelvodex.mobile.activity.CooperationActivity;
import com.pelvodex.mobile.activity.MainActivity;
import com.pelvodex.mobile.activity.pubactivity.PubActivityMainActivity;
import com.pelvodex.mobile.activity.pubactivity.PubActivitySelectCategoryActivity;
import com.pelvodex.mobile.activity.sliding.RightFragment;
import com.pelvodex.mobile.common.ApiClient;
import com.pelvodex.mobile.common.GSONTool;
import com.pelvodex.mobile.common.NameValuePairBuilder;
import com.pelvodex.mobile.constants.GlobalConstants;
import com.pelvodex.mobile.mgr.AppContext;
import com.pelvodex.mobile.model.QfenActivityDetailVO;
import com.pelvodex.mobile.view.WebViewExt;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Base64;
import java.util.Collections;

import jp.wasabeef.richeditor.RichEditor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** Publishing an activity, its promotion and goods, and the cooperation application. */
@RunWith(RobolectricTestRunner.class)
public class PubActivityTest extends AppTestSupport {

    /**
     * Base64 text of a PNG image. png writes it to a temp file for picture picks and uploads.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

    @Before
    public void newAppProcess() {
        // the publishing flow keeps its state in statics, which a new app process starts empty
        PubActivityMainActivity.qfenActivityDetailVO = null;
        PubActivityMainActivity.activityContent = "";
        PubActivityMainActivity.activityImage = "";
        PubActivitySelectCategoryActivity.category = "";
    }

    /**
     * Takes the Intent the given screen started and builds that activity from its class name, so
     * the chain follows the app's own navigation. It throws if the screen started nothing.
     */
    private static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the dialog click posted before the test continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** picks the date in the dialog a time field opens */
    private static void pickDate(Activity screen, int id, int year, int month, int day) {
        click(screen, id);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based, as in DatePicker, so (2030, 0, 20) fills the field with
        // 2030-1-20.
        picker.getDatePicker().updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File png() throws Exception {
        // Each call creates a new temp file holding the decoded PNG.
        File f = File.createTempFile("pub", ".png");
        FileOutputStream out = new FileOutputStream(f);
        out.write(Base64.getDecoder().decode(PNG));
        out.close();
        return f;
    }

    /** the main form with the category chosen on the first publishing screen, opened from the right menu */
    private static PubActivityMainActivity mainForm() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RightFragment right = (RightFragment) main.getFragmentByTag(RightFragment.class);
        // menuItemClick with 3 in the right menu's web view opens the category screen.
        // btnPubActivityCat2 there picks the category and opens the main form.
        jsCall((WebViewExt) right.getView().findViewById(R.id.webView), "menuItemClick", 3);
        Activity category = next(main);
        click(category, R.id.btnPubActivityCat2);
        return (PubActivityMainActivity) next(category);
    }

    /** an activity published by the signed-in merchant, as the main form keeps it after submitting */
    private static QfenActivityDetailVO published(String title) throws Exception {
        AppContext app = AppContext.getInstance();
        // The PNG is posted as the multipart field "file", and the file id is taken from the
        // result's data object.
        String upload = ApiClient._post(app, GlobalConstants.API_BASE_URL + "/mobile/api/user/uploadImage", null,
                Collections.singletonMap("file", png()));
        String fileId = ((JsonObject) GSONTool.toResultDataModel(upload).data).get("id").getAsString();
        // The base data and the image id go out in one post. The returned data is read as the
        // published detail.
        String saved = ApiClient._post(app, GlobalConstants.API_PUB_ACTIVITY_BASEDATA, NameValuePairBuilder.newBuilder()
                .add("title", title).add("category", "10.1.1.2.2").add("startTime", "2030-1-1")
                .add("endTime", "2030-2-1").add("organizerName", "青羊小馆").add("address", "成都市青羊区")
                .add("content", "<p>" + title + "</p>").add("images", fileId).array(), null);
        return GSONTool.toResultDataModel(saved).data2Model(QfenActivityDetailVO.class);
    }

    private static JsonObject find(JsonArray rows, String field, String value) {
        for (JsonElement e : rows) {
            // Non-object elements are skipped, and a row without the field throws
            // NullPointerException. When nothing matches, null is returned, so callers assert on
            // it or use it directly.
            if (e.isJsonObject() && value.equals(e.getAsJsonObject().get(field).getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void publishThenUpdate() throws Exception {
        signIn(MERCHANT);
        PubActivityMainActivity form = mainForm();
        type(form, R.id.editTextActivityName, "青羊小馆周年庆");
        // The form shows dates without padding, while the server lists startTime as 2030-01-10
        // 00:00:00.
        pickDate(form, R.id.editTextActivityStartTime, 2030, 0, 10);
        pickDate(form, R.id.editTextActivityEndTime, 2030, 0, 20);
        assertEquals("2030-1-20", ((EditText) form.findViewById(R.id.editTextActivityEndTime)).getText().toString());
        type(form, R.id.editTextActivityOrganizer, "青羊小馆");
        type(form, R.id.editTextActivityAddr, "成都市青羊区宽窄巷子");

        click(form, R.id.relativeLayoutContent);
        Activity content = next(form);
        File picture = png();
        // typing and inserting a picture happen in the editor's script; its HTML is what they leave
        ((RichEditor) content.findViewById(R.id.editTextActivityContent))
                .setHtml("<p>周年庆全场八折</p><img src=\"" + picture.getPath() + "\" alt=\"dachshund\">");
        click(content, R.id.btnComplete);
        // Completing the content screen uploads the local picture and rewrites its src to a server
        // path. The wait watches for that path in the static content.
        waitFor(() -> PubActivityMainActivity.activityContent.contains("/fileserver/upload/"));

        click(form, R.id.relativeLayoutImage);
        Activity image = next(form);
        click(image, R.id.btnPubActivityAddImg);
        // The negative button of this choice dialog is the one that starts an activity for result.
        // The test answers that request with the temp file's Uri.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(image).getNextStartedActivityForResult().intent;
        shadowOf(image).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        click(image, R.id.btnComplete);
        // The image screen's completion sets the static activityImage once the picture is handled.
        waitFor(() -> !PubActivityMainActivity.activityImage.isEmpty());

        click(form, R.id.relativeLayoutJoin);
        Activity join = next(form);
        type(join, R.id.editTextContactUser, "周明");
        type(join, R.id.editTextContactTel, "13800000002");
        click(join, R.id.btnComplete);

        click(form, R.id.btnCompletePubActivity);
        waitFor(() -> "活动发布成功".equals(latestAlert()));
        // After the first submit the static detail holds the server's record, and its id ties all
        // later checks together.
        String id = PubActivityMainActivity.qfenActivityDetailVO.id;
        JsonObject listed = find((JsonArray) apiGet("/public/activity/interestingList?rows=100").data, "id", id);
        assertEquals("青羊小馆周年庆", listed.get("title").getAsString());
        assertEquals("2030-01-10 00:00:00", listed.get("startTime").getAsString());
        assertTrue(find((JsonArray) apiGet("/my/activityList?rows=100").data, "id", id) != null);
        JsonObject stored = find(StandInServer.rows("activities"), "id", id);
        assertEquals("10.1.1.2.2", stored.get("category").getAsString());
        assertEquals("周明", stored.get("registrationContactUser").getAsString());
        assertTrue(stored.get("content").getAsString().contains("/fileserver/upload/"));
        // The stored icon path must be a server upload path, not the local temp path that was
        // picked.
        assertTrue(stored.get("iconImageUrl").getAsString().startsWith("/upload/"));

        type(form, R.id.editTextActivityName, "青羊小馆周年庆 延期");
        // Submitting again while the static detail is set updates the same activity instead of
        // creating a new one.
        click(form, R.id.btnCompletePubActivity);
        waitFor(() -> "活动修改成功".equals(latestAlert()));
        assertEquals(id, PubActivityMainActivity.qfenActivityDetailVO.id);
        assertEquals("青羊小馆周年庆 延期",
                find((JsonArray) apiGet("/my/activityList?rows=100").data, "id", id).get("title").getAsString());

        // a publish started from the menu again is a new activity, the first one stays
        String picked = PubActivityMainActivity.activityImage;
        PubActivityMainActivity second = mainForm();
        type(second, R.id.editTextActivityName, "青羊小馆夜市");
        pickDate(second, R.id.editTextActivityStartTime, 2030, 1, 1);
        pickDate(second, R.id.editTextActivityEndTime, 2030, 1, 2);
        type(second, R.id.editTextActivityOrganizer, "青羊小馆");
        type(second, R.id.editTextActivityAddr, "成都市青羊区");
        PubActivityMainActivity.activityContent = "<p>夜市</p>"; // as the content and picture screens hand them
        // The first activity's uploaded image is reused for the second activity, so no new upload
        // is needed.
        PubActivityMainActivity.activityImage = picked;
        click(second, R.id.btnCompletePubActivity);
        waitFor(() -> "活动发布成功".equals(latestAlert()));
        // The new id shows a second activity was created, and the check below shows the first is
        // still listed.
        assertNotEquals(id, PubActivityMainActivity.qfenActivityDetailVO.id);
        assertTrue(find((JsonArray) apiGet("/my/activityList?rows=100").data, "id", id) != null);
    }

    @Test
    public void emptyTitleIsRefused() throws Exception {
        // No sign-in is made, since the empty title is refused before any request.
        PubActivityMainActivity form = mainForm();
        click(form, R.id.btnCompletePubActivity);
        assertEquals("活动名称必须填写!", latestAlert());
    }

    @Test
    public void startAfterEndIsRefused() throws Exception {
        PubActivityMainActivity form = mainForm();
        type(form, R.id.editTextActivityName, "夜市");
        // Month 5 is June, so the start date of June 2 falls after the end date of June 1.
        pickDate(form, R.id.editTextActivityStartTime, 2030, 5, 2);
        pickDate(form, R.id.editTextActivityEndTime, 2030, 5, 1);
        click(form, R.id.btnCompletePubActivity);
        assertEquals("活动开始时间不能大于结束时间！", latestAlert());
    }

    @Test
    public void promotionSaved() throws Exception {
        signIn(MERCHANT);
        // Setting the static detail directly makes the form act on an existing activity, as it
        // would after a publish.
        PubActivityMainActivity.qfenActivityDetailVO = published("推广测试活动");
        PubActivityMainActivity form = Robolectric.buildActivity(PubActivityMainActivity.class).setup().get();
        click(form, R.id.relativeLayoutPublicity);
        Activity select = next(form);
        // The select screen starts with "not promoted" checked.
        assertTrue(((CheckBox) select.findViewById(R.id.checkBoxNotPublicity)).isChecked());
        click(select, R.id.relativeLayoutPublicity);
        confirm();
        Intent toPublicity = shadowOf(select).getNextStartedActivity();
        // The controller is kept because the age and sex screens return to the publicity screen
        // through a new Intent, not through a result.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(toPublicity.getComponent().getClassName()).asSubclass(Activity.class), toPublicity).setup();
        Activity publicity = controller.get();
        type(publicity, R.id.editTextActivityTotalBonus, "200");
        type(publicity, R.id.editTextSingleBonus, "1.5");

        click(publicity, R.id.relativeLayoutAge);
        Activity age = next(publicity);
        type(age, R.id.editTextMinAge, "20");
        type(age, R.id.editTextMaxAge, "35");
        click(age, R.id.btnComplete);
        // pause, newIntent and resume deliver the age screen's returned Intent to the existing
        // publicity screen, as the system does for an activity brought back to the front.
        controller.pause().newIntent(shadowOf(age).getNextStartedActivity()).resume();

        click(publicity, R.id.relativeLayoutSex);
        Activity sex = next(publicity);
        click(sex, R.id.checkBoxGirl);
        click(sex, R.id.btnComplete);
        controller.pause().newIntent(shadowOf(sex).getNextStartedActivity()).resume();

        click(publicity, R.id.btnComplete);
        waitFor(() -> "推广设置成功".equals(latestAlert()));
        JsonObject stored = find(StandInServer.rows("activities"), "id", PubActivityMainActivity.qfenActivityDetailVO.id);
        // Each stored field is compared with the code the server keeps. The single bonus of 1.5 is
        // typed but is not checked.
        assertEquals("10.1.1.5.1", stored.get("isBonus").getAsString());
        assertEquals(200.0, stored.get("totalBonus").getAsDouble(), 0.001);
        assertEquals(20, stored.get("joinMinAge").getAsInt());
        assertEquals(35, stored.get("joinMaxAge").getAsInt());
        assertEquals("10.2.3.2", stored.get("joinSex").getAsString());
        assertEquals("10.2.1.1", stored.get("isSexLimit").getAsString());
    }

    @Test
    public void goodsAddedThenUpdated() throws Exception {
        signIn(MERCHANT);
        PubActivityMainActivity.qfenActivityDetailVO = published("产品测试活动");
        PubActivityMainActivity form = Robolectric.buildActivity(PubActivityMainActivity.class).setup().get();
        click(form, R.id.relativeLayoutGoods);
        Activity goods = next(form);
        click(goods, R.id.checkBoxGoodsNatureOffline);
        type(goods, R.id.editTextGoodsName, "周年庆体验券");
        type(goods, R.id.editTextUnitPrice, "25");
        type(goods, R.id.editTextGoodsStock, "30");
        click(goods, R.id.relativeLayoutGoodsDetail);
        Activity detail = next(goods);
        // a picture picked from the gallery goes into the detail text
        File picture = png();
        click(detail, R.id.btnPubActivityAddImg);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The picked picture's path is first inserted into the detail text. The later type call
        // sets the text that is stored, as the stored detail check shows.
        assertTrue(((EditText) detail.findViewById(R.id.editTextActivityContent)).getText().toString().contains(picture.getPath()));
        type(detail, R.id.editTextActivityContent, "凭券到店体验一次");
        click(detail, R.id.btnComplete);
        assertTrue(detail.isFinishing());
        click(goods, R.id.btnComplete);
        waitFor(() -> "产品添加成功".equals(latestAlert()));
        // The goods row is looked up by name because its id is assigned by the server.
        JsonObject stored = find(StandInServer.rows("goods"), "name", "周年庆体验券");
        assertEquals("10.1.1.9.2", stored.get("goodsNature").getAsString());
        assertEquals("凭券到店体验一次", stored.get("detail").getAsString());
        assertEquals(PubActivityMainActivity.qfenActivityDetailVO.id, stored.get("activityId").getAsString());

        // The goods screen stays open after adding, so a second submit with a new stock is sent as
        // an update.
        type(goods, R.id.editTextGoodsStock, "40");
        click(goods, R.id.btnComplete);
        waitFor(() -> "产品修改成功".equals(latestAlert()));
        assertEquals(40, find(StandInServer.rows("goods"), "name", "周年庆体验券").get("stock").getAsInt());
        assertTrue(find((JsonArray) apiGet("/goods/mySaleGoodsList?rows=100").data, "name", "周年庆体验券") != null);
    }

    @Test
    public void stockBelowOneIsRefused() throws Exception {
        // A bare detail with only an id is enough, since the stock check refuses the form before
        // anything is sent.
        QfenActivityDetailVO published = new QfenActivityDetailVO();
        published.id = "a002";
        PubActivityMainActivity.qfenActivityDetailVO = published;
        PubActivityMainActivity form = Robolectric.buildActivity(PubActivityMainActivity.class).setup().get();
        click(form, R.id.relativeLayoutGoods);
        Activity goods = next(form);
        type(goods, R.id.editTextGoodsName, "茶点券");
        type(goods, R.id.editTextUnitPrice, "10");
        type(goods, R.id.editTextGoodsStock, "0");
        click(goods, R.id.btnComplete);
        assertEquals("请正确填写库存数量（库存必须大于0）!", latestAlert());
    }

    @Test
    public void cooperationPosted() throws Exception {
        Activity category = Robolectric.buildActivity(PubActivitySelectCategoryActivity.class).setup().get();
        click(category, R.id.btnDaifa);
        CooperationActivity coop = (CooperationActivity) next(category);
        type(coop, R.id.editTextCompanyName, "成都书香文化");
        type(coop, R.id.editTextContactUser, "王芳");
        type(coop, R.id.editTextDeptJob, "市场部经理");
        type(coop, R.id.editTextEmail, "wang@example.com");
        type(coop, R.id.editTextPhone, "13900000009");
        ((Spinner) coop.findViewById(R.id.spinnerCooperationType)).setSelection(1);
        type(coop, R.id.editTextCooperationContent, "书市联合推广");
        click(coop, R.id.btnCooperation);
        // The screen finishing marks the post as done, and the stored row is then found by company
        // name.
        waitFor(coop::isFinishing);
        JsonObject stored = find(StandInServer.rows("cooperations"), "companyName", "成都书香文化");
        assertEquals("1.宣传推广", stored.get("cooperationType").getAsString());
        assertEquals("13900000009", stored.get("phone").getAsString());
    }
}
