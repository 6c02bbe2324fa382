package com.pelvodex.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.pelvodex.mobile.activity.MainActivity;
import com.pelvodex.mobile.activity.fragments.MainPageFragment1;
import com.pelvodex.mobile.activity.sliding.RightFragment;
import com.pelvodex.mobile.common.ApiClient;
import com.pelvodex.mobile.common.GSONTool;
import com.pelvodex.mobile.common.NameValuePairBuilder;
import com.pelvodex.mobile.constants.GlobalConstants;
import com.pelvodex.mobile.mgr.AppContext;
import com.pelvodex.mobile.model.QfenUser;
import com.pelvodex.mobile.service.PreferencesService;
import com.pelvodex.mobile.view.PullToRefreshWebViewExt;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

/** Starts the stand-in server and lets the app's background requests finish on the main looper. */
public abstract class AppTestSupport {

    @Before
    public void startServer() {
        // after Robolectric's setup (Conscrypt is installed by then)
        StandInServer.start();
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

    /** calls a method of the page's bridge object "app", as the page's script does */
    protected static Object callBridge(WebView page, String name, Object... args) throws Exception {
        Object bridge = shadowOf(page).getJavascriptInterface("app");
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                m.setAccessible(true);
                return m.invoke(bridge, args);
            }
        }
        throw new NoSuchMethodException(name);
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
}
