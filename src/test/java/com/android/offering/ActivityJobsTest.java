/*
 * Robolectric tests for the home tab's activity list, the two activity detail screens, the older
 * home list and group page, joining an activity and sharing it, all run against the BackendServer
 * fixture. Each test sets the default time zone to Asia/Shanghai so the formatted times match, and
 * restores it afterwards. List position 0 is a header, which row and openRow skip, and the last
 * adapter position is the load-more footer. A join is checked in three places: the button text,
 * the server's member set and the RongIM group conversations.
 */
package com.android.offering;

import static com.android.offering.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcel;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.offering.bean.ActSummary;
import com.android.offering.network.HttpLogic;
import com.android.offering.ui.ActivityDetailActivity;
import com.android.offering.ui.ActivityFinishedDetailActivity;
import com.android.offering.ui.ActivityListFragment;
import com.android.offering.ui.ConversationActivity;
import com.android.offering.ui.GreaterDetailActivity;
import com.android.offering.ui.GroupActivity;
import com.android.offering.ui.HomepageFragment;
import com.android.offering.util.CustomProgressDialog;
import com.android.volley.RequestQueue;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

/** The activity lists, the activity screens, joining and sharing. */
@RunWith(RobolectricTestRunner.class)
public class ActivityJobsTest {
    private BackendServer server;
    /**
     * The JVM default zone, saved in setUp and put back in tearDown, because TimeZone.setDefault
     * would otherwise carry over into later tests.
     */
    private TimeZone zone;
    /**
     * The screen homeList signs in to; openRow and the row taps read the intents it starts.
     */
    private Activity menu;

    @Before
    public void setUp() {
        server = backend();
        zone = TimeZone.getDefault();
        // The expected time strings are Shanghai local times.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        settle();
    }

    @Test
    public void activityListShowsRowsRefreshesPagesAndOpensDetails() {
        ListView list = homeList();
        View first = row(list, 0);
        // Row 0 is activity 12, the newest on the first page.
        assertEquals("快消管培生申请咨询", text(first, R.id.activity_name));
        assertEquals("求职咨询", text(first, R.id.activity_type));
        assertEquals("05-15 14:00-16:00", text(first, R.id.activity_time));
        assertEquals("0人已参加", text(first, R.id.activity_join));
        assertEquals("高原", text(first, R.id.act_compere_name));
        assertEquals(3, ((ViewGroup) first.findViewById(R.id.act_compere_tag)).getChildCount());

        synchronized (server) { // a newer activity for the pull to bring in
            BackendServer.Activity a = new BackendServer.Activity();
            a.id = "13"; a.type = "1"; a.status = "0"; a.speakerId = "101"; a.title = "新的分享会";
            // Start and end are epoch milliseconds, and the end is one hour after the start.
            a.url = ""; a.remark = ""; a.startTime = 1820000000000L; a.endTime = a.startTime + 3600000;
            server.activities.put(a.id, a);
        }
        pull(list);
        // Eleven rows: the first page's ten plus the new activity at the top.
        waitFor("the refreshed row", () -> rows(list) == 11);
        assertEquals("新的分享会", text(row(list, 0), R.id.activity_name));
        // The footer view is kept and clicked twice, once for the older page and once past the
        // end.
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        footer.performClick();
        // The older page adds two rows, for 13 in all.
        waitFor("the older page", () -> rows(list) == 13);
        assertEquals("互联网产品经理成长之路（精华回顾）", text(row(list, 12), R.id.activity_name));
        footer.performClick(); // the end: no more rows, the footer is back to its hint
        TextView hint = footer.findViewById(R.id.xlistview_footer_hint_textview);
        waitFor("the paging end", () -> "点击加载更多".equals(hint.getText().toString()));
        // The click past the end added no rows.
        assertEquals(13, rows(list));

        // Position 8 is row 7 once the header is counted. A type 3 activity opens the
        // finished-activity screen, while activity 12 opens the ordinary detail screen.
        tap(list, 8); // activity 6, type 3 (below 13, 12 ... 7)
        assertEquals(ActivityFinishedDetailActivity.class.getName(), startedClass(menu));
        tap(list, 2); // activity 12
        assertEquals(ActivityDetailActivity.class.getName(), startedClass(menu));
    }

