package com.pririria.nendoc.loituduycuanguoithongminh;

import static com.pririria.nendoc.loituduycuanguoithongminh.Host.ADS_FILE;
import static com.pririria.nendoc.loituduycuanguoithongminh.Host.preferences;
import static com.pririria.nendoc.loituduycuanguoithongminh.Host.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.ads.InterstitialAd;
import com.pririria.ReaderActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @After
    public void loadsSucceedAgain() {
        InterstitialAd.setLoadsFail(false);
        com.facebook.ads.InterstitialAd.setLoadsFail(false);
    }

    private static Activity start(String bookFlag, String exitFlag) throws Exception {
        preferences(ADS_FILE).edit()
                .putString(string(R.string.key_flag_interstitial_main_book), bookFlag)
                .putString(string(R.string.key_flag_interstitial_main_exit), exitFlag)
                .remove(string(R.string.key_time_interval_main_book))
                .commit();
        return Host.startLauncher();
    }

    /** The time the last book ad was shown, 0 when none was. */
    private static long bookAdTime() {
        return preferences(ADS_FILE).getLong(string(R.string.key_time_interval_main_book), 0);
    }

    private static String tapAndGetStarted(Runnable tap) {
        tap.run();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }

    private static String readBook(Activity home) {
        return tapAndGetStarted(() -> home.findViewById(R.id.btn_assest).performClick());
    }

    @Test
    public void bookAdIsShownOncePerIntervalAndTheBookOpensWhenItCloses() throws Exception {
        Activity home = start("10", "00");

        assertEquals(ReaderActivity.class.getName(), readBook(home));
        long shown = bookAdTime();
        assertNotEquals(0, shown);

        long withinInterval = shown - 1000;
        preferences(ADS_FILE).edit().putLong(string(R.string.key_time_interval_main_book), withinInterval).commit();
        assertEquals(ReaderActivity.class.getName(), readBook(home));
        assertEquals(withinInterval, bookAdTime());
    }

    @Test
    public void failedBookAdLoadFallsBackPerTheFlagCode() throws Exception {
        InterstitialAd.setLoadsFail(true);
        assertEquals(ReaderActivity.class.getName(), readBook(start("12", "00")));
        assertNotEquals("12: FAN after AdMob failed", 0, bookAdTime());

        assertEquals(ReaderActivity.class.getName(), readBook(start("10", "00")));
        assertEquals("10: nothing after AdMob failed", 0, bookAdTime());

        InterstitialAd.setLoadsFail(false);
        com.facebook.ads.InterstitialAd.setLoadsFail(true);
        assertEquals(ReaderActivity.class.getName(), readBook(start("21", "00")));
        assertNotEquals("21: AdMob after FAN failed", 0, bookAdTime());
    }

    @Test
    public void backShowsTheExitAdOncePerIntervalThenTheExitScreen() throws Exception {
        Activity home = start("00", "10");
        String exitScreen = ExitActivity.class.getName();

        assertEquals(exitScreen, tapAndGetStarted(home::onBackPressed));
        long shown = preferences(ADS_FILE).getLong(string(R.string.key_time_interval_main_exit), 0);
        assertNotEquals(0, shown);

        long withinInterval = shown - 1000;
        preferences(ADS_FILE).edit().putLong(string(R.string.key_time_interval_main_exit), withinInterval).commit();
        assertEquals(exitScreen, tapAndGetStarted(home::onBackPressed));
        assertEquals(withinInterval, preferences(ADS_FILE).getLong(string(R.string.key_time_interval_main_exit), 0));
    }
}
