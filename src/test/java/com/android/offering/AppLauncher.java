package com.android.offering;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start (not a test; left out of the default run): `mvn -B test -Dtest=AppLauncher`.
 * Starts the backend stand-in, launches the manifest's MAIN/LAUNCHER activity in Robolectric,
 * lets the splash pass and prints the screen reached and its texts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        AppTestSupport.backend();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The intent is limited to this package, so only the manifest's own MAIN/LAUNCHER entry
        // can match. If the manifest declares none, this returns null and the next line fails with
        // a NullPointerException.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        Activity splash = AppTestSupport.launch(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main);
        System.out.println("Started " + splash.getClass().getSimpleName() + ": " + AppTestSupport.texts(splash));
        // This moves the looper clock 3.5 s so that messages delayed up to then run. next() only
        // idles without moving the clock, so anything delayed longer makes it time out.
        AppTestSupport.idle(3500);
        Activity screen = AppTestSupport.next(splash);
        System.out.println("Screen reached: " + screen.getClass().getSimpleName());
        System.out.println("Texts: " + AppTestSupport.texts(screen));
    }
}