    @Test
    public void listRowsShowTypeLabelsTimeSpansAndTagChips() {
        synchronized (server) {
            BackendServer.Activity a = server.activities.get("11");
            a.endTime = a.startTime + 6 * 3600000L; // 19:30 to 01:30 the next day
        }
        ListView list = homeList();
        // Rows 1, 2 and 6 cover the other type labels.
        assertEquals("线上分享会", text(row(list, 1), R.id.activity_type));
        // An end on a later day is shown with its own date.
        assertEquals("04-10 19:30-04-11 01:30", text(row(list, 1), R.id.activity_time));
        assertEquals("线下分享会", text(row(list, 2), R.id.activity_type));
        assertEquals("分享会精华", text(row(list, 6), R.id.activity_type));
        ViewGroup tags = row(list, 2).findViewById(R.id.act_compere_tag); // 产品经理,用户研究,互联网,求职辅导,简历修改,面试技巧
        // One chip per comma-separated tag, in the server's order.
        assertEquals(6, tags.getChildCount());
        assertEquals("用户研究", ((TextView) tags.getChildAt(1)).getText().toString());
    }

    @Test
    public void emptyListLoadsFirstPageOnMoreOrPull() {
        ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = net.getActiveNetworkInfo();
        shadowOf(net).setActiveNetworkInfo(null); // the first load fails: no network
        FragmentActivity host = host(new ActivityListFragment()).get();
        ListView list = host.findViewById(R.id.newsList);
        // Load more is clicked with no rows while still offline; the pull that follows, with the
        // network back, must fetch the first page.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick(); // load more
        shadowOf(net).setActiveNetworkInfo(online);
        pull(list);
        // Ten rows and the newest title show that page one was fetched, not a later page.
        waitFor("the first page", () -> rows(list) == 10);
        assertEquals("快消管培生申请咨询", text(row(list, 0), R.id.activity_name));
    }

    @Test
    public void recycledRowShowsNoSpeakerOrTimeOfEarlierRow() {
        ListView list = homeList();
        View recycled = row(list, 0); // 高原, 05-15 14:00-16:00, three tags
        ActSummary bare = (ActSummary) list.getAdapter().getItem(2);
        // Item 2 loses its speaker and end time and is then bound into row 0's view, so every
        // field row 0 filled must come out empty.
        bare.speaker = null;
        bare.endTime = "";
        View shown = list.getAdapter().getView(2, recycled, list);
        assertEquals("", text(shown, R.id.act_compere_name));
        assertEquals("", text(shown, R.id.act_compere_title));
        assertEquals(0, ((ViewGroup) shown.findViewById(R.id.act_compere_tag)).getChildCount());
        assertEquals("", text(shown, R.id.activity_time));
    }

