/*
 * Opens the push-message list from the right menu and checks that it loads its hybrid page. It
 * then sends the page's first list request directly through ApiClient to check the four messages
 * and their order. The first row's raw JSON is handed back through the page bridge as a row click,
 * which must start MainActivity.
 */
package com.pelvodex.mobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.pelvodex.mobile.activity.MainActivity;
import com.pelvodex.mobile.activity.PushMessageListWebActivity;
import com.pelvodex.mobile.common.ApiClient;
import com.pelvodex.mobile.common.GSONTool;
import com.pelvodex.mobile.common.NameValuePairBuilder;
import com.pelvodex.mobile.constants.GlobalConstants;
import com.pelvodex.mobile.mgr.AppContext;
import com.pelvodex.mobile.model.QfenBPushMsg;
import com.pelvodex.mobile.model.ResultDataModel;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Push messages from the right menu. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest extends AppTestSupport {

    @Test
    public void messagesListedAndRowOpensApp() throws Exception {
        // Menu entry 4 leads to the push-message list, and the returned intent is used to build
        // that activity.
        Intent intent = rightMenuClick(4);
        assertEquals(PushMessageListWebActivity.class.getName(), intent.getComponent().getClassName());
        PushMessageListWebActivity activity = Robolectric.buildActivity(PushMessageListWebActivity.class, intent).setup().get();
        WebView page = (WebView) activity.findViewById(R.id.webView);
        assertEquals("file:///android_asset/hybrid/pc_push_message.html", shadowOf(page).getLastLoadedUrl());

        // the page's first request: Android messages, newest first
        String body = ApiClient._post(AppContext.getInstance(), GlobalConstants.API_SYSTEM_MESSAGE_LIST,
                NameValuePairBuilder.newBuilder().add("page", "1").add("rows", "10").add("deviceType", "3").array(), null);
        ResultDataModel rdm = GSONTool.toResultDataModel(body);
        // The anonymous TypeToken subclass keeps the element type that erasure would drop, so the
        // rows come back as QfenBPushMsg models.
        List<QfenBPushMsg> msgs = rdm.data2ModelList(new TypeToken<List<QfenBPushMsg>>() { }.getType());
        assertEquals(4, msgs.size());
        // With four rows, index 0 is the newest and index 3 the oldest, so these two titles pin
        // the order.
        assertEquals("夜跑团开跑", msgs.get(0).title);
        assertEquals("欢迎使用", msgs.get(3).title);

        // The row is passed as its own JSON text, the shape the page sends, so the activity parses
        // it as it would a real tap.
        callBridge(page, "listItemClick", "a004", ((JsonArray) rdm.data).get(0).toString());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
