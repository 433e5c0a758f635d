/*
 * Tests the home screen's book and exit interstitials under Robolectric, with the two ad stubs'
 * static setLoadsFail switches standing in for network failures. Each test seeds the ad flags in
 * the ads preference file, starts the launcher through Host, taps the read button or presses back,
 * and then checks two things: which activity the tap started, and the last-shown time saved for
 * that ad. The stubs report loads and shows on the main looper, so every tap goes through
 * Host.tapAndGetStarted, which runs that looper before it reads the started intent.
 */
package com.pririria.nendoc.loituduycuanguoithongminh;

import static com.pririria.nendoc.loituduycuanguoithongminh.Host.ADS_FILE;
import static com.pririria.nendoc.loituduycuanguoithongminh.Host.preferences;
import static com.pririria.nendoc.loituduycuanguoithongminh.Host.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.database.FirebaseDatabase;
import com.pririria.ReaderActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * The stub switches and the database property are static and outlive a test, so one test's
     * forced failures or remote data would otherwise leak into the next.
     */
    @After
    public void loadsSucceedAgain() {
        InterstitialAd.setLoadsFail(false);
        com.facebook.ads.InterstitialAd.setLoadsFail(false);
        System.clearProperty(FirebaseDatabase.FILE_PROPERTY);
    }

    /**
     * Removing the saved book time means the book ad counts as never shown, so it is due at the
     * first tap; the flags go in before the launcher starts so the home screen reads them when it
     * sets up its ads.
     */
    private static Activity start(String bookFlag, String exitFlag) throws Exception {
        preferences(ADS_FILE).edit()
                .putString(string(R.string.key_flag_interstitial_main_book), bookFlag)
                .putString(string(R.string.key_flag_interstitial_main_exit), exitFlag)
                .remove(string(R.string.key_time_interval_main_book))
                .commit();
        return Host.startLauncher();
    }

    /** The time the ad under that key was last shown, 0 when none was. */
    private static long adTime(int key) {
        return preferences(ADS_FILE).getLong(string(key), 0);
    }

    private static long bookAdTime() {
        return adTime(R.string.key_time_interval_main_book);
    }

    private static String started(Runnable tap) {
        Intent started = Host.tapAndGetStarted(tap);
        // Null when the tap started nothing; otherwise the class name of the started activity,
        // which is what the assertions compare.
        return started == null ? null : started.getComponent().getClassName();
    }

    private static String readBook(Activity home) {
        return started(() -> home.findViewById(R.id.btn_assest).performClick());
    }

    @Test
    public void bookAdIsShownOncePerIntervalAndTheBookOpensWhenItCloses() throws Exception {
        // Book flag "10" turns the book ad on with no fallback (per the messages in the next
        // test), and "00" keeps the exit ad off.
        Activity home = start("10", "00");

        assertEquals(ReaderActivity.class.getName(), readBook(home));
        long shown = bookAdTime();
        assertNotEquals(0, shown);

        // A time one second before the last show still lies inside the interval, so the second tap
        // must skip the ad: the reader still opens and the stored time stays exactly as written.
        long withinInterval = shown - 1000;
        preferences(ADS_FILE).edit().putLong(string(R.string.key_time_interval_main_book), withinInterval).commit();
        assertEquals(ReaderActivity.class.getName(), readBook(home));
        assertEquals(withinInterval, bookAdTime());
    }

    @Test
    public void failedBookAdLoadFallsBackPerTheFlagCode() throws Exception {
        InterstitialAd.setLoadsFail(true);
        // AdMob loads fail here, so "12" must fall back to FAN, whose stub succeeds; the reader
        // opens after the FAN ad closes and a show time is saved.
        assertEquals(ReaderActivity.class.getName(), readBook(start("12", "00")));
        assertNotEquals("12: FAN after AdMob failed", 0, bookAdTime());

        // The same AdMob failure with "10" has no fallback, so the reader opens straight away and
        // no time is saved.
        assertEquals(ReaderActivity.class.getName(), readBook(start("10", "00")));
        assertEquals("10: nothing after AdMob failed", 0, bookAdTime());

        // The failure is swapped to FAN, so "21" must go to AdMob, whose stub now loads again.
        InterstitialAd.setLoadsFail(false);
        com.facebook.ads.InterstitialAd.setLoadsFail(true);
        assertEquals(ReaderActivity.class.getName(), readBook(start("21", "00")));
        assertNotEquals("21: AdMob after FAN failed", 0, bookAdTime());
    }

    @Test
    public void aFallbackCodeFromTheDatabaseLoadsNoAdThatWasNeverSetUp() throws Exception {
        // The database names "12" while the local start writes "10", and AdMob starts failing only
        // after the launcher is up; the tap must still reach the reader even though the fallback
        // now names FAN, which the start with "10" never set up.
        RemoteSettingsTest.database("{'" + RemoteSettingsTest.ROOT + "': {'adsflag': {'flag_interstitial_main_book': '12'}}}");
        Activity home = start("10", "00");
        InterstitialAd.setLoadsFail(true);
        assertEquals("the reload after the ad fails, and 12 falls back to FAN",
                ReaderActivity.class.getName(), readBook(home));
    }

    @Test
    public void backShowsTheExitAdOncePerIntervalThenTheExitScreen() throws Exception {
        // Only the exit ad is on here, the mirror of the book test above.
        Activity home = start("00", "10");
        String exitScreen = ExitActivity.class.getName();

        // Back shows the exit ad and starts the exit screen once the stub reports the ad closed;
        // the second press, inside the interval, must start it without a new show.
        assertEquals(exitScreen, started(home::onBackPressed));
        long shown = adTime(R.string.key_time_interval_main_exit);
        assertNotEquals(0, shown);

        long withinInterval = shown - 1000;
        preferences(ADS_FILE).edit().putLong(string(R.string.key_time_interval_main_exit), withinInterval).commit();
        assertEquals(exitScreen, started(home::onBackPressed));
        assertEquals(withinInterval, adTime(R.string.key_time_interval_main_exit));
    }
}
