/*
 * Holds the test helpers that the tests and Start share. They find the app's preference files and
 * strings, start the manifest's launcher activity, run a tap and read the activity it started, and
 * wait for background threads by idling the main looper. startLauncher counts the remote-settings
 * answers in ShadowLog before and after a start; it only returns once the count has grown, so
 * callers may read the saved settings right away.
 */
package com.pririria.nendoc.loituduycuanguoithongminh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.Log;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.function.BooleanSupplier;

/** What the start and the tests share of the host: opening the launcher, waiting for threads. */
final class Host {

    private Host() {
    }

    /**
     * These are the preference file names the app uses; the tests seed and read them directly.
     */
    static final String ADS_FILE = "adsconfig";
    static final String STATUS_FILE = "appconfig";

    static SharedPreferences preferences(String file) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Starts the activity that the manifest names MAIN/LAUNCHER, as the launcher does. */
    static Activity startLauncher() throws ClassNotFoundException {
        // The count is taken before the start because ShadowLog keeps the lines of earlier starts
        // in the same test; waiting for a higher count means waiting for this start's own answer.
        int runs = remoteSettingsRuns();
        Context context = RuntimeEnvironment.getApplication();
        // The launcher is found from the manifest, so the tests follow whichever activity the
        // manifest declares.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        waitFor(() -> remoteSettingsRuns() > runs);
        return activity;
    }

    /** Runs the tap, lets the main looper answer it, and returns the activity it started, if any. */
    static Intent tapAndGetStarted(Runnable tap) {
        tap.run();
        // Idling runs the callbacks that the stubs post, such as ad loaded or closed, so any start
        // they trigger is recorded before it is read; the result is null when nothing started, and
        // reading it takes it off Robolectric's queue.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** How often the remote settings listener has answered, with the data or an error. */
    static int remoteSettingsRuns() {
        int runs = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs())
            if (item.type == Log.VERBOSE && item.msg.contains("-010:"))
                runs++;
        return runs;
    }

    static boolean logged(String text) {
        // This matches any tag and any level.
        for (ShadowLog.LogItem item : ShadowLog.getLogs())
            if (item.msg.contains(text))
                return true;
        return false;
    }

    /** Runs the main looper until done holds: the work of other threads reaches it there. */
    static void waitFor(BooleanSupplier done) {
        // Work from other threads only takes effect once the looper runs it, so each round idles
        // first and then checks; it fails after 10 seconds and sleeps 10 ms between rounds.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("the app's background work did not finish");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
