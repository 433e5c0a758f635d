/*
 * Tests the home screen: the related-apps button and list built from saved settings, opening a
 * related app, storing the bundled highlights, and opening the bundled book. storeRelated writes
 * related entries into the ads preference file in the same key layout that the remote settings
 * save. The tests then start the launcher and read the RecyclerView's laid-out rows, the started
 * intents, or the highlight preference file. Book tests set the book ad flag to "00" so that no ad
 * comes between the tap and the reader.
 */
package com.pririria.nendoc.loituduycuanguoithongminh;

import static com.pririria.nendoc.loituduycuanguoithongminh.Host.ADS_FILE;
import static com.pririria.nendoc.loituduycuanguoithongminh.Host.preferences;
import static com.pririria.nendoc.loituduycuanguoithongminh.Host.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pririria.Config;
import com.pririria.FolioReader;
import com.pririria.ReaderActivity;
import com.pririria.util.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * A drawable in this app's own package, so row images resolve from local resources.
     */
    private static final String IMAGE =
            "android.resource://com.pririria.nendoc.loituduycuanguoithongminh/drawable/ic_exit";

    /**
     * Entries are flat triples of title, package and image, and the count is entries.length / 3,
     * so a trailing partial triple is dropped; for example, 12 strings give 4 rows and a saved
     * maximum of "4". Keys from an earlier call are not removed, only overwritten.
     */
    private static void storeRelated(String flag, String... entries) {
        SharedPreferences.Editor editor = preferences(ADS_FILE).edit()
                .putString(string(R.string.key_title_related_button), "Apps")
                .putString(string(R.string.key_related), flag)
                .putString(string(R.string.key_max_related), String.valueOf(entries.length / 3));
        for (int i = 0; i < entries.length / 3; i++)
            editor.putString("SAVE_RELATED_TITLE_" + i, entries[3 * i])
                    .putString("SAVE_RELATED_PACKAGE_" + i, entries[3 * i + 1])
                    .putString("SAVE_RELATED_IMG_" + i, entries[3 * i + 2]);
        editor.commit();
    }

    /**
     * Counts only the rows the RecyclerView has attached as children, which is what the user would
     * see.
     */
    private static List<String> rowTitles(Activity home) {
        RecyclerView list = home.findViewById(R.id.recyclerview2);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.textviewRelated)).getText().toString());
        return titles;
    }

    private static Intent openBook(Activity home) {
        return Host.tapAndGetStarted(() -> home.findViewById(R.id.btn_assest).performClick());
    }

    @Test
    public void launcherOpensHomeWithTheRelatedButtonAndList() throws Exception {
        // Flag "2" with one complete entry: the button shows the saved title and the list has one
        // row.
        storeRelated("2", "Book two", "com.example.two", IMAGE);
        Activity home = Host.startLauncher();

        assertTrue(home instanceof HomeActivity);
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_assest).getVisibility());
        Button related = home.findViewById(R.id.btn_raw);
        assertEquals(View.VISIBLE, related.getVisibility());
        assertEquals("Apps", related.getText().toString());
        assertEquals(List.of("Book two"), rowTitles(home));

        // Flag "0" hides the related button even though the entry is still saved.
        storeRelated("0", "Book two", "com.example.two", IMAGE);
        assertEquals(View.INVISIBLE, Host.startLauncher().findViewById(R.id.btn_raw).getVisibility());
    }

    @Test
    public void storedRelatedListSkipsIncompleteEntriesAndIsCappedByTheFlag() throws Exception {
        // The second triple has an empty image and must be skipped, which leaves three complete
        // rows; flag "2" caps the list at two, and containsAll accepts any two of them because the
        // test does not fix which.
        storeRelated("2", "One", "com.example.one", IMAGE, "No image", "com.example.x", "",
                "Two", "com.example.two", IMAGE, "Three", "com.example.three", IMAGE);
        List<String> titles = rowTitles(Host.startLauncher());
        assertEquals(2, titles.size());
        assertTrue(List.of("One", "Two", "Three").containsAll(titles));

        // Both entries are incomplete (empty title, then empty package), so the button stays
        // hidden. Entries 2 and 3 from the call above are still in the file, and the test relies
        // on the saved maximum of 2 keeping them out.
        storeRelated("3", "", "com.example.one", IMAGE, "No package", "", IMAGE);
        assertEquals(View.INVISIBLE, Host.startLauncher().findViewById(R.id.btn_raw).getVisibility());
    }

    @Test
    public void relatedRowOpensTheStoreAppElseTheStoreSite() throws Exception {
        storeRelated("1", "Book two", "com.example.two", IMAGE);
        Activity home = Host.startLauncher();
        RecyclerView list = home.findViewById(R.id.recyclerview2);
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());

        // checkActivities is still off, so the store intent is recorded even though nothing
        // resolves it.
        list.getChildAt(0).performClick();
        assertEquals(Uri.parse("market://details?id=com.example.two"),
                application.getNextStartedActivity().getData());

        Uri site = Uri.parse("https://play.google.com/store/apps/details?id=com.example.two");
        // With checks on, only the https intent resolves; starting the store intent now fails, and
        // the row must fall back to the store site.
        application.checkActivities(true);
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, site), new ResolveInfo());
        list.getChildAt(0).performClick();
        assertEquals(site, application.getNextStartedActivity().getData());
    }

    @Test
    public void startStoresTheBundledHighlights() throws Exception {
        Activity home = Host.startLauncher();
        SharedPreferences store = preferences(FolioReader.HIGHLIGHTS_FILE);
        // The highlights are stored off the main thread, so the test polls until both bundled
        // entries are there; each is keyed by its uuid, with its content as the value.
        Host.waitFor(() -> store.getAll().size() == 2);
        assertEquals("Thất bại là một cách học nhanh nhất.",
                store.getString("a81f4c2e-6b7d-4e0a-8c51-92d4f0b6e302", null));
    }

    @Test
    public void readButtonOpensTheBookAtTheBundledLocator() throws Exception {
        preferences(ADS_FILE).edit().putString(string(R.string.key_flag_interstitial_main_book), "00").commit();
        Activity home = Host.startLauncher();

        Intent reader = openBook(home);
        assertEquals(ReaderActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(string(R.string.asset_book), reader.getStringExtra(ReaderActivity.EXTRA_PATH));
        assertEquals("VERTICAL_AND_HORIZONTAL", reader.getStringExtra(ReaderActivity.EXTRA_ALLOWED_DIRECTION));
        // The locator is JSON with its slashes escaped, exactly as the extra carries it.
        assertEquals("{\"bookId\":\"loituduycuanguoithongminh\",\"href\":\"\\/OEBPS\\/Text\\/chapter01.xhtml\"}",
                reader.getStringExtra(ReaderActivity.EXTRA_READ_LOCATOR));

        // Opening the book also saves the allowed direction in the reader's config, and the second
        // open must pass the same value again.
        assertEquals(Config.AllowedDirection.VERTICAL_AND_HORIZONTAL,
                AppUtil.getSavedConfig(home).getAllowedDirection());
        assertEquals("VERTICAL_AND_HORIZONTAL",
                openBook(home).getStringExtra(ReaderActivity.EXTRA_ALLOWED_DIRECTION));
    }

    @Test
    public void closingTheReaderReachesHomeCallbacks() throws Exception {
        preferences(ADS_FILE).edit().putString(string(R.string.key_flag_interstitial_main_book), "00").commit();
        Intent book = openBook(Host.startLauncher());
        // Closing the reader built from the captured intent must make HomeActivity log two lines
        // under its tag: the saved locator, the same one that was passed in, and then the close,
        // in that order.
        Robolectric.buildActivity(ReaderActivity.class, book).setup().get().onBackPressed();

        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HomeActivity"))
            messages.add(item.msg);
        assertEquals(List.of("-> saveReadLocator -> " + book.getStringExtra(ReaderActivity.EXTRA_READ_LOCATOR),
                "-> onFolioReaderClosed"), messages);
    }
}
