package com.android.offering;

import static com.android.offering.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.offering.bean.SingletonInner;
import com.android.offering.network.HttpLogic;
import com.android.offering.ui.ConversationActivity;
import com.android.offering.ui.ConversationListActivity;
import com.android.offering.ui.GreaterDetailActivity;
import com.android.offering.ui.MenuActivity;
import com.android.offering.ui.OfferActivity;
import com.android.offering.util.FileManagerUtil;
import com.android.offering.util.GetVersionInfoService;
import com.android.offering.util.MyApplication;
import com.android.offering.util.UpdateNewVersion;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.io.File;
import java.net.CookieHandler;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/** Main menu, conversation list, version update, exit, HttpLogic's unused calls. */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {
    private BackendServer server;
    /**
     * Cast so the tests can read mUpdateVerInfo, which the version service fills.
     */
    private MyApplication app;

    @Before
    public void setUp() {
        server = backend();
        app = (MyApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        settle();
    }

    @Test
    public void menuTabsSwitchScreensFillImCachesAndShowUnreadCount() {
        // Cast because the unread badge is driven through MenuActivity's mCountListener.
        MenuActivity menu = (MenuActivity) signIn("13800000001");
        // After sign-in, the app's message list reply fills RongIM's title cache for group 10 and
        // for private chats 102 and 2.
        waitFor("IM caches from listMessages", () -> "产品经理面对面".equals(title(Conversation.ConversationType.GROUP, "10"))
                && "王芳".equals(title(Conversation.ConversationType.PRIVATE, "102"))
                && "李雷".equals(title(Conversation.ConversationType.PRIVATE, "2")));
        assertTab(menu, "Offering", R.id.homepage_image, R.drawable.icon_homepage_pre);
        click(menu, R.id.user_image);
        // Switching tabs gives the new tab its _pre drawable and the home tab its _no drawable.
        assertTab(menu, "问大拿", R.id.user_image, R.drawable.icon_greater_pre);
        assertIcon(menu, R.id.homepage_image, R.drawable.icon_homepage_no);
        View greaters = find(menu, R.id.greater_listview);
        assertTrue(greaters.isShown());
        click(menu, R.id.message_image);
        assertTab(menu, "消息", R.id.message_image, R.drawable.icon_new_pre);
        // The mentor list is shown only while its tab is selected.
        assertFalse(greaters.isShown());
        click(menu, R.id.personal_image);
        // The personal tab hides the whole title bar, and going back home shows it again.
        assertEquals(View.GONE, find(menu, R.id.tab_title_layout).getVisibility());
        assertIcon(menu, R.id.personal_image, R.drawable.icon_personal_pre);
        assertIcon(menu, R.id.message_image, R.drawable.icon_new_no);
        click(menu, R.id.homepage_image);
        assertEquals(View.VISIBLE, find(menu, R.id.tab_title_layout).getVisibility());
        assertTab(menu, "Offering", R.id.homepage_image, R.drawable.icon_homepage_pre);
        TextView badge = find(menu, R.id.rc_unread_message);
        // The listener is called directly, so no IM messages are needed: 5 shows "5", 100 shows
        // "...", and 0 hides the badge.
        menu.mCountListener.onMessageIncreased(5);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("5", badge.getText().toString());
        menu.mCountListener.onMessageIncreased(100);
        assertEquals("...", badge.getText().toString());
        menu.mCountListener.onMessageIncreased(0);
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void conversationListsShowJoinedGroup() {
        MenuActivity menu = (MenuActivity) signIn("13800000001");
        // The callbacks ignore the result; the list read after the tab click must already hold the
        // joined group.
        RongIM.getInstance().getRongIMClient().joinGroup("10", "产品经理面对面", new RongIMClient.OperationCallback() {
            public void onSuccess() {
            }

            public void onError(RongIMClient.ErrorCode code) {
            }
        });
        click(menu, R.id.message_image);
        ListView list = list(menu.getSupportFragmentManager().findFragmentById(R.id.content_fragment));
        // Exactly one conversation is expected, the joined group, whose adapter item is its title.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("产品经理面对面", list.getAdapter().getItem(0));
        // The manifest's intent filter must resolve this rong URI to ConversationListActivity, and
        // the screen is then launched with that same intent.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("rong://com.android.offering/conversationlist?group=false"));
        assertEquals(ConversationListActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        ConversationListActivity screen = launch(ConversationListActivity.class, intent);
        ListView all = list(screen.getSupportFragmentManager().findFragmentById(R.id.conversationList));
        assertEquals("产品经理面对面", all.getAdapter().getItem(0));
    }

    @Test
    public void newerVersionShowsDialogAndUpdateDownloadsFile() throws Exception {
        AlertDialog dialog = updateDialog();
        // The release notes appear exactly as the server sends them, with their \r\n separators
        // kept.
        assertEquals("1.新增分享会精华回顾\r\n2.修复若干问题", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        byte[] apk;
        synchronized (server) {
            // The expected bytes are the server's file stored under the path of appUrl.
            apk = server.files.get(URI.create(server.appUrl).getPath());
        }
        File file = new File(FileManagerUtil.getDownloadPath(app), UpdateNewVersion.APK_NAME);
        // Waits on the file's length first, then compares every byte.
        waitFor("downloaded", () -> file.length() == apk.length);
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void failedUpdateDownloadClosesProgressAndSaysSo() {
        synchronized (server) {
            // With the suffix, the download asks for a path the server has no file for.
            server.appUrl += ".missing";
        }
        updateDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Right after the click the latest dialog is the download progress dialog, which must
        // close once the failure toast appears.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        waitForToast("下载失败");
        assertFalse(progress.isShowing());
    }

    /** Starts the app, lets its version service ask the server, signs in and returns the update dialog. */
    private AlertDialog updateDialog() {
        // Set before the start screen launches, so the update flow sees mounted storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        launch(OfferActivity.class, new Intent());
        // Robolectric records started services without running them, so the test runs create and
        // onStartCommand itself.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(GetVersionInfoService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(GetVersionInfoService.class, service).create().startCommand(0, 1);
        // Sign-in shows the update dialog only once the version info is stored, so the test waits
        // for it first.
        waitFor("version info", () -> app.mUpdateVerInfo != null);
        signIn("13800000001");
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void backAsksAndExitFinishesEveryScreen() {
        MenuActivity menu = (MenuActivity) signIn("13800000001");
        // Two extra screens are opened so the exit can be checked to finish screens other than the
        // menu.
        Activity mentor = launch(GreaterDetailActivity.class, new Intent().putExtra("id", "101"));
        Activity chat = launch(ConversationActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("rong://com.android.offering/conversation/private?targetId=101&title=李明")));
        back(menu);
        assertFalse(menu.isFinishing()); // the key only asks
        // The back key leaves the home tab's news list on screen while the dialog is shown.
        assertTrue(find(menu, R.id.newsList).isShown());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定退出程序吗？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The finishing is posted, so the looper runs once before the checks.
        idle(0);
        assertTrue(menu.isFinishing());
        assertTrue(mentor.isFinishing());
        assertTrue(chat.isFinishing());
        // Exiting also saves the isExits flag in the "Exit" preferences.
        assertTrue(app.getSharedPreferences("Exit", 0).getBoolean("isExits", false));
    }

    @Test
    public void httpLogicCallsNoScreenMakesDoTheirWork() throws Exception {
        signIn("13800000001");
        // The id and token that the login stored in the singleton, as the server expects them in
        // the upload form.
        String id = SingletonInner.getInstance().getUserId(), token = SingletonInner.getInstance().getUserToken();
        File photo = File.createTempFile("photo", ".jpg");
        byte[] bytes = "jpeg bytes".getBytes("UTF-8");
        Files.write(photo.toPath(), bytes);
        Map<String, String> form = new HashMap<>();
        form.put("userId", id);
        form.put("token", token);
        HttpLogic.uploadForm(form, "image", photo, "bg.jpg",
                "http://api.campus.example:8080/offering/app/uploadBackgroundImage", app);
        // The upload shows the server's raw reply in a toast; only its start is checked, which the
        // server sends on success.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("上传后返回的结果：{\"code\":0"));
        synchronized (server) {
            // The server keeps the uploaded bytes under the user's new background URL.
            assertArrayEquals(bytes, server.files.get(server.users.get("13800000001").backgroundUrl));
        }
        assertTrue(HttpLogic.getAsset(app, "user_protocol.html").contains("<h2>Offering用户协议</h2>"));
        // the replies of refreshRCInfo and getMemberInfo reach the app (seen as the HTTP client stores cookies)
        List<String> answered = Collections.synchronizedList(new ArrayList<String>());
        // HttpURLConnection passes every response's headers to put(); the null key holds the
        // status line, so each entry records a path and its status. get() returns nothing, so no
        // cookies are sent.
        CookieHandler.setDefault(new CookieHandler() {
            public Map<String, List<String>> get(URI uri, Map<String, List<String>> headers) {
                return Collections.emptyMap();
            }

            public void put(URI uri, Map<String, List<String>> headers) {
                answered.add(uri.getPath() + " " + headers.get(null));
            }
        });
        try {
            List<Integer> delivered = new ArrayList<>();
            HttpLogic.listMembers(app, id, token, "10", new Handler() {
                public void handleMessage(Message msg) {
                    delivered.add(msg.what);
                }
            });
            // Once it is cancelled, the listMembers handler must receive nothing, even after the
            // other replies have arrived and the looper has run for another 100 ms.
            HttpLogic.removeListMember(); // cancels the pending listMembers request
            HttpLogic.refreshRCInfo(app, id, token);
            new HttpLogic().getMemberInfo(app, "101", id, token);
            waitFor("replies", () -> answered.contains("/offering/app/refreshRCInfo [HTTP/1.1 200 OK]")
                    && answered.contains("/offering/app/getMemberInfo [HTTP/1.1 200 OK]"));
            idle(100);
            assertTrue(delivered.isEmpty());
        } finally {
            // Reset so that later tests' connections do not record into this list.
            CookieHandler.setDefault(null);
        }
    }

    private static String title(Conversation.ConversationType type, String id) {
        // The title RongIM holds for a conversation of that type and id, as filled by the caches.
        return RongIM.getInstance().getConversationTitle(new Conversation(type, id, ""));
    }

    private static void assertTab(Activity menu, String title, int tab, int icon) {
        assertEquals(title, ((TextView) find(menu, R.id.title)).getText().toString());
        assertIcon(menu, tab, icon);
    }

    private static void assertIcon(Activity menu, int tab, int icon) {
        // Drawables loaded from the same resource share one ConstantState, so identity shows which
        // resource the tab's ImageView holds.
        assertSame(menu.getResources().getDrawable(icon).getConstantState(),
                ((ImageView) find(menu, tab)).getDrawable().getConstantState());
    }

    /** The IM list inside the fragment's view. */
    private static ListView list(Fragment fragment) {
        // The list is taken to be the first child of the fragment's root view.
        return (ListView) ((ViewGroup) fragment.getView()).getChildAt(0);
    }
}