    @Test
    public void detailOfUnjoinedActivityFromParcelJoinsSharesAndOpensSpeaker() {
        // Row 0 is activity 12, and openRow passes its intent through a Parcel first.
        Activity detail = openRow(0); // activity 12: nobody joined yet
        // Waits until the speaker name is shown before the other checks.
        waitFor("the speaker", () -> "高原".equals(text(detail, R.id.act_compere_name)));
        assertEquals("快消管培生申请咨询", text(detail, R.id.act_name));
        assertEquals("05-15 14:00-16:00", text(detail, R.id.activity_time));
        assertEquals("已参与0人", text(detail, R.id.activity_join_num));
        assertEquals(3, ((ViewGroup) find(detail, R.id.act_compere_tag)).getChildCount());
        assertEquals("报名参加", text(detail, R.id.join_act));

        click(detail, R.id.act_share);
        // For an activity not yet joined, the share title puts the activity name after a fixed
        // sign-up phrase.
        assertEquals("我在Offering报名快消管培生申请咨询", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        click(detail, R.id.act_compere_image);
        Intent mentor = shadowOf(detail).getNextStartedActivity();
        assertEquals(GreaterDetailActivity.class.getName(), mentor.getComponent().getClassName());
        // The speaker's id, 112, is passed as the "id" extra.
        assertEquals("112", mentor.getStringExtra("id"));

        // A successful join opens the chat, relabels the button, and adds the activity to the
        // server's members and to the IM groups.
        click(detail, R.id.join_act);
        assertTrue(next(detail) instanceof ConversationActivity);
        assertEquals("已参加", text(detail, R.id.join_act));
        assertTrue(imGroups().contains("12"));
        synchronized (server) {
            assertTrue(server.activities.get("12").members.contains("1"));
        }
    }

    @Test
    public void refusedJoinLeavesButtonAndOpensNoChat() throws Exception {
        Activity detail = openRow(5); // activity 7 is over: the server refuses the join
        waitFor("the speaker", () -> "孙磊".equals(text(detail, R.id.act_compere_name)));
        // HttpLogic's private static request queue is read by reflection so the test can tell when
        // the join request finishes; a refusal changes nothing visible to wait for.
        Field field = HttpLogic.class.getDeclaredField("mQueue");
        field.setAccessible(true);
        List<String> answered = new ArrayList<>();
        ((RequestQueue) field.get(null)).<Object>addRequestFinishedListener(r -> answered.add(r.getUrl()));
        click(detail, R.id.join_act);
        // The join request is found by the end of its URL.
        waitFor("the join answered", () -> answered.stream().anyMatch(u -> u.endsWith("/joinActivity")));
        // A further 100 ms of idle passes before the checks that nothing changed.
        idle(100);
        assertEquals("报名参加", text(detail, R.id.join_act));
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertFalse(imGroups().contains("7"));
    }

    @Test
    public void detailWithoutEventIgnoresJoin() {
        // With no extras the screen has no activity to join, so the join click must start nothing.
        Activity detail = launch(ActivityDetailActivity.class, new Intent());
        click(detail, R.id.join_act);
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void joinAnsweredAfterLeavingDetailJoinsGroupButOpensNoChat() {
        tap(homeList(), 1); // activity 12
        // Built with a controller from the intent the menu sent, so the screen can be destroyed
        // while the join is in flight.
        ActivityController<ActivityDetailActivity> detail = Robolectric.buildActivity(ActivityDetailActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup();
        find(detail.get(), R.id.join_act).performClick();
        detail.pause().stop().destroy();
        // The IM group join still completes after the screen is gone.
        waitFor("the IM group joined", () -> imGroups().contains("12"));
        settle();
        // No chat is opened from the destroyed screen.
        assertNull(shadowOf(detail.get()).getNextStartedActivity());
    }

    @Test
    public void finishedActivityShowsSpeakerSharesAndOpensMentor() throws Exception {
        Activity detail = openRow(6); // activity 6, type 3
        assertTrue(detail instanceof ActivityFinishedDetailActivity);
        waitFor("the speaker", () -> "刘洋".equals(text(detail, R.id.act_compere_name)));
        assertEquals("内容运营入门（精华回顾）", text(detail, R.id.act_name));
        ActSummary received = detail.getIntent().getParcelableExtra("act_info");
        assertEquals("刘洋", received.speaker.name); // the parcel keeps the speaker and members
        assertEquals(1, received.members.size());
        // The WebView's last URL is opened with URL.openStream, and the page body must contain the
        // server's summary text.
        URL page = new URL(shadowOf((WebView) find(detail, R.id.act_share_content)).getLastLoadedUrl());
        // The \A delimiter makes next() return the whole stream as one token.
        try (Scanner body = new Scanner(page.openStream(), "UTF-8").useDelimiter("\\A")) {
            assertTrue(body.next().contains(server.activities.get("6").summary));
        }
        click(detail, R.id.act_share);
        // A finished activity is shared under its bare name, without the sign-up phrase.
        assertEquals("内容运营入门（精华回顾）", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        click(detail, R.id.act_compere_image);
        Intent mentor = shadowOf(detail).getNextStartedActivity();
        assertEquals(GreaterDetailActivity.class.getName(), mentor.getComponent().getClassName());
        assertEquals("105", mentor.getStringExtra("id"));
    }

    @Test
    public void oldHomeListShowsRowsAndOpensGroupActivity() {
        FragmentActivity host = host(new HomepageFragment()).get();
        // Polls for the list view and its adapter, since either may be absent at first.
        waitFor("the old list", () -> host.findViewById(R.id.newsList) != null
                && ((ListView) host.findViewById(R.id.newsList)).getAdapter() != null);
        ListView list = host.findViewById(R.id.newsList);
        assertEquals(12, list.getAdapter().getCount()); // 10 rows, header and footer
        // Position 1 is the first row after the header.
        View first = list.getAdapter().getView(1, null, list);
        assertEquals("快消管培生申请咨询", text(first, R.id.news_title));
        // The old list shows the year and an AM/PM marker.
        assertEquals("2027-05-15 PM 14:00", text(first, R.id.news_time));
        // Position 2, the second row, is activity 11, which is passed as the id and title extras.
        tap(list, 2);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(GroupActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("11", intent.getStringExtra("id"));
        assertEquals("如何成为游戏策划", intent.getStringExtra("title"));
    }

    @Test
    public void oldHomeListOutlivesEmptyFirstPageAndEarlyLeave() {
        // There are no assertions: the test passes if neither an empty first reply nor a reply
        // held back until the screen is destroyed throws.
        synchronized (server) {
            server.activities.clear();
        }
        host(new HomepageFragment());
        settle();
        idle(0); // the empty reply (LIST_ACTIVITIES_NULL) comes before any list is built
        server.reset();
        synchronized (server) { // the first page waits until the screen is gone
            host(new HomepageFragment()).destroy();
        }
        settle();
        idle(0);
    }

    @Test
    public void oldActivityPageShowsSpeakersSharesAndJoins() {
        signIn("13800000001");
        Intent intent = new Intent().putExtra("id", "11").putExtra("title", "如何成为游戏策划");
        GroupActivity page = launch(GroupActivity.class, intent);
        // Waits until a speaker's name is among the page's texts.
        waitFor("the speakers", () -> texts(page).contains("周婷"));
        assertEquals("现在参加", text(page, R.id.group_join_text));
        click(page, R.id.group_share);
        AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("我在Offering报名如何成为游戏策划", shadowOf(share).getTitle().toString());
        share.dismiss();
        click(page, R.id.group_join);
        assertTrue(next(page) instanceof ConversationActivity);
        // As on the new detail screen, the join opens the chat, relabels the control, and updates
        // the server and the IM groups.
        assertEquals("已参加", text(page, R.id.group_join_text));
        assertTrue(imGroups().contains("11"));
        synchronized (server) {
            assertTrue(server.activities.get("11").members.contains("1"));
        }
    }

    @Test
    public void oldActivityPageRefusedJoinClosesProgress() {
        signIn("13800000001");
        Intent intent = new Intent().putExtra("id", "7").putExtra("title", "供应链管理的职业选择");
        GroupActivity page = launch(GroupActivity.class, intent);
        // Activity 7 is over, the page shows it, and the server refuses to let anyone join it.
        waitFor("the page", () -> texts(page).contains("已结束"));
        click(page, R.id.group_join);
        // The join click shows the custom progress dialog, and the refusal must dismiss it.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof CustomProgressDialog);
        waitFor("the refused join closes the progress", () -> !progress.isShowing());
        assertNull(shadowOf(page).getNextStartedActivity());
        assertFalse(imGroups().contains("7"));
    }

    /** Signs in as user 1 and returns the home tab's activity list once its first page is in. */
    private ListView homeList() {
        // Sets menu for openRow and for the callers of startedClass.
        menu = signIn("13800000001");
        ListView list = find(menu, R.id.newsList);
        // Ten rows make one full first page.
        waitFor("the activity list", () -> rows(list) == 10);
        return list;
    }

    /** Taps a row of the home list and opens the screen it starts from its intent, parcelled as Android does. */
    private Activity openRow(int index) {
        ListView list = homeList();
        tap(list, index + 1);
        Intent sent = shadowOf(menu).getNextStartedActivity();
        // Round-trips the intent through a Parcel, as a real start would, so the ActSummary extra
        // is rebuilt from its Parcelable form.
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        // Rewinds so reading starts at the first written byte.
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        try {
            // Starts whichever class the intent names, the ordinary or the finished detail screen.
            return launch(Class.forName(received.getComponent().getClassName()).asSubclass(Activity.class), received);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void tap(ListView list, int position) {
        // The position doubles as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle(0);
    }

    private static View row(ListView list, int index) {
        // index counts data rows, and the +1 skips the header at position 0.
        return list.getAdapter().getView(index + 1, null, list);
    }

    private static String startedClass(Activity from) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next one.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Ids of the RongIM group conversations, where a successful join adds the activity.
     */
    private static List<String> imGroups() {
        List<String> ids = new ArrayList<>();
        for (Conversation c : RongIM.getInstance().getRongIMClient().getConversationList()) {
            if (c.getConversationType() == Conversation.ConversationType.GROUP) {
                ids.add(c.getTargetId());
            }
        }
        return ids;
    }
}
