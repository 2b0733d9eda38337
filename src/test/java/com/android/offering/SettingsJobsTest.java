/*
 * Exercises the settings screen's feedback form and buttons, the change-password screen, and the
 * user protocol page against the in-process backend. Each test types into fields by id and clicks.
 * It then checks toasts, whether the screen finishes, the Login preferences, and the backend's
 * stored feedback or password, read under the server's lock.
 */
package com.android.offering;

import static com.android.offering.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.android.offering.ui.ChangePwdActivity;
import com.android.offering.ui.LoginRegActivity;
import com.android.offering.ui.SettingActivity;
import com.android.offering.ui.UserProtocol;
import com.android.offering.util.Md5Utils;

import java.io.InputStream;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/** Settings with feedback, change password, user protocol. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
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

    /**
     * Feedback is refused without content and then accepted. The form clears afterwards, and
     * cancel finishes the screen.
     */
    @Test
    public void settingsOpenChangePasswordSendFeedbackAndGoBack() {
        SettingActivity settings = launch(SettingActivity.class, new Intent());
        click(settings, R.id.setting_changepwd_layout);
        assertTrue(next(settings) instanceof ChangePwdActivity);
        type(settings, R.id.suggest_phone, "13800000001");
        click(settings, R.id.suggest_sumbit);
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
        type(settings, R.id.suggest_content, "希望多办金融类活动");
        click(settings, R.id.suggest_sumbit);
        waitForToast("提交成功，感谢您的反馈");
        assertEquals(2, ShadowToast.shownToastCount()); // the empty one sent nothing
        synchronized (server) {
            // Each feedback entry is stored as content first, then phone.
            assertArrayEquals(new String[] {"希望多办金融类活动", "13800000001"}, server.feedbacks.get(0));
        }
        // The content field is emptied after a successful send, ready for the next entry.
        assertEquals("", ((EditText) find(settings, R.id.suggest_content)).getText().toString());
        click(settings, R.id.setting_cancel);
        assertTrue(settings.isFinishing());
    }

    /**
     * Old password 123456 matches user 1, so the new one is saved as its MD5 both locally and on
     * the server.
     */
    @Test
    public void changePasswordSavesNewMd5() {
        signIn("13800000001");
        ChangePwdActivity screen = launch(ChangePwdActivity.class, new Intent());
        type(screen, R.id.setting_pwd, "123456");
        type(screen, R.id.setting_pwd_confirm, "abc789");
        click(screen, R.id.setting_pwd_save);
        waitForToast("修改密码成功");
        assertTrue(screen.isFinishing());
        // The Login preferences keep the MD5 hash, not the plain password.
        assertEquals(Md5Utils.md5("abc789"), app.getSharedPreferences("Login", 0).getString("userPwd", ""));
        synchronized (server) {
            assertEquals(Md5Utils.md5("abc789"), server.users.get("13800000001").password);
        }
    }

    /**
     * An empty old password is refused locally with a toast, and a wrong one is refused by the
     * server. Neither changes the stored hash.
     */
    @Test
    public void changePasswordRefusesEmptyAndWrongOldPassword() {
        signIn("13800000001");
        // Counted from here, so toasts from signing in don't affect the before + 2 check.
        int before = ShadowToast.shownToastCount();
        ChangePwdActivity screen = launch(ChangePwdActivity.class, new Intent());
        type(screen, R.id.setting_pwd_confirm, "abc789");
        click(screen, R.id.setting_pwd_save);
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.setting_pwd, "654321");
        click(screen, R.id.setting_pwd_save);
        waitForToast("原密码错误");
        assertEquals(before + 2, ShadowToast.shownToastCount());
        assertFalse(screen.isFinishing());
        // Both stores still hold the MD5 of the original 123456.
        assertEquals(Md5Utils.md5("123456"), app.getSharedPreferences("Login", 0).getString("userPwd", ""));
        synchronized (server) {
            assertEquals(Md5Utils.md5("123456"), server.users.get("13800000001").password);
        }
    }

    @Test
    public void userProtocolShowsAssetPageAndCloses() throws Exception {
        LoginRegActivity login = launch(LoginRegActivity.class, new Intent());
        // Switches the login screen to its register view, where the protocol link is.
        click(login, R.id.register_choose_text);
        click(login, R.id.register_protocol);
        UserProtocol protocol = (UserProtocol) next(login);
        WebView web = find(protocol, R.id.user_protocol);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("file:///android_asset/user_protocol.html", url);
        // Strips the asset prefix to open user_protocol.html directly. The \A delimiter reads the
        // whole stream as one token.
        try (InputStream in = app.getAssets().open(url.substring("file:///android_asset/".length()))) {
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("用户协议"));
        }
        click(protocol, R.id.user_protocol_back);
        assertTrue(protocol.isFinishing());
    }
}
