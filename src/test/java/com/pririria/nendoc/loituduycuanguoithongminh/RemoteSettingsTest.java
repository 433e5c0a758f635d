/*
 * Tests how a start reads the remote settings from the Firebase replacement and saves them for the
 * next start. database() writes a JSON file and points the replacement at it through a system
 * property, which @After clears. The tests then start the launcher, which waits for the listener's
 * answer, and read the ads and status preference files. They also check that a destroyed home
 * screen gets no answer and that an unreadable file leaves every saved value as it was.
 */
package com.pririria.nendoc.loituduycuanguoithongminh;

import static com.pririria.nendoc.loituduycuanguoithongminh.Host.ADS_FILE;
import static com.pririria.nendoc.loituduycuanguoithongminh.Host.STATUS_FILE;
import static com.pririria.nendoc.loituduycuanguoithongminh.Host.preferences;
import static com.pririria.nendoc.loituduycuanguoithongminh.Host.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Button;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class RemoteSettingsTest {

    /**
     * This is the node the app reads its settings under, so test data goes beneath it; data
     * outside it, as in the second test, counts as top level.
     */
    static final String ROOT = "loituduycuanguoithongminh";

    /** Writes the database file that the Firebase replacement serves. */
    static void database(String json) throws Exception {
        File file = File.createTempFile("firebase", ".json");
        file.deleteOnExit();
        // Single quotes become double quotes so that the tests can write JSON without escaping; a
        // value therefore cannot contain an apostrophe.
        Files.write(file.toPath(), json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
        System.setProperty(FirebaseDatabase.FILE_PROPERTY, file.getPath());
    }

    @After
    public void emptyDatabase() {
        System.clearProperty(FirebaseDatabase.FILE_PROPERTY);
    }

    /**
     * Null when the key was never saved.
     */
    private static String saved(int key) {
        return preferences(ADS_FILE).getString(string(key), null);
    }

    @Test
    public void startSavesTheRemoteSettingsForTheNextStart() throws Exception {
        database("{'" + ROOT + "': {"
                + "'adsflag': {'flag_interstitial_main_exit': '20'},"
                + "'interval': {'time_interval_main_book': 45},"
                + "'fan_id': {'fan_interstitial_main_book_id': 'FAN_BOOK_0123456789'},"
                + "'moreapp': {'show_more_app_button': 'false'},"
                + "'related': {'flag_related': '1', 'title_related_button': 'More books',"
                + "  'list_related': [{'title': 'One', 'package': 'com.example.one', 'image': 'i1'},"
                + "                   {'title': 'Two', 'package': 'com.example.two', 'image': 'i2'}]}}}");
        Host.startLauncher();

        assertEquals("20", saved(R.string.key_flag_interstitial_main_exit));
        // The number 45 is saved as the string "45" under the interval flag key, a key separate
        // from the last-shown time that AdsTest reads.
        assertEquals("45", saved(R.string.key_flag_interval_main_book));
        assertEquals("FAN_BOOK_0123456789", saved(R.string.key_fan_interstitial_main_book_id));
        assertEquals("false", preferences(STATUS_FILE).getString(string(R.string.key_show_more_app_button), null));
        // A list of two entries saves the count "2", with each package under SAVE_RELATED_PACKAGE_
        // and its index.
        assertEquals("2", saved(R.string.key_max_related));
        assertEquals("com.example.two", preferences(ADS_FILE).getString("SAVE_RELATED_PACKAGE_1", null));

        // A second start builds the button from what the first start saved.
        Button related = Host.startLauncher().findViewById(R.id.btn_raw);
        assertEquals("More books", related.getText().toString());
    }

    @Test
    public void shortValuesAreIgnoredAndTheTopLevelListLeavesThisAppOut() throws Exception {
        preferences(ADS_FILE).edit()
                .putString(string(R.string.key_fan_interstitial_main_exit_id), "FAN_EXIT_0123456789").commit();
        // This FAN id is shorter than the saved one and must be ignored; rate holds only
        // uri_rate_app, and nothing for it may be saved. The list sits outside ROOT, and its entry
        // with this app's own package must be left out.
        database("{'" + ROOT + "': {"
                + "'rate': {'uri_rate_app': 'market://x'},"
                + "'fan_id': {'fan_interstitial_main_exit_id': '0123456789'},"
                + "'related': {'flag_related': '2'}},"
                + "'related': {'list_related': ["
                + "  {'title': 'This app', 'package': 'com.pririria.nendoc.loituduycuanguoithongminh', 'image': 'i0'},"
                + "  {'title': 'Other', 'package': 'com.example.other', 'image': 'i1'}]}}");
        Host.startLauncher();

        assertEquals("FAN_EXIT_0123456789", saved(R.string.key_fan_interstitial_main_exit_id));
        assertFalse(preferences(STATUS_FILE).contains(string(R.string.key_uri_rate_app)));
        // Only "Other" is left, so the count is "1" and it sits at index 0.
        assertEquals("1", saved(R.string.key_max_related));
        assertEquals("com.example.other", preferences(ADS_FILE).getString("SAVE_RELATED_PACKAGE_0", null));
    }

    @Test
    public void withNoRelatedListTheRelatedFlagIsSavedAsZero() throws Exception {
        // With no database property set, no list is served and the flag is saved as "0".
        Host.startLauncher();
        assertEquals("0", saved(R.string.key_related));
    }

    @Test
    public void aDestroyedHomeScreenHearsNoMoreOfTheDatabase() throws Exception {
        // The threads alive before the screen exists; the test later waits until only these
        // remain, which means the threads the database replacement started have ended.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        // The screen is only created, not fully set up, so the test controls when the looper runs.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).create();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // One task at a time, so that the answer, queued after the listener, waits for destroy.
        long end = System.currentTimeMillis() + 10_000;
        // The loop gives up after 10 seconds without failing; the assertion below then decides.
        while (home.get().valueEventListener == null && System.currentTimeMillis() < end)
            if (!main.isIdle())
                main.runOneTask();
        int runs = Host.remoteSettingsRuns();
        home.destroy();
        // The main looper runs only after those threads end, so anything they posted is delivered
        // by idle() after destroy; an unchanged count shows that the listener was no longer
        // attached.
        Host.waitFor(() -> before.containsAll(Thread.getAllStackTraces().keySet()));
        main.idle();
        assertEquals(runs, Host.remoteSettingsRuns());
    }

    @Test
    public void unreadableDatabaseChangesNoSavedValue() throws Exception {
        SharedPreferences ads = preferences(ADS_FILE);
        ads.edit().putString(string(R.string.key_related), "2")
                .putString(string(R.string.key_flag_interstitial_main_exit), "20").commit();
        Map<String, ?> before = ads.getAll();
        // This truncated JSON cannot be parsed, so the listener is cancelled, and the test looks
        // for the cancel log line.
        database("{'" + ROOT + "': ");
        Host.startLauncher();

        assertTrue(Host.logged("Firebase onCancelled"));
        // Comparing the whole map catches any key that was added, removed or changed; the status
        // file, never seeded, must still be empty.
        assertEquals(before, ads.getAll());
        assertTrue(preferences(STATUS_FILE).getAll().isEmpty());
    }
}
