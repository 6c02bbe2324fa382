/*
 * Robolectric tests of signing in and out of the app, driving the screens much as a user would and
 * then checking what was stored and what the two pages were told. Sign-in starts from the right
 * menu's bridge call, fills in LoginActivity and waits for it to finish. It then checks the saved
 * preferences, the session user and the script both pages received. The sign-out tests first go
 * through startSignedIn, which also saves the per-user caches, and then share assertSignedOut,
 * which checks that both pages, the stored user, the session and those cache files are all
 * cleared. The refused-login tests check that the screen stays open and nothing is saved.
 */
package com.pelvodex.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;

import com.pelvodex.mobile.activity.AppSettingActivity;
import com.pelvodex.mobile.activity.LoginActivity;
import com.pelvodex.mobile.activity.MainActivity;
import com.pelvodex.mobile.common.ApiClient;
import com.pelvodex.mobile.mgr.AppContext;
import com.pelvodex.mobile.model.QfenUser;
import com.pelvodex.mobile.service.PreferencesService;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Sign in from the right menu; sign out from the right menu and from the app settings. */
@RunWith(RobolectricTestRunner.class)
public class SignInOutTest extends AppTestSupport {

    /**
     * assertSignedOut compares each page's script to this text exactly, so any extra argument or
     * whitespace would fail.
     */
    private static final String NOT_LOGIN = "javascript:window.renderWebUINotLogin();";
    /** per-user caches: my shares, seller orders, share profit */
    private static final String[] USER_CACHES = {"ACTIVITY_SHARE_1", "MY_SALE_ORDER_1", "SHARE_PROFIT_1"};

    @Test
    public void signInFromRightMenu() throws Exception {
        MainActivity main = startMain();
        WebView home = homePage(main);
        final WebView menu = rightMenu(main);
        callBridge(menu, "btnLoginClick");
        // The bridge call starts LoginActivity for a result, so its intent is found with
        // getNextStartedActivityForResult, not getNextStartedActivity.
        ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), next.intent.getComponent().getClassName());

        // Built from the captured intent, so the login screen gets exactly what the main activity
        // sent.
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next.intent).setup().get();
        type(login, R.id.login_user_phone, USER);
        type(login, R.id.login_user_password, "123456");
        login.findViewById(R.id.btnLogin).performClick();
        // A successful login finishes the screen, so the user is read from preferences only after
        // that.
        waitFor(login::isFinishing);

        QfenUser user = new PreferencesService(main).getQfenUserPreferences();
        assertEquals(USER, user.phone);
        assertEquals(USER, sessionUser().phone);
        // both pages are given a session and the user's id
        final String shown = "javascript:window\\.ajaxRequestUserInfo\\('\\w+','" + user.id + "'\\);";
        // Both pages are polled, since the script reaches each of them in its own time.
        waitFor(() -> script(menu).matches(shown) && script(home).matches(shown));
    }

    @Test
    public void menuFollowsStartReLogin() throws Exception {
        signIn(USER);
        // Read before the reset so the renewed id can be told apart from it.
        final String old = ApiClient.getJSessionId(AppContext.getInstance());
        StandInServer.reset(); // the server has forgotten that session
        final WebView menu = rightMenu(startMain());
        // The wait passes only once a different session id exists and the menu was given that new
        // id, not the forgotten one.
        waitFor(() -> {
            String now = ApiClient.getJSessionId(AppContext.getInstance());
            return !old.equals(now) && script(menu).contains("ajaxRequestUserInfo('" + now + "'");
        });
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_user_phone, USER);
        type(login, R.id.login_user_password, "654321");
        login.findViewById(R.id.btnLogin).performClick();
        // The expected text ends with the message AccountApi.login fails with when the password
        // hash does not match.
        waitForDialog("登录失败:密码错误！");

        assertFalse(login.isFinishing());
        assertNull(new PreferencesService(login).getQfenUserPreferences());
    }

    @Test
    public void emptyPhoneIsRefused() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_user_phone, "");
        type(login, R.id.login_user_password, "123456");
        login.findViewById(R.id.btnLogin).performClick();
        // There is no dialog or finished screen to wait on, so the click is given 300 ms before
        // the latest toast is read.
        settle(300);

        assertEquals("手机号不能为空！", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(new PreferencesService(login).getQfenUserPreferences());
    }

    @Test
    public void signOutFromRightMenu() throws Exception {
        final MainActivity main = startSignedIn();
        final WebView home = homePage(main);
        final WebView menu = rightMenu(main);
        callBridge(menu, "btnLogoutClick");

        assertSignedOut(home, menu);
    }

    @Test
    public void signOutFromAppSettings() throws Exception {
        MainActivity main = startSignedIn();
        WebView menu = rightMenu(main);
        callBridge(menu, "menuItemClick", 6);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AppSettingActivity.class.getName(), next.getComponent().getClassName());

        AppSettingActivity settings = Robolectric.buildActivity(AppSettingActivity.class, next).setup().get();
        settings.findViewById(R.id.btnLogout).performClick();
        // Logout in the settings asks for confirmation first, and only the positive button goes on
        // to sign out.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认退出？", shadowOf(confirm).getMessage());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertSignedOut(homePage(main), menu);
        // Besides the shared sign-out checks, the settings screen must close itself.
        assertTrue(settings.isFinishing());
    }

    /** signed in with per-user caches, MainActivity started and its silent re-login done */
    private MainActivity startSignedIn() throws Exception {
        signIn(USER);
        for (String cache : USER_CACHES) {
            // Without these saved objects, the file check in assertSignedOut would pass even if
            // sign-out removed nothing.
            AppContext.getInstance().saveObject("list", cache);
        }
        MainActivity main = startMain();
        final WebView home = homePage(main);
        // script(home) is null until the page is given a script, hence the null check. The wait
        // lets the silent re-login finish, so a later sign-out does not race with it.
        waitFor(() -> script(home) != null && script(home).contains("ajaxRequestUserInfo"));
        return main;
    }

    private void assertSignedOut(final WebView home, final WebView menu) throws Exception {
        waitFor(() -> NOT_LOGIN.equals(script(home)) && NOT_LOGIN.equals(script(menu)));
        QfenUser stored = new PreferencesService(AppContext.getInstance()).getQfenUserPreferences();
        assertNull(stored);
        assertNull(sessionUser());
        for (String cache : USER_CACHES) {
            // Each cache name is the assertion message, so a failure names the file left behind. A
            // cache counts as removed when its name is no longer among the app's private files.
            assertFalse(cache, Arrays.asList(AppContext.getInstance().fileList()).contains(cache));
        }
    }
}
