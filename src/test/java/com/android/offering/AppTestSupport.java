package com.android.offering;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import com.android.offering.network.HttpLogic;
import com.android.offering.ui.LoginRegActivity;
import com.android.volley.RequestQueue;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/** Shared test steps: launch screens as the app does and wait, boundedly, for replies to land. */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /**
     * The backend stand-in, running and back at its seed state. Its host name is looked up here once
     * and kept (sun.net.inetaddr.ttl=-1): Volley interrupts a dispatcher that may be mid-request
     * when the app restarts the queue, and an interrupted thread cannot read the hosts file.
     */
    public static BackendServer backend() {
        BackendServer server = BackendServer.start();
        // Runs on every call, so each test starts from the same data whatever earlier tests
        // changed.
        server.reset();
        try {
            // The result is discarded; the call is made only to fill the JVM's address cache while
            // this thread is not interrupted.
            InetAddress.getByName("api.campus.example");
        } catch (UnknownHostException e) {
            throw new AssertionError(e);
        }
        return server;
    }

    /**
     * Waits until the app's shared Volley queue has delivered every reply. Robolectric drops the main
     * looper's pending messages after each test, and a reply dropped there never finishes its request:
     * Volley would then hold back every later request to the same URL, in the tests that follow.
     */
    public static void settle() {
        try {
            // Private fields are read by name. If HttpLogic or Volley renames them, every
            // tear-down ends in an AssertionError.
            Field queue = HttpLogic.class.getDeclaredField("mQueue");
            Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
            queue.setAccessible(true);
            current.setAccessible(true);
            // get(null) works only because mQueue is static. mQueue must already hold a queue, or
            // the outer get throws a NullPointerException instead.
            Set<?> requests = (Set<?>) current.get(queue.get(null));
            waitFor("replies delivered", () -> {
                // Volley adds and removes requests while holding the set's own lock, so it is read
                // under that lock too.
                synchronized (requests) {
                    return requests.isEmpty();
                }
            });
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Logs in on the login screen as a seeded user (password 123456) and returns the screen reached. */
    public static Activity signIn(String phone) {
        LoginRegActivity login = launch(LoginRegActivity.class, new Intent());
        type(login, R.id.login_username, phone);
        type(login, R.id.login_userpwd, "123456");
        click(login, R.id.login_btn);
        return next(login);
    }

    public static void type(Activity activity, int id, String text) {
        EditText field = find(activity, id);
        field.setText(text);
    }

    public static void click(Activity activity, int id) {
        find(activity, id).performClick();
        // Runs what the click posted, but only messages already due; delayed ones need
        // idle(millis).
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses and releases the back key on the screen. */
    public static void back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Builds the activity from its intent through create/start/resume. */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A bare screen holding the fragment. */
    public static ActivityController<FragmentActivity> host(Fragment fragment) {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        // commit() only queues the transaction; idling runs it, so the fragment's view exists on
        // return.
        idle(0);
        return host;
    }

    /** Runs the main looper's clock forward by the given milliseconds. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Idles the main looper until the condition holds; network replies land there. */
    public static void waitFor(String what, Callable<Boolean> condition) {
        // A wall-clock budget of 15 s, not looper time. idle() never moves the looper clock, so
        // waiting does not reach delayed messages.
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                // A null result counts as false and the loop keeps polling.
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                // Gives Volley's network threads time to post their replies to the main looper.
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // An exception from the condition fails at once and is not retried.
            throw new AssertionError(what, e);
        }
        fail("timed out waiting for " + what);
    }

    /** Waits for the activity to start another one and launches that one from its intent. */
    public static Activity next(final Activity from) {
        final Intent[] started = new Intent[1];
        waitFor("a screen started from " + from.getClass().getSimpleName(), () -> {
            // The shadow hands each started intent out once, so a later call sees only newer ones.
            started[0] = shadowOf(from).getNextStartedActivity();
            return started[0] != null;
        });
        // Explicit intents name their class. Implicit ones are resolved through the manifest, and
        // one that matches nothing ends in a NullPointerException.
        String name = started[0].getComponent() != null ? started[0].getComponent().getClassName()
                : from.getPackageManager().resolveActivity(started[0], 0).activityInfo.name;
        try {
            Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
            return launch(type, started[0]);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for a toast with that text. */
    public static void waitForToast(String text) {
        waitFor("toast " + text, () -> ShadowToast.showedToast(text));
    }

    /** The texts of the visible text views under the activity's window. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // INVISIBLE and GONE views are skipped along with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so blank labels never appear in the list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    public static String text(Activity activity, int id) {
        return ((TextView) find(activity, id)).getText().toString();
    }

    public static String text(View view, int id) {
        // Unlike find(), this has no assertion; a missing id ends in a NullPointerException.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The data rows of a list, header and footer rows left out. */
    public static int rows(ListView list) {
        // For example, 12 items with one header and one footer give 10.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** A finger pulling the list's top down by 400 px in steps and letting go. */
    public static void pull(ListView list) {
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Ten moves at y = 50, 90, … 410, 40 px apart, with event times t+50 to t+410. The touch
        // starts at y = 10, so the release at 410 is 400 px lower.
        for (int y = 50; y <= 410; y += 40) {
            list.onTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        list.onTouchEvent(MotionEvent.obtain(t, t + 450, MotionEvent.ACTION_UP, 10, 410, 0));
    }

    public static <T extends View> T find(Activity activity, int id) {
        T view = activity.findViewById(id);
        // The message shows only the raw resource number.
        assertNotNull("view " + id, view);
        return view;
    }
}
