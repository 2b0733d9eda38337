package com.android.offering;

import static com.android.offering.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.offering.ui.LoginRegActivity;
import com.android.offering.ui.MenuActivity;
import com.android.offering.ui.OfferActivity;
import com.android.offering.ui.UserDataActivity;
import com.android.offering.util.Md5Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/** Jobs 1-4: start, register, log in, find password. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private BackendServer server;
    private Context app;

    @Before
    public void setUp() {
        server = backend();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void startWithSavedLoginReachesMenu() {
        app.getSharedPreferences("Login", 0).edit().putString("userPhone", "13800000001")
                .putString("userPwd", Md5Utils.md5("123456")).commit();
        OfferActivity splash = launch(OfferActivity.class, new Intent());
        idle(3500);
        assertTrue(next(splash) instanceof MenuActivity);
    }

    @Test
    public void registerNewPhoneReachesProfile() {
        LoginRegActivity screen = launch(LoginRegActivity.class, new Intent());
        click(screen, R.id.register_choose_text);
        type(screen, R.id.register_phone, "13912345678");
        click(screen, R.id.register_getcode_text);
        waitForToast("验证码已发送");
        type(screen, R.id.register_getcode, server.lastSms("13912345678"));
        type(screen, R.id.register_pwd, "abc123");
        click(screen, R.id.register_btn);
        assertTrue(next(screen) instanceof UserDataActivity);
        synchronized (server) {
            assertEquals(Md5Utils.md5("abc123"), server.users.get("13912345678").password);
        }
    }

    @Test
    public void loginReachesMenu() {
        Activity reached = signIn("13800000001");
        assertTrue(reached instanceof MenuActivity);
        assertEquals("13800000001", app.getSharedPreferences("Login", 0).getString("userPhone", ""));
    }
}
