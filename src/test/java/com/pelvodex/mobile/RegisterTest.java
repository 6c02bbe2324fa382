package com.pelvodex.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.pelvodex.mobile.activity.MainActivity;
import com.pelvodex.mobile.activity.Register2Activity;
import com.pelvodex.mobile.service.PreferencesService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Registration from the right menu with the server's SMS code, ending signed in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends AppTestSupport {

    @Test
    public void registerFromRightMenu() throws Exception {
        MainActivity main = startMain();
        final WebView menu = rightMenu(main);
        callBridge(menu, "btnRegClick");
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Register2Activity.class.getName(), next.getComponent().getClassName());

        final Register2Activity register = Robolectric.buildActivity(Register2Activity.class, next).setup().get();
        String phone = "13900000031";
        requestCode(register, phone);
        type(register, R.id.register_user_sms_code, StandInServer.smsCode(phone));
        type(register, R.id.register_user_password, "abc123");
        register.findViewById(R.id.btnRegister).performClick();
        // Registration completes asynchronously, and the activity finishing is the sign that it
        // succeeded.
        waitFor(register::isFinishing);

        assertEquals("注册成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(phone, new PreferencesService(main).getQfenUserPreferences().phone);
        assertEquals(phone, sessionUser().phone);
        // The menu refresh shows only as the script last sent to the menu web view, so the test
        // polls until that script begins with the user-info call.
        waitFor(() -> script(menu).startsWith("javascript:window.ajaxRequestUserInfo("));
    }

    @Test
    public void wrongSmsCodeIsRefused() throws Exception {
        Register2Activity register = Robolectric.buildActivity(Register2Activity.class).setup().get();
        String phone = "13900000032";
        requestCode(register, phone);
        // Picks a code that always differs from the server's: "111111" when the real code is
        // "000000", otherwise "000000".
        type(register, R.id.register_user_sms_code, "000000".equals(StandInServer.smsCode(phone)) ? "111111" : "000000");
        type(register, R.id.register_user_password, "abc123");
        register.findViewById(R.id.btnRegister).performClick();
        // On failure there is no finish to wait for, so a fixed pause lets the reply arrive before
        // the checks.
        settle(300);

        assertEquals("验证码不正确！", ShadowToast.getTextOfLatestToast());
        assertFalse(register.isFinishing());
        // Null here means no user was ever written to preferences.
        assertNull(new PreferencesService(register).getQfenUserPreferences());
    }

    /** the phone typed in, the code requested and its arrival confirmed */
    private static void requestCode(Register2Activity register, String phone) throws Exception {
        type(register, R.id.register_user_phone, phone);
        register.findViewById(R.id.register_user_sms_btn).performClick();
        // Blocks until the dialog confirming the send appears, so the code exists on the server
        // before the test reads it.
        waitForDialog("验证码发送成功！");
    }
}
