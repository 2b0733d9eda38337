package com.android.offering;

import static com.android.offering.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.android.offering.ui.ConversationActivity;
import com.android.offering.ui.FriendInfoActivity;
import com.android.offering.ui.GreaterDetailActivity;
import com.android.offering.ui.GreaterFragment;
import com.android.offering.ui.GroupDetailActivity;
import com.android.offering.util.DynamicListView;
import com.android.volley.NetworkDispatcher;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/** Mentor list, mentor page, conversation, group detail. */
@RunWith(RobolectricTestRunner.class)
public class MentorChatJobsTest {
    /**
     * The title passed for group "10", both as the IM chat title and as the detail intent's title,
     * so every title assertion compares against this one value.
     */
    private static final String GROUP_10 = "产品经理面对面";
    private BackendServer server;
    /**
     * The screen signIn returns; tab clicks and IM chat launches start from it.
     */
    private Activity menu;

    @Before
    public void setUp() {
        // backend() resets the seed, so seeded counts such as the 10 first-page mentors hold
        // whatever earlier tests changed.
        server = backend();
        menu = signIn("13800000001");
    }

    @After
    public void tearDown() {
        // A reply still queued on the main looper when Robolectric drops it would leave its
        // request in Volley and hold back later requests to the same URL.
        settle();
    }

