/*
 * Robolectric tests for the start screen and for the login, register and password-reset forms, run
 * against the BackendServer fixture. Each test types into views and clicks, then checks which
 * screen opens next, which toasts appear, what is left in the "Login" preferences and what the
 * server's user records hold. setUp supplies a fresh backend, and the tests read or change the
 * server's maps only inside synchronized (server) blocks.
 */
package com.android.offering;

import static com.android.offering.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.android.offering.ui.FriendInfoActivity;
import com.android.offering.ui.LoginRegActivity;
import com.android.offering.ui.MenuActivity;
import com.android.offering.ui.OfferActivity;
import com.android.offering.ui.UserDataActivity;
import com.android.offering.util.GetVersionInfoService;
import com.android.offering.util.Md5Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/** Start, register, log in, find password; their refusals and a stale token. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private BackendServer server;
    private Context app;

    @Before
    public void setUp() {
        server = backend();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        settle();
    }

    @Test
    public void freshInstallOpensLoginAfterSplash() {
        // The splash must start GetVersionInfoService before any delay passes.
        OfferActivity splash = launch(OfferActivity.class, new Intent());
        assertEquals(GetVersionInfoService.class.getName(),
                shadowOf(splash).getNextStartedService().getComponent().getClassName());
        // Nothing has opened after 2900 ms, but the login screen has after 3100 ms, so the splash
        // delay lies between the two.
        idle(2900);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idle(200);
        assertTrue(next(splash) instanceof LoginRegActivity);
    }

    @Test
    public void splashLeftEarlyOpensNothing() {
        // Built through a controller so the test can destroy the splash itself.
        ActivityController<OfferActivity> splash = Robolectric.buildActivity(OfferActivity.class, new Intent()).setup();
        idle(1000);
        splash.pause().stop().destroy();
        // Waiting 3000 ms after leaving at 1000 ms goes well past the splash delay, so any screen
        // started now would come from a destroyed splash.
        idle(3000);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void startWithSavedLoginReachesMenu() {
        // A saved phone plus the MD5 hex of its password lets the splash sign in without the form.
        app.getSharedPreferences("Login", 0).edit().putString("userPhone", "13800000001")
                .putString("userPwd", Md5Utils.md5("123456")).commit();
        OfferActivity splash = launch(OfferActivity.class, new Intent());
        idle(3500);
        assertTrue(next(splash) instanceof MenuActivity);
    }

    @Test
    public void startWithSavedThirdLoginReachesMenu() {
        synchronized (server) {
            // Points the "QQ:openid1" key at user 1's record so the saved third-party login finds
            // an account.
            server.users.put("QQ:openid1", server.users.get("13800000001"));
        }
        app.getSharedPreferences("Third_Login", 0).edit().putString("login_type", "QQ")
                .putString("openId", "openid1").commit();
        OfferActivity splash = launch(OfferActivity.class, new Intent());
        idle(3500);
        assertTrue(next(splash) instanceof MenuActivity);
    }

    @Test
    public void startWithWrongSavedPasswordClearsItAndOpensLogin() {
        // The same saved phone with a wrong password's hash; the refusal must clear every saved
        // key, not just fail.
        app.getSharedPreferences("Login", 0).edit().putString("userPhone", "13800000001")
                .putString("userPwd", Md5Utils.md5("654321")).commit();
        OfferActivity splash = launch(OfferActivity.class, new Intent());
        idle(3500);
        assertTrue(next(splash) instanceof LoginRegActivity);
        assertTrue(ShadowToast.showedToast("手机号或密码错误"));
        assertTrue(app.getSharedPreferences("Login", 0).getAll().isEmpty());
    }

    @Test
    public void registerNewPhoneReachesProfile() {
        LoginRegActivity screen = launch(LoginRegActivity.class, new Intent());
        click(screen, R.id.register_choose_text);
        type(screen, R.id.register_phone, "13912345678");
        click(screen, R.id.register_getcode_text);
        waitForToast("验证码已发送");
        // The code is whatever the server fixture last sent by SMS to this number.
        type(screen, R.id.register_getcode, server.lastSms("13912345678"));
        type(screen, R.id.register_pwd, "abc123");
        click(screen, R.id.register_btn);
        assertTrue(next(screen) instanceof UserDataActivity);
        synchronized (server) {
            // The server must hold the MD5 hex of the password, not the plain text.
            assertEquals(Md5Utils.md5("abc123"), server.users.get("13912345678").password);
        }
    }

    @Test
    public void registerRefusesEmptyFieldsAndWrongCode() {
        LoginRegActivity screen = launch(LoginRegActivity.class, new Intent());
        click(screen, R.id.register_choose_text);
        // Asking for a code with no phone must only show a toast and send no request.
        click(screen, R.id.register_getcode_text);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.register_phone, "13912345678");
        click(screen, R.id.register_getcode_text);
        waitForToast("验证码已发送");
        type(screen, R.id.register_pwd, "abc123");
        // The code is left empty, so the client refuses the form.
        click(screen, R.id.register_btn);
        assertEquals("请填写手机号、验证码和密码", ShadowToast.getTextOfLatestToast());
        // A leading 9 turns the real code into a wrong one.
        type(screen, R.id.register_getcode, "9" + server.lastSms("13912345678"));
        click(screen, R.id.register_btn);
        waitForToast("验证码错误");
        // The four toasts are phone missing, code sent, fields missing and wrong code; a fifth
        // would mean an empty form sent a request.
        assertEquals(4, ShadowToast.shownToastCount()); // the empty forms sent nothing
        assertNull(shadowOf(screen).getNextStartedActivity());
        synchronized (server) {
            // A wrong code must not create the account.
            assertFalse(server.users.containsKey("13912345678"));
        }
    }

    @Test
    public void loginReachesMenu() {
        Activity reached = signIn("13800000001");
        assertTrue(reached instanceof MenuActivity);
        // A successful login saves the phone under the "Login" preferences.
        assertEquals("13800000001", app.getSharedPreferences("Login", 0).getString("userPhone", ""));
    }

    @Test
    public void loginRefusesEmptyAndWrongPassword() {
        LoginRegActivity screen = launch(LoginRegActivity.class, new Intent());
        type(screen, R.id.login_username, "13800000001");
        // The password is left empty, so the client refuses the form.
        click(screen, R.id.login_btn);
        assertEquals("手机号和密码不能为空", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.login_userpwd, "654321");
        click(screen, R.id.login_btn);
        waitForToast("手机号或密码错误");
        // One toast comes from the empty form and one from the server's refusal.
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(shadowOf(screen).getNextStartedActivity());
        // A refused login saves nothing.
        assertTrue(app.getSharedPreferences("Login", 0).getAll().isEmpty());
    }

    @Test
    public void findPasswordThenLogInWithIt() {
        LoginRegActivity screen = launch(LoginRegActivity.class, new Intent());
        click(screen, R.id.login_forgetpwd);
        type(screen, R.id.resetpwd_phone, "13800000002");
        click(screen, R.id.resetpwd_getcode_text);
        waitForToast("验证码已发送");
        // The first try uses a wrong code; the second uses the real one.
        type(screen, R.id.resetpwd_getcode, "9" + server.lastSms("13800000002"));
        type(screen, R.id.resetpwd_pwd, "newpass1");
        click(screen, R.id.resetpwd_btn);
        // After the failure only the code is retyped, so the form must keep the phone and the new
        // password.
        waitForToast("找回密码失败");
        type(screen, R.id.resetpwd_getcode, server.lastSms("13800000002"));
        click(screen, R.id.resetpwd_btn);
        waitForToast("密码已重置，请重新登录");
        // After the reset, the login form comes back with the phone already filled in.
        assertEquals("13800000002", ((EditText) find(screen, R.id.login_username)).getText().toString());
        type(screen, R.id.login_userpwd, "newpass1");
        click(screen, R.id.login_btn);
        // Logging in with the new password proves the server stored it.
        assertTrue(next(screen) instanceof MenuActivity);
    }

    @Test
    public void requestWithStaleTokenIsRefused() {
        signIn("13800000001");
        synchronized (server) {
            // Any request signed with the old token must now be refused.
            server.users.get("13800000001").token = "0000000000000000"; // a login elsewhere replaced it
        }
        FriendInfoActivity friend = launch(FriendInfoActivity.class, new Intent().putExtra("memeber_id", "2"));
        waitForToast("获取用户信息失败");
        // The name stays blank because no profile data was applied.
        assertEquals("", ((TextView) find(friend, R.id.personal_name)).getText().toString());
    }
}
