/*
 * Drives the app's profile screens end to end under Robolectric against an in-process backend. The
 * screens covered are the first-profile form and hobby screen after signing in, the friend page,
 * the own-profile tab with its photo and background upload, the edit screen, and the older
 * fragment page. Each test signs in, taps views by id, turns the wheel pickers and hands back
 * camera, gallery and crop results by hand. It then polls with waitFor until the asynchronous work
 * shows on screen or in the backend's users and files maps. Those maps are only read while holding
 * the server's monitor.
 */
package com.android.offering;

import static com.android.offering.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.android.offering.ui.ConversationActivity;
import com.android.offering.ui.FriendInfoActivity;
import com.android.offering.ui.MenuActivity;
import com.android.offering.ui.PersonalDetailActivity;
import com.android.offering.ui.PersonalFragment;
import com.android.offering.ui.SettingActivity;
import com.android.offering.ui.ShowPhotoActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;

import kankan.wheel.widget.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/** First profile, friend page, own profile, edit profile, old personal page. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
    /**
     * A user whose profile is still empty: its nickname stays "" until the hobby step saves, so
     * signing in with it opens the first-profile form.
     */
    private static final String NEW_USER = "13800000010";
    /**
     * A fresh backend per test. Tests change its maps directly to set up cases, such as a stale
     * token or an emptied grade list.
     */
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
     * The full first-run path: the form, a cropped photo, next, two hobbies, next, then the menu.
     * After that the saved fields are checked in the backend and in the Common preferences.
     */
    @Test
    public void firstProfileReachesMenu() {
        Activity form = signIn(NEW_USER);
        fillFirstProfile(form);
        cropPhoto(form);
        click(form, R.id.userdata_next);
        Activity hobby = next(form);
        click(hobby, R.id.userhobby_intenet);
        click(hobby, R.id.userhobby_fast);
        click(hobby, R.id.userhobby_next);
        assertTrue(next(hobby) instanceof MenuActivity);
        synchronized (server) {
            BackendServer.User u = server.users.get(NEW_USER);
            // School "7" and grade "4" come from the wheel picks in fillFirstProfile. The two
            // hobby clicks arrive as the industry string "0,2".
            assertEquals(Arrays.asList("小王", "软件工程", "7", "4", "0,2"),
                    Arrays.asList(u.nickname, u.major, u.school, u.grade, u.industry));
            // The uploaded portrait's url must name a stored file and must match the url the app
            // kept in its own preferences.
            assertTrue(server.files.containsKey(u.url));
            assertEquals(u.url, app.getSharedPreferences("Common", 0).getString("url", ""));
        }
        // Read outside the lock, since it touches only the app's preferences and no backend state.
        assertEquals("小王", app.getSharedPreferences("Common", 0).getString("nickname", ""));
    }

    /**
     * Walks each refusal in order: back with a dialog, next with empty fields, next without a
     * photo, next with no hobby, and finally a save the backend rejects.
     */
    @Test
    public void firstProfileRefusesMissingFieldsAndRefusedUpload() {
        Activity form = signIn(NEW_USER);
        back(form);
        assertEquals("请完善个人信息再退出本程序", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The dialog only warns. The form must not finish, or the user could leave with no
        // profile.
        assertFalse(form.isFinishing());
        click(form, R.id.userdata_next);
        assertTrue(ShadowToast.showedToast("请完善个人信息"));
        fillFirstProfile(form);
        click(form, R.id.userdata_next);
        assertTrue(ShadowToast.showedToast("上传个人头像"));
        // No activity was started, so the missing-photo check stopped the flow before the hobby
        // screen.
        assertNull(shadowOf(form).getNextStartedActivity());
        cropPhoto(form);
        click(form, R.id.userdata_next);
        Activity hobby = next(form);
        click(hobby, R.id.userhobby_next);
        assertTrue(ShadowToast.showedToast("请选择感兴趣的求职行业"));
        click(hobby, R.id.userhobby_finance);
        synchronized (server) {
            // Swapping the token makes the backend refuse the save, so the hobby screen has to
            // stay and report the failure.
            server.users.get(NEW_USER).token = "stale";
        }
        click(hobby, R.id.userhobby_next);
        waitForToast("个人信息设置失败");
        assertNull(shadowOf(hobby).getNextStartedActivity());
        synchronized (server) {
            // The nickname is still empty, so nothing from the form was stored after the refused
            // call.
            assertEquals("", server.users.get(NEW_USER).nickname);
        }
    }

    /**
     * Edge case for the pickers: a single city is left and the grade list is empty.
     */
    @Test
    public void pickersWithOneCityAndNoGradesPickTheSchoolAndNoGrade() {
        synchronized (server) {
            server.schools.keySet().retainAll(Collections.singleton("武汉"));
            server.comcodes.get("grade").clear();
        }
        Activity form = signIn(NEW_USER);
        // Waits both for the one city's schools to fill wheel2 and for the alert that the empty
        // grade list leads to.
        waitFor("schools and the grade failure", () -> ((WheelView) find(form, R.id.wheel2)).getChildCount() > 0
                && ShadowAlertDialog.getLatestAlertDialog() != null);
        focus(form, R.id.userdata_name);
        // Only wheel2 is turned, because with one city the first wheel has nothing else to pick.
        // Item 1 there is 华中科技大学.
        pick(form, R.id.userdata_school_layout, R.id.userdata_confirm, R.id.wheel2, 1);
        assertEquals("华中科技大学", text(form, R.id.userdata_school));
        // Confirming the grade picker with no grades and no wheel turned leaves the grade text
        // empty instead of failing.
        pick(form, R.id.userdata_grade_layout, R.id.userdata_confirm);
        assertEquals("", text(form, R.id.userdata_grade));
        // The edit screen, given only name and major, has to load that one city's two schools into
        // its own wheel.
        Activity edit = launch(PersonalDetailActivity.class, new Intent().putExtra("name", "小王").putExtra("major", "软件工程"));
        waitFor("the edit screen's schools", () -> ((WheelView) find(edit, R.id.person_wheel2)).getChildCount() == 2);
    }

    /**
     * The page must open without a memeber_id extra. The title lookup then gives 李雷, either from
     * the app's user info provider or from the conversation's own title, which holds the same
     * name.
     */
    @Test
    public void friendPageWithoutIdAnswersForNoUser() {
        launch(FriendInfoActivity.class, new Intent(app, FriendInfoActivity.class));
        assertEquals("李雷", RongIM.getInstance().getConversationTitle(new Conversation(Conversation.ConversationType.PRIVATE, "2", "李雷")));
    }

    @Test
    public void friendPageShowsMemberAndOpensChat() {
        signIn("13800000001");
        Activity friend = launch(FriendInfoActivity.class,
                new Intent(app, FriendInfoActivity.class).putExtra("memeber_id", "2"));
        waitFor("member info", () -> "李雷".equals(text(friend, R.id.personal_name)));
        assertEquals(Arrays.asList("清华大学", "自动化", "3", "0"), Arrays.asList(text(friend, R.id.personal_school),
                text(friend, R.id.personal_major), text(friend, R.id.join_activity_num),
                text(friend, R.id.consult_greater_num)));
        // Fetched before the chat opens, so its portrait can be compared with the photo intent at
        // the end.
        UserInfo chatUser = ((FriendInfoActivity) friend).getUserInfo("2"); // as the chat library asks
        click(friend, R.id.friend_send_msg);
        assertTrue(next(friend) instanceof ConversationActivity);
        // Opening the chat records a question: user 1's askGreaterNum reaches 2 and its messages
        // contain "1:2".
        waitFor("question asked", () -> {
            synchronized (server) {
                BackendServer.User u = server.users.get("13800000001");
                return u.askGreaterNum == 2 && u.messages.contains("1:2");
            }
        });
        click(friend, R.id.personal_photo);
        Intent photo = shadowOf(friend).getNextStartedActivity();
        assertEquals(ShowPhotoActivity.class.getName(), photo.getComponent().getClassName());
        assertTrue(photo.getStringExtra("photo_url").endsWith("/images/user/2.jpg"));
        // The chat user's portrait and the full-screen photo must be the same address. portrait()
        // reads that address by reflection.
        assertEquals(Uri.parse(photo.getStringExtra("photo_url")), portrait(chatUser));
    }

    /**
     * Own tab: user 1's fields and counts, the full photo, the settings screen, and a camera
     * background uploaded at the end.
     */
    @Test
    public void ownProfileTabShowsUserAndUploadsBackground() throws Exception {
        MenuActivity menu = personalTab();
        assertEquals(Arrays.asList("北京大学", "计算机科学与技术", "4", "1"), Arrays.asList(text(menu, R.id.personal_school),
                text(menu, R.id.personal_major), text(menu, R.id.join_activity_num), text(menu, R.id.consult_greater_num)));
        click(menu, R.id.personal_photo);
        Intent photo = shadowOf(menu).getNextStartedActivity();
        assertEquals(ShowPhotoActivity.class.getName(), photo.getComponent().getClassName());
        assertTrue(photo.getStringExtra("photo_url").endsWith("/images/user/1.jpg"));
        // Launched from the captured intent, since Robolectric only records started activities and
        // does not run them.
        ShowPhotoActivity shown = launch(ShowPhotoActivity.class, photo);
        // The served photo is expected to decode to this resource, so the shown bitmap is compared
        // pixel for pixel with sameAs.
        Bitmap served = BitmapFactory.decodeStream(BackendServer.class.getResourceAsStream("placeholder.png"));
        waitFor("the served photo", () -> {
            Drawable image = ((ImageView) find(shown, R.id.photo_show)).getDrawable();
            return image instanceof BitmapDrawable && ((BitmapDrawable) image).getBitmap().sameAs(served);
        });
        click(menu, R.id.personal_setting_layout);
        assertEquals(SettingActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        // background: 拍照, the camera writes temp.jpg, the fragment shrinks and uploads it
        shootBackground(menu, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        waitForBackground();
    }

    /**
     * Two shots on one tab. First comes an unreadable file, which must store nothing. Then comes a
     * 2000 by 2000 noise bitmap, which is still large after JPEG compression.
     */
    @Test
    public void backgroundSkipsUndecodablePhotoAndUploadsNoisySquareOne() throws Exception {
        MenuActivity menu = personalTab();
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: no bitmap from a non-image
        shootBackground(menu, null); // temp.jpg holds no picture: nothing to upload
        synchronized (server) {
            // The background must not have been replaced by an uploaded one.
            assertFalse(server.users.get("13800000001").backgroundUrl.startsWith("/upload/"));
        }
        // Seed 7 makes the noise repeat from run to run: 2000 × 2000 gives 4,000,000 random ARGB
        // pixels.
        int[] noise = new Random(7).ints(2000 * 2000).toArray(); // over 100 KB even at quality 0
        shootBackground(menu, Bitmap.createBitmap(noise, 2000, 2000, Bitmap.Config.ARGB_8888));
        waitForBackground();
    }

    /**
     * Covers the empty-name refusal, the wheel picks, the save, and the result intent that the
     * edit screen hands back to the tab.
     */
    @Test
    public void editProfileReturnsNewFieldsToTab() {
        MenuActivity menu = personalTab();
        click(menu, R.id.personal_info_edit);
        Intent edit = shadowOf(menu).getNextStartedActivity();
        Activity detail = launch(PersonalDetailActivity.class, edit);
        focus(detail, R.id.personal_detail_name);
        // With the name cleared, confirm must refuse with a toast and keep the screen open.
        type(detail, R.id.personal_detail_name, "");
        click(detail, R.id.personal_detail_confirm);
        assertTrue(ShadowToast.showedToast("请完善用户信息"));
        assertFalse(detail.isFinishing());
        waitForWheels(detail, R.id.person_wheel2, R.id.person_wheel3);
        // wheel1 item 0 then wheel2 item 1 gives school id 2, 清华大学. wheel3 item 4 gives grade 5,
        // 研一. The result extras below confirm both.
        pick(detail, R.id.personal_detail_school_layout, R.id.person_wheel_confirm, R.id.person_wheel1, 0, R.id.person_wheel2, 1);
        pick(detail, R.id.personal_detail_grade_layout, R.id.person_wheel_confirm, R.id.person_wheel3, 4);
        type(detail, R.id.personal_detail_name, "张小三");
        click(detail, R.id.personal_detail_confirm);
        waitFor("profile saved", detail::isFinishing);
        Intent result = shadowOf(detail).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertEquals(Arrays.asList("张小三", "2", "清华大学", "5", "研一"), Arrays.asList(result.getStringExtra("nickname"),
                result.getStringExtra("schoolId"), result.getStringExtra("schoolName"), result.getStringExtra("gradeId"),
                result.getStringExtra("gradeName")));
        synchronized (server) {
            BackendServer.User u = server.users.get("13800000001");
            assertEquals(Arrays.asList("张小三", "2", "5"), Arrays.asList(u.nickname, u.school, u.grade));
        }
        // Delivering the result by hand lets the tab take its name and school from the extras.
        shadowOf(menu).receiveResult(edit, Activity.RESULT_OK, result);
        assertEquals("张小三", text(menu, R.id.personal_name));
        assertEquals("清华大学", text(menu, R.id.personal_school));
    }

    /**
     * Given a remote url, the edit screen saves it as a local portrait file in the background,
     * then submits that file with the profile.
     */
    @Test
    public void editProfileFetchesRemotePortraitInBackgroundAndSubmitsIt() {
        signIn("13800000001");
        File portrait = new File(Environment.getExternalStorageDirectory(), "Offering/portrait");
        // Deleting the file first means the exists() wait proves this screen wrote it.
        portrait.delete();
        Intent edit = new Intent().putExtra("name", "张三").putExtra("major", "计算机科学与技术")
                .putExtra("url", "http://www.host.example:8080/app/images/user/1_bg.jpg");
        Activity detail;
        synchronized (server) { // the backend answers only once the screen is up
            detail = launch(PersonalDetailActivity.class, edit);
        }
        waitFor("the portrait saved", portrait::exists);
        click(detail, R.id.personal_detail_confirm);
        waitFor("profile saved", detail::isFinishing);
        synchronized (server) {
            // The new portrait url must be a key in the backend's stored files.
            assertTrue(server.files.containsKey(server.users.get("13800000001").url));
        }
    }

    /**
     * The tab's asked count must follow the server after a question is asked from another screen
     * and the tab comes back to the foreground.
     */
    @Test
    public void ownCountsFollowServerAfterAsking() {
        signIn("13800000001");
        ActivityController<MenuActivity> menu = Robolectric.buildActivity(MenuActivity.class, new Intent()).setup();
        click(menu.get(), R.id.personal_image);
        waitFor("asked count 1", () -> "1".equals(text(menu.get(), R.id.consult_greater_num)));
        // Stopping the menu here means the restart and resume below run the lifecycle path that
        // has to pick up the new count.
        menu.pause().stop();
        Activity friend = launch(FriendInfoActivity.class,
                new Intent(app, FriendInfoActivity.class).putExtra("memeber_id", "3"));
        click(friend, R.id.friend_send_msg);
        waitFor("question asked", () -> {
            synchronized (server) {
                return server.users.get("13800000001").askGreaterNum == 2;
            }
        });
        // Back in the foreground, the tab must show the server's count of 2, not the 1 it had
        // before.
        menu.restart().resume();
        waitFor("asked count 2", () -> "2".equals(text(menu.get(), R.id.consult_greater_num)));
    }

    @Test
    public void oldPersonalPageOpensDetailAndSettings() {
        signIn("13800000001");
        // The older page is a bare fragment, so a plain FragmentActivity hosts it.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Added under android.R.id.content so that find and click reach its views through the
        // host.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PersonalFragment()).commit();
        waitFor("old personal page", () -> texts(host).containsAll(Arrays.asList("张三", "北京大学", "计算机科学与技术")));
        click(host, R.id.personal_setting);
        assertEquals(SettingActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        click(host, R.id.personal_detail);
        Activity detail = next(host);
        assertTrue(detail instanceof PersonalDetailActivity);
        // The detail screen opens filled with the name from the fetched profile.
        assertEquals("张三", text(detail, R.id.personal_detail_name));
    }

    /** Signs user 1 in and opens MenuActivity's personal tab, once the profile has arrived. */
    private static MenuActivity personalTab() {
        MenuActivity menu = (MenuActivity) signIn("13800000001");
        // personal_image switches the menu to the personal tab. The profile arrives later, hence
        // the wait on the name.
        click(menu, R.id.personal_image);
        waitFor("own profile", () -> "张三".equals(text(menu, R.id.personal_name)));
        return menu;
    }

    /** Picks 拍照 for the background; the camera leaves the photo (or no picture, for null) in temp.jpg. */
    private static void shootBackground(MenuActivity menu, Bitmap photo) throws IOException {
        click(menu, R.id.personal_background);
        // Item 0 of the chooser dialog is 拍照, which starts the camera intent captured next.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(menu).getNextStartedActivity();
        // The app reads the shot from temp.jpg on external storage, so the file is written before
        // the result is delivered.
        File shot = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
        // The storage directory may not exist yet in the test environment, and FileOutputStream
        // would fail without it.
        shot.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(shot)) {
            if (photo == null) {
                out.write("no picture".getBytes());
            } else {
                photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        // Null data, because the camera wrote to the file and returns no bitmap.
        shadowOf(menu).receiveResult(camera, Activity.RESULT_OK, null);
    }

    private void waitForBackground() {
        // Done only when the url lies under /upload/ and names a stored file, meaning the upload
        // both ran and kept its bytes.
        waitFor("background stored", () -> {
            synchronized (server) {
                String background = server.users.get("13800000001").backgroundUrl;
                return background.startsWith("/upload/") && server.files.containsKey(background);
            }
        });
    }

    /** Fills UserDataActivity: name, major, 武汉/华中科技大学 (id 7) and 大四 (code 4) from the wheels. */
    private static void fillFirstProfile(Activity form) {
        // The wheels fill asynchronously, so no pick is made until both have children.
        waitForWheels(form, R.id.wheel2, R.id.wheel3);
        focus(form, R.id.userdata_name);
        type(form, R.id.userdata_name, "小王");
        type(form, R.id.userdata_major, "软件工程");
        // pick turns the wheels in the given order, city first, so the school index applies to
        // that city's list.
        pick(form, R.id.userdata_school_layout, R.id.userdata_confirm, R.id.wheel1, 2, R.id.wheel2, 1);
        pick(form, R.id.userdata_grade_layout, R.id.userdata_confirm, R.id.wheel3, 3);
    }

    /** Picks a photo from the gallery (相册) and hands back the cropper's bitmap, as those apps would. */
    private static void cropPhoto(Activity form) {
        click(form, R.id.userdata_photo);
        // Item 1 is 相册. The gallery result then leads the form to request a crop, whose result
        // carries a 286 by 286 bitmap under "data".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent gallery = shadowOf(form).getNextStartedActivity();
        shadowOf(form).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        Intent crop = shadowOf(form).getNextStartedActivity();
        // The form must ask for a crop with the camera crop action rather than using the gallery
        // image directly.
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(form).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(286, 286, Bitmap.Config.ARGB_8888)));
    }

    private static void waitForWheels(Activity screen, int schoolWheel, int gradeWheel) {
        // A child count above 0 means the wheel has drawn items, so its data has arrived.
        waitFor("schools and grades", () -> ((WheelView) find(screen, schoolWheel)).getChildCount() > 0
                && ((WheelView) find(screen, gradeWheel)).getChildCount() > 0);
    }

    /** Opens a picker row, turns each given wheel to its item and confirms. */
    private static void pick(Activity screen, int row, int confirm, int... wheelThenItem) {
        click(screen, row);
        // Arguments come in pairs of wheel id then item index, so the count must be even. For
        // example, (wheel3, 4) sets wheel3 to item 4 before confirming.
        for (int i = 0; i < wheelThenItem.length; i += 2) {
            ((WheelView) find(screen, wheelThenItem[i])).setCurrentItem(wheelThenItem[i + 1]);
        }
        click(screen, confirm);
    }

    /** The portrait address a chat user carries (the IM stand-in keeps it without a getter). */
    private static Uri portrait(UserInfo user) {
        try {
            // A renamed or missing field fails the test with an AssertionError instead of a
            // checked exception.
            Field field = UserInfo.class.getDeclaredField("portraitUri");
            field.setAccessible(true);
            return (Uri) field.get(user);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Puts the focus in a field, as a user who typed there (the shadow answers getCurrentFocus). */
    private static void focus(Activity screen, int id) {
        View field = find(screen, id);
        field.requestFocus();
        // Both steps are needed: the view takes focus, and the activity's shadow reports it as the
        // current focus.
        shadowOf(screen).setCurrentFocus(field);
    }
}
