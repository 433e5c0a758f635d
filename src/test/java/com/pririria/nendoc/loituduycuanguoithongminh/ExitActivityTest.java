/*
 * Tests the exit screen's rate and more-apps buttons and the flag that hides the more-apps button.
 * The rate test serves remote links from a database file, starts the launcher so they are saved,
 * then opens ExitActivity fresh for every tap. Robolectric first records any started intent, so
 * the store links win; once checkActivities is on, only the registered web intents resolve, and
 * the buttons must fall back to those.
 */
package com.pririria.nendoc.loituduycuanguoithongminh;

import static com.pririria.nendoc.loituduycuanguoithongminh.Host.STATUS_FILE;
import static com.pririria.nendoc.loituduycuanguoithongminh.Host.preferences;
import static com.pririria.nendoc.loituduycuanguoithongminh.Host.string;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest {

    /**
     * Placeholder store links; the test only checks that each one comes back as the started
     * intent's data.
     */
    private static final String RATE_APP = "market://details?id=com.example.rated";
    private static final String RATE_HTTP = "https://play.google.com/store/apps/details?id=com.example.rated";
    private static final String MORE_APP = "market://search?q=pub:Example";
    private static final String MORE_HTTP = "https://play.google.com/store/search?q=pub:Example";

    @After
    public void emptyDatabase() {
        // The database property is static and would serve these links to later tests.
        System.clearProperty(FirebaseDatabase.FILE_PROPERTY);
    }

    private static Uri tap(int button) {
        // A new exit screen for each tap, so every click starts from freshly read settings.
        Activity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        return Host.tapAndGetStarted(() -> exit.findViewById(button).performClick()).getData();
    }

    @Test
    public void rateAndMoreAppsOpenTheRemoteLinksElseTheirWebForms() throws Exception {
        RemoteSettingsTest.database("{'" + RemoteSettingsTest.ROOT + "': {'rate': {"
                + "'uri_rate_app': '" + RATE_APP + "', 'uri_rate_http': '" + RATE_HTTP + "',"
                + "'uri_more_app': '" + MORE_APP + "', 'uri_more_http': '" + MORE_HTTP + "'}}}");
        // The launcher's start saves the remote rate links into the preferences that the exit
        // screen reads.
        Host.startLauncher();

        assertEquals(Uri.parse(RATE_APP), tap(R.id.imgButtonRateApp));
        assertEquals(Uri.parse(MORE_APP), tap(R.id.imgButtonMoreApp));

        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        // From here on an intent that no activity resolves fails to start, and only the two web
        // intents are registered; the store links therefore fail and the buttons must open the web
        // forms.
        application.checkActivities(true);
        for (String web : new String[] {RATE_HTTP, MORE_HTTP})
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_VIEW, Uri.parse(web)), new ResolveInfo());
        assertEquals(Uri.parse(RATE_HTTP), tap(R.id.imgButtonRateApp));
        assertEquals(Uri.parse(MORE_HTTP), tap(R.id.imgButtonMoreApp));
    }

    @Test
    public void moreAppsIsHiddenWhenItsFlagIsFalse() {
        // The flag is the string "False", read from the status file and not from the ads file.
        preferences(STATUS_FILE).edit().putString(string(R.string.key_show_more_app_button), "False").commit();
        Activity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        assertEquals(View.INVISIBLE, exit.findViewById(R.id.imgButtonMoreApp).getVisibility());
    }
}
