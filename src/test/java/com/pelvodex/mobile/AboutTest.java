/*
 * Robolectric tests of the about page opened from the right menu and of the pages its bridge
 * buttons open. They also test feedback. A posted text must end up in StandInServer's "feedbacks"
 * rows after the success dialog is confirmed. A blank text must be refused with a message and must
 * add no row.
 */
package com.pelvodex.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;

import com.pelvodex.mobile.activity.AboutHelpActivity;
import com.pelvodex.mobile.activity.AboutUsActivity;
import com.pelvodex.mobile.activity.AboutWebActivity;
import com.pelvodex.mobile.activity.FeedbackWebActivity;
import com.pelvodex.mobile.common.ApiClient;
import com.pelvodex.mobile.common.GSONTool;
import com.pelvodex.mobile.common.NameValuePairBuilder;
import com.pelvodex.mobile.constants.GlobalConstants;
import com.pelvodex.mobile.mgr.AppContext;
import com.pelvodex.mobile.model.ResultDataModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

/** About, about us, help and feedback from the right menu. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest extends AppTestSupport {

    /**
     * Posts the "content" field to the feedback endpoint through ApiClient, as the feedback page
     * does, and parses the reply into a ResultDataModel. The first test posts with it and only
     * then makes the page's "submitSuccess" bridge call, keeping the page's order.
     */
    private static ResultDataModel postFeedback(String content) throws Exception {
        return GSONTool.toResultDataModel(ApiClient._post(AppContext.getInstance(), GlobalConstants.API_FEEDBACK,
                NameValuePairBuilder.newBuilder().add("content", content).array(), null));
    }

    @Test
    public void aboutPagesAndFeedbackStored() throws Exception {
        // Item 5 of the right menu opens the about page.
        Intent intent = rightMenuClick(5);
        AboutWebActivity about = Robolectric.buildActivity(AboutWebActivity.class, intent).setup().get();
        WebView page = (WebView) about.findViewById(R.id.webView);
        assertEquals("file:///android_asset/hybrid/pc_about.html", shadowOf(page).getLastLoadedUrl());

        // Each bridge call starts the next activity. Building that activity with setup checks that
        // it opens without failing.
        callBridge(page, "btnAboutUsClick");
        Robolectric.buildActivity(AboutUsActivity.class, shadowOf(about).getNextStartedActivity()).setup();
        callBridge(page, "btnHelpClick");
        Robolectric.buildActivity(AboutHelpActivity.class, shadowOf(about).getNextStartedActivity()).setup();
        callBridge(page, "btnFeedbackClick");
        FeedbackWebActivity feedback = Robolectric.buildActivity(FeedbackWebActivity.class,
                shadowOf(about).getNextStartedActivity()).setup().get();
        WebView form = (WebView) feedback.findViewById(R.id.webView);
        assertEquals("file:///android_asset/hybrid/pc_about_feedback.html", shadowOf(form).getLastLoadedUrl());

        // the page posts the text, then tells the activity
        assertTrue(postFeedback("希望增加夜间模式").isSuccess());
        callBridge(form, "submitSuccess");
        // The dialog appears after the bridge call returns, so the test polls for it.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("提交成功!", shadowOf(done).getMessage().toString());
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Pressing OK finishes the feedback activity; the row check then runs against
        // StandInServer.
        waitFor(feedback::isFinishing);
        assertTrue(StandInServer.rows("feedbacks").toString().contains("希望增加夜间模式"));
    }

    @Test
    public void emptyFeedbackRefused() throws Exception {
        // The rows are captured as text before the post, so the final comparison shows that
        // nothing was added.
        String before = StandInServer.rows("feedbacks").toString();
        // Content of two spaces counts as empty, and the server refuses it with the asserted
        // message.
        ResultDataModel rdm = postFeedback("  ");
        assertFalse(rdm.isSuccess());
        assertEquals("反馈内容不能为空", rdm.errorMsg);
        assertEquals(before, StandInServer.rows("feedbacks").toString());
    }
}
