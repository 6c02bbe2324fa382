package com.pelvodex.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import android.content.Intent;

import com.pelvodex.mobile.activity.MainActivity;
import android.app.Activity;
import android.widget.EditText;

import com.pelvodex.mobile.activity.fragments.MainPageFragment1;
import com.pelvodex.mobile.activity.sliding.RightFragment;
import com.pelvodex.mobile.common.ApiClient;
import com.pelvodex.mobile.common.GSONTool;
import com.pelvodex.mobile.common.NameValuePairBuilder;
import com.pelvodex.mobile.constants.GlobalConstants;
import com.pelvodex.mobile.mgr.AppContext;
import com.pelvodex.mobile.model.ResultDataModel;
import com.pelvodex.mobile.model.QfenUser;
import com.pelvodex.mobile.service.PreferencesService;
import com.pelvodex.mobile.view.PullToRefreshWebViewExt;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.robolectric.shadows.ShadowAlertDialog;

import org.robolectric.Robolectric;
import java.time.Duration;


import standin.StandInServer;

/** Starts the stand-in server and lets the app's background requests finish on the main looper. */
public abstract class AppTestSupport {

    @Before
    public void startServer() {
        // after Robolectric's setup (Conscrypt is installed by then)
        StandInServer.start();
        StandInServer.reset();
    }

    /** seed users of stubs/server/data.json (password 123456): approved user, merchant, new user */
    protected static final String USER = "13800000001";
    protected static final String MERCHANT = "13800000002";
    protected static final String NEW_USER = "13800000003";

    /**
     * Signs the seed user in as the app does (the login call keeps the session cookie, the user is
     * stored in the preferences); for tests whose job starts signed in.
     */
    protected static QfenUser signIn(String phone) throws Exception {
        AppContext app = AppContext.getInstance();
        String body = ApiClient._post(app, GlobalConstants.API_USER_LOGIN, NameValuePairBuilder.newBuilder()
                .add("phone", phone).add("password", "123456").array(), null);
        QfenUser user = GSONTool.toResultDataModel(body).data2Model(QfenUser.class);
        new PreferencesService(app).saveQfenUser(user);
        return user;
    }

    /** starts the app, clicks item `index` of the right menu (main_sliding_right.html); the intent it started */
    protected static Intent rightMenuClick(int index) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView menu = (WebView) main.getFragmentByTag(RightFragment.class).getView().findViewById(R.id.webView);
        callBridge(menu, "menuItemClick", index);
        return shadowOf(main).getNextStartedActivity();
    }

    /** the user the server holds for the app's session (ApiClient's cookie), null when signed out */
    protected static QfenUser sessionUser() throws Exception {
        String body = ApiClient.http_get(AppContext.getInstance(), GlobalConstants.API_BASE_URL + "/mobile/api/user/getUserInfo");
        return GSONTool.toResultDataModel(body).data2Model(QfenUser.class);
    }

    /**
     * Starts MainActivity, tells its pages they have loaded and lets the calls queued for them until
     * then run (the user looks at the screen for a moment).
     */
    protected static MainActivity startMain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        homePage(main);
        rightMenu(main);
        settle(300);
        return main;
    }

    /** the home page's and the right menu's WebViews, their pages marked loaded as a real WebView does */
    protected static WebView homePage(MainActivity main) {
        MainPageFragment1 home = (MainPageFragment1) main.getFragmentByTag(MainPageFragment1.class);
        return pageLoaded(((PullToRefreshWebViewExt) home.getView().findViewById(R.id.pullToRefreshWebViewExt))
                .getRefreshableView());
    }

    protected static WebView rightMenu(MainActivity main) {
        return pageLoaded((WebView) main.getFragmentByTag(RightFragment.class).getView().findViewById(R.id.webView));
    }

    /** Robolectric runs no page: tell the WebView's client the page has finished loading */
    protected static WebView pageLoaded(WebView page) {
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        return page;
    }

    /** the last script the app ran in the page */
    protected static String script(WebView page) {
        return shadowOf(page).getLastEvaluatedJavascript();
    }

    /** types the text into the screen's EditText */
    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** waits for an alert dialog with the message; returns it */
    protected static AlertDialog waitForDialog(final String message) throws Exception {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** runs the main looper until the condition holds (10 s at most) */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // the clock moves with real time, so delayed posts (page retries, timers) run too
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            Thread.sleep(20);
        }
    }

    /** runs the main looper for the given time, for requests that have no visible end */
    protected static void settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** calls a method of the web view's bridge object "app" as the page's script does */
    protected static Object jsCall(WebView webView, String method, Object... args) throws Exception {
        Object app = shadowOf(webView).getJavascriptInterface("app");
        for (Class<?> c = app.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
                    m.setAccessible(true);
                    return m.invoke(app, args);
                }
            }
        }
        throw new NoSuchMethodException(method);
    }

    /** the rows a page gets from a list endpoint (path and query under /mobile/api); none on no data */
    protected static JsonArray apiRows(String pathAndQuery) throws Exception {
        ResultDataModel rdm = apiGet(pathAndQuery);
        return rdm.isSuccess() ? ((JsonElement) rdm.data).getAsJsonArray() : new JsonArray();
    }

    protected static List<String> ids(JsonArray rows) {
        List<String> ids = new ArrayList<String>();
        for (JsonElement row : rows) {
            ids.add(row.getAsJsonObject().get("id").getAsString());
        }
        return ids;
    }

    /** GET of a path under /mobile/api with the app's session (to read back what the server stored) */
    protected static ResultDataModel apiGet(String pathAndQuery) throws Exception {
        return GSONTool.toResultDataModel(ApiClient.http_get(AppContext.getInstance(),
                GlobalConstants.API_BASE_URL + "/mobile/api" + pathAndQuery));
    }

    /** the message of the latest alert dialog, or null */
    protected static String latestAlert() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null ? null : String.valueOf(shadowOf(d).getMessage());
    }

    /** registers and signs in a new user (not approved) as the app does; for tests that change a user */
    protected static QfenUser signInNewUser() throws Exception {
        AppContext app = AppContext.getInstance();
        String phone = "139" + String.format("%08d", (System.nanoTime() / 1000) % 100000000L);
        String body = ApiClient._post(app, GlobalConstants.API_USER_REG, NameValuePairBuilder.newBuilder()
                .add("phone", phone).add("password", "123456").array(), null);
        QfenUser user = GSONTool.toResultDataModel(body).data2Model(QfenUser.class);
        new PreferencesService(app).saveQfenUser(user);
        return user;
    }

    /** calls a method of the JS bridge ("app") of the first WebView under root, as the page's script does */
    protected static Object callBridge(View root, String method, Object... args) throws Exception {
        return jsCall(findWebView(root), method, args);
    }

    protected static WebView findWebView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = findWebView(((ViewGroup) v).getChildAt(i));
            if (w != null) {
                return w;
            }
        }
        return null;
    }

    /** lets the page count as loaded (Robolectric runs no page) and returns the last script the app ran in it */
    protected static String lastPageScript(WebView page) throws Exception {
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        return shadowOf(page).getLastEvaluatedJavascript();
    }
}
