package com.pelvodex.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.pelvodex.mobile.activity.MainActivity;
import com.pelvodex.mobile.activity.sliding.RightFragment;
import com.pelvodex.mobile.common.ApiClient;
import com.pelvodex.mobile.common.GSONTool;
import com.pelvodex.mobile.common.NameValuePairBuilder;
import com.pelvodex.mobile.constants.GlobalConstants;
import com.pelvodex.mobile.mgr.AppContext;
import com.pelvodex.mobile.model.QfenUser;
import com.pelvodex.mobile.service.PreferencesService;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.robolectric.Robolectric;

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

    /** calls a method of the WebView's bridge object `app` as the page's script does */
    protected static Object callBridge(WebView webView, String method, Object... args) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface("app");
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
                m.setAccessible(true);
                return m.invoke(bridge, args);
            }
        }
        throw new AssertionError("no bridge method " + method);
    }

    /** starts the app, clicks item `index` of the right menu (main_sliding_right.html); the intent it started */
    protected static Intent rightMenuClick(int index) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView menu = (WebView) main.getFragmentByTag(RightFragment.class).getView().findViewById(R.id.webView);
        callBridge(menu, "menuItemClick", index);
        return shadowOf(main).getNextStartedActivity();
    }

    /** runs the main looper until the condition holds (10 s at most) */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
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
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