    @Test
    public void mentorListPagesRefreshesAndOpensMentor() {
        // The mentor tab's list lives inside the menu activity, so it is looked up on the menu
        // itself.
        click(menu, R.id.user_image);
        DynamicListView list = find(menu, R.id.greater_listview);
        waitFor("page 1", () -> list.getAdapter() != null && rows(list) == 10);
        assertTrue(texts(menu).containsAll(Arrays.asList("李明", "腾讯", "高级产品经理", "23")));
        // The last adapter position is taken as the load-more footer; the same hint view is read
        // after each later click, so it must be the view the list itself shows.
        View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
        TextView hint = footer.findViewById(R.id.xlistview_footer_hint_textview);
        footer.performClick();
        // The second page adds 2 rows (10 + 2 = 12), and the hint going back to its idle text
        // shows that loading ended.
        waitFor("page 2 appended", () -> rows(list) == 12 && "点击加载更多".equals(hint.getText().toString()));
        // page 3 is empty: the reply (LIST_GREATER_NULL) only stops the footer
        footer.performClick();
        // Checked before any reply is delivered, so the loading text must be set as soon as the
        // footer is clicked.
        assertEquals("正在加载...", hint.getText().toString());
        waitFor("paging end", () -> "点击加载更多".equals(hint.getText().toString()));
        assertEquals(12, rows(list));
        // A refresh reloads page 1 and replaces the rows instead of appending, so 12 falls back to
        // 10.
        pull(list);
        waitFor("refresh back to page 1", () -> rows(list) == 10);
        // The position passed here counts header rows; the extras checked below show it maps to
        // mentor 101.
        list.performItemClick(null, 1, 0);
        // Only the intent is read, so the mentor page itself is never built.
        Intent open = shadowOf(menu).getNextStartedActivity();
        assertEquals(GreaterDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("101", open.getStringExtra("id"));
        assertEquals("李明", open.getStringExtra("greaterName"));
    }

    @Test
    public void mentorListOutlivesEarlyLeaveAndEmptyFirstPage() {
        synchronized (server) { // the first page waits until the screen is gone
            host(new GreaterFragment()).destroy();
        }
        // settle() waits until Volley has delivered the late reply, and idle(0) then runs whatever
        // it posted, so a failure in the destroyed fragment's handler would show up here.
        settle();
        idle(0);
        synchronized (server) {
            // With no mentors left, the next first page comes back empty.
            server.mentors.clear();
        }
        click(menu, R.id.user_image);
        settle();
        idle(0); // the empty reply (LIST_GREATER_NULL) comes before any list is built
        // getCount() is 0 both with no adapter and with an empty one, so this checks only that no
        // rows were added.
        assertEquals(0, ((DynamicListView) find(menu, R.id.greater_listview)).getCount());
    }

    @Test
    public void mentorPageShowsInfoAsksAndOpensChat() {
        // The same extras the mentor list puts in its intent, plus an image path.
        Intent intent = new Intent().putExtra("id", "101").putExtra("greaterName", "李明")
                .putExtra("url", "/images/greater/101.jpg");
        // If the page built its own request queue, its new NetworkDispatcher threads would raise
        // this count, which the check after the info arrives rejects.
        long dispatchers = volleyDispatchers();
        GreaterDetailActivity page = launch(GreaterDetailActivity.class, intent);
        waitFor("mentor info", () -> "腾讯".equals(text(page, R.id.greater_detail_company)));
        assertTrue("the request starts no queue of its own", volleyDispatchers() <= dispatchers);
        assertEquals("李明", text(page, R.id.greater_detail_name));
        assertEquals("2012-2016 腾讯 产品经理\n2016至今 腾讯 高级产品经理", text(page, R.id.greater_detail_work));
        assertEquals("北京大学 计算机科学与技术 本科", text(page, R.id.greater_detail_school));
        // The five tag slots are filled in seed order, and the text checked after the loop must
        // appear nowhere on the page.
        int[] slots = {R.id.greater_detail_tab1, R.id.greater_detail_tab2, R.id.greater_detail_tab3,
                R.id.greater_detail_tab4, R.id.greater_detail_tab5};
        String[] tags = {"产品经理", "用户研究", "互联网", "求职辅导", "简历修改"};
        for (int i = 0; i < 5; i++) {
            assertEquals(tags[i], text(page, slots[i]));
        }
        assertFalse(texts(page).contains("面试技巧"));
        click(page, R.id.greater_detail_phone);
        // The phone button only shows a toast and starts no screen.
        assertEquals("功能暂未开放", ShadowToast.getTextOfLatestToast());
        click(page, R.id.greater_detail_message);
        Activity chat = next(page);
        assertEquals("李明", text(chat, R.id.conversation_title));
        // The member button is hidden for a private chat; the group tests click it in a group
        // chat.
        assertEquals(View.GONE, find(chat, R.id.conversation_member).getVisibility());
        // The question is recorded in the background after the chat opens: the answer count the
        // list showed as 23 must reach 24, and the user's messages must hold the entry for mentor
        // 101.
        waitFor("question counted", () -> {
            synchronized (server) {
                return server.mentors.get("101").answerTimes == 24
                        && server.users.get("13800000001").messages.contains("1:101");
            }
        });
    }

    @Test
    public void groupConversationOpensGroupDetailAndBackCloses() {
        // RongIM starts the conversation screen with its own intent; next() resolves that intent
        // and launches the screen.
        RongIM.getInstance().startGroupChat(menu, "10", GROUP_10);
        Activity chat = next(menu);
        assertTrue(chat instanceof ConversationActivity);
        assertEquals(GROUP_10, text(chat, R.id.conversation_title));
        click(chat, R.id.conversation_member);
        Activity detail = next(chat);
        assertTrue(detail instanceof GroupDetailActivity);
        assertEquals(GROUP_10, text(detail, R.id.group_detail_name));
        // Group 10 shows 8 members while collapsed, out of the 10 that the toggle test expands to.
        waitFor("members", () -> grid(detail).getAdapter().getCount() == 8);
        click(chat, R.id.conversation_back);
        assertTrue(chat.isFinishing());
    }

    @Test
    public void conversationOpensUnderTurkishLanguage() {
        Locale locale = Locale.getDefault();
        // Restored in finally so later tests run under the JVM's usual locale.
        Locale.setDefault(new Locale("tr", "TR")); // "private" upper-cases to PRİVATE there
        try {
            // The conversation type comes from the "private" path segment, so this checks the
            // screen still parses it, and shows the title from the query, when the default locale
            // upper-cases that segment differently.
            Activity chat = launch(ConversationActivity.class, new Intent(Intent.ACTION_VIEW,
                    Uri.parse("rong://com.android.offering/conversation/private?targetId=101&title=李明")));
            assertEquals("李明", text(chat, R.id.conversation_title));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void groupDetailShowsEightMembersTogglesAllAndShares() {
        GroupDetailActivity detail = group("10");
        GridView grid = grid(detail);
        // Waits on both the members and the time so that neither assertion runs before its data
        // has arrived.
        waitFor("members and info", () -> grid.getAdapter().getCount() == 8
                && text(detail, R.id.group_detail_time).length() > 0);
        // The expected text is formatted with the same pattern in the test JVM's time zone, so it
        // matches however that zone is set.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd a HH:mm", Locale.US).format(new Date(1803708000000L)),
                text(detail, R.id.group_detail_time));
        assertEquals("产品经理面对面交流群，活动前后都可以在群里提问。", text(detail, R.id.group_detail_instructions));
        // The toggle goes 8 → 10 → 8 rows and swaps its label each time.
        click(detail, R.id.member_more);
        assertEquals(10, grid.getAdapter().getCount());
        assertEquals("点击收起全部成员", text(detail, R.id.member_more_text));
        click(detail, R.id.member_more);
        assertEquals(8, grid.getAdapter().getCount());
        assertEquals("点击显示全部成员", text(detail, R.id.member_more_text));
        click(detail, R.id.group_detail_share);
        AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
        // Only the end of the share message is checked, so the host part does not matter.
        assertTrue(shadowOf(share).getMessage().toString().endsWith("/app/share/group?id=10"));
        // two members: the toggle does nothing
        GroupDetailActivity small = group("9");
        // Group 9 has 2 members, fewer than the 8 shown collapsed, so the toggle changes neither
        // the count nor its label.
        waitFor("two members", () -> grid(small).getAdapter().getCount() == 2);
        click(small, R.id.member_more);
        assertEquals(2, grid(small).getAdapter().getCount());
        assertEquals("点击显示全部成员", text(small, R.id.member_more_text));
    }

    @Test
    public void doNotDisturbIsKeptPerGroup() {
        GroupDetailActivity detail = group("10");
        CheckBox free = find(detail, R.id.group_detail_free);
        assertFalse(free.isChecked());
        click(detail, R.id.group_detail_free);
        // The flag is stored in SharedPreferences named after the group id, so a new screen for
        // group 10 reads it as checked while group 9 stays unchecked.
        waitFor("flag kept", () -> RuntimeEnvironment.getApplication()
                .getSharedPreferences("Message_10", 0).getBoolean("isCheck", false));
        assertTrue(((CheckBox) find(group("10"), R.id.group_detail_free)).isChecked());
        assertFalse(((CheckBox) find(group("9"), R.id.group_detail_free)).isChecked());
    }

    @Test
    public void quitGroupLeavesImGroupAndClosesScreens() {
        RongIM.getInstance().startGroupChat(menu, "10", GROUP_10);
        Activity chat = next(menu);
        click(chat, R.id.conversation_member);
        Activity detail = next(chat);
        click(detail, R.id.group_detail_quit_layout);
        // Waits because the screen closes only after the quit reply has been handled.
        waitFor("screen closed", detail::isFinishing);
        assertTrue(chat.isFinishing());
        // The group conversation must be gone from the IM client's list, and the server must have
        // dropped member "1" and the user's joined entry for group "10".
        for (Conversation c : RongIM.getInstance().getRongIMClient().getConversationList()) {
            assertNotEquals("10", c.getTargetId());
        }
        synchronized (server) {
            assertFalse(server.activities.get("10").members.contains("1"));
            assertFalse(server.users.get("13800000001").joined.contains("10"));
        }
    }

    @Test
    public void memberTapOpensMentorPageWithNicknameOrFriendPage() {
        GroupDetailActivity detail = group("10");
        GridView grid = grid(detail);
        waitFor("members", () -> grid.getAdapter().getCount() == 8);
        grid.performItemClick(null, 1, 1); // 李明, a type "2" user
        // started() only reads intents, so neither target screen is built.
        Intent mentor = started(detail);
        assertEquals(GreaterDetailActivity.class.getName(), mentor.getComponent().getClassName());
        assertEquals("101", mentor.getStringExtra("id"));
        assertEquals("李明", mentor.getStringExtra("greaterName"));
        grid.performItemClick(null, 2, 2); // 李雷, a student
        Intent friend = started(detail);
        assertEquals(FriendInfoActivity.class.getName(), friend.getComponent().getClassName());
        assertEquals("2", friend.getStringExtra("memeber_id"));
    }

    private static GroupDetailActivity group(String id) {
        // Group 9 also gets GROUP_10 as its title; the tests on group 9 never check the title.
        return launch(GroupDetailActivity.class, new Intent().putExtra("targetId", id).putExtra("title", GROUP_10));
    }

    private static GridView grid(Activity detail) {
        return find(detail, R.id.group_detail_members);
    }

    /** Volley's network threads now running. */
    private static long volleyDispatchers() {
        // Counts NetworkDispatcher threads in the whole JVM, including those of the app's shared
        // queue, so only an increase is meaningful.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    private static Intent started(Activity from) {
        Intent[] out = new Intent[1];
        // Like next() but returns the intent without launching it; the main looper is idled
        // between checks, so a start posted to it still counts.
        waitFor("a started screen", () -> (out[0] = shadowOf(from).getNextStartedActivity()) != null);
        return out[0];
    }
}
