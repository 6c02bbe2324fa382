/*
 * Walks the forgotten-password flow from the login screen and the change-password flow from the
 * app settings. Each test first registers its own phone number through the SMS-code and
 * registration endpoints, reading the issued code back with StandInServer.smsCode. It then drives
 * the screens and finishes by signing in through the API with both the new and the old password.
 * The two tests use different numbers, so their registrations do not collide.
 */
package com.pelvodex.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.pelvodex.mobile.activity.AppSettingActivity;
import com.pelvodex.mobile.activity.ForgetPassword2Activity;
import com.pelvodex.mobile.activity.LoginActivity;
import com.pelvodex.mobile.activity.ModifyPassword2Activity;
import com.pelvodex.mobile.common.ApiClient;
import com.pelvodex.mobile.common.GSONTool;
import com.pelvodex.mobile.common.NameValuePairBuilder;
import com.pelvodex.mobile.constants.GlobalConstants;
import com.pelvodex.mobile.mgr.AppContext;
import com.pelvodex.mobile.service.PreferencesService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** Forgotten password from the login screen, change password from the app settings. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest extends AppTestSupport {

    @Test
    public void forgottenPasswordFromLogin() throws Exception {
        String phone = "13900000041";
        registerOnServer(phone);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btnForgetPassword).performClick();
        // The forget-password click must start ForgetPassword2Activity, and that Intent is used to
        // build the next screen.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ForgetPassword2Activity.class.getName(), next.getComponent().getClassName());

        ForgetPassword2Activity forget = Robolectric.buildActivity(ForgetPassword2Activity.class, next).setup().get();
        type(forget, R.id.forget_user_phone, phone);
        forget.findViewById(R.id.forget_password_user_sms_btn).performClick();
        // The code request must report success before the code is read back and typed in.
        waitForDialog("验证码发送成功！");
        type(forget, R.id.forget_password_user_sms_code, StandInServer.smsCode(phone));
        type(forget, R.id.forget_password_pwd_1, "654321");
        forget.findViewById(R.id.btnForgetPassword).performClick();
        AlertDialog done = waitForDialog("密码重置成功，去登录！");
        // The screen finishes and opens the login screen only after the success dialog's positive
        // button is pressed.
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(100);

        assertTrue(forget.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(forget).getNextStartedActivity().getComponent().getClassName());
        // login returns the server's errorMsg, which carries the success text as well, so both
        // outcomes are compared as strings.
        assertEquals("登录成功", login(phone, "654321"));
        assertEquals("密码错误", login(phone, "123456"));
    }

    @Test
    public void changePasswordFromAppSettings() throws Exception {
        String phone = "13900000042";
        registerOnServer(phone);
        // Signing in after registering makes the settings screen act for this new user.
        signIn(phone);
        AppSettingActivity settings = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
        settings.findViewById(R.id.rl_as_modify_pwd).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(ModifyPassword2Activity.class.getName(), next.getComponent().getClassName());

        ModifyPassword2Activity modify = Robolectric.buildActivity(ModifyPassword2Activity.class, next).setup().get();
        // The old password is the 123456 set by registerOnServer, and both new-password fields
        // hold the same value.
        type(modify, R.id.modify_password_old, "123456");
        type(modify, R.id.modify_password_new, "654321");
        type(modify, R.id.modify_password_new2, "654321");
        modify.findViewById(R.id.btnModifyPassword).performClick();
        waitForDialog("密码修改成功！").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(100);

        assertTrue(modify.isFinishing());
        // the stored password serves the next start's silent sign-in
        assertEquals("654321", new PreferencesService(modify).getQfenUserPreferences().password);
        assertEquals("登录成功", login(phone, "654321"));
        assertEquals("密码错误", login(phone, "123456"));
    }

    /** a new user with password 123456, made through the server's registration */
    private static void registerOnServer(String phone) throws Exception {
        AppContext app = AppContext.getInstance();
        // The answer to the SMS request is ignored. The request makes the server issue the code
        // that smsCode reads for the registration below.
        ApiClient._post(app, GlobalConstants.API_GET_SMS_VALIDATE_CODE,
                NameValuePairBuilder.newBuilder().add("phone", phone).array(), null);
        ApiClient._post(app, GlobalConstants.API_USER_REG2, NameValuePairBuilder.newBuilder().add("phone", phone)
                .add("password", "123456").add("smsCode", StandInServer.smsCode(phone)).array(), null);
    }

    /** the server's answer to a sign-in */
    private static String login(String phone, String password) throws Exception {
        // The login is posted with phone and password, and only errorMsg is kept from the parsed
        // result.
        return GSONTool.toResultDataModel(ApiClient._post(AppContext.getInstance(), GlobalConstants.API_USER_LOGIN,
                NameValuePairBuilder.newBuilder().add("phone", phone).add("password", password).array(), null)).errorMsg;
    }
}
