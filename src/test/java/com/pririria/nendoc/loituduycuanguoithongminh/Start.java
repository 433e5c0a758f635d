/*
 * Runs the app headless under Robolectric and prints what the home screen shows. start() opens the
 * launcher twice through Host and then hands each home screen to show. show waits until the
 * bundled highlights are stored, then walks the view tree from the content root and prints each
 * visible button and related-app title. The second screen shows the values that the first start
 * saved.
 */
package com.pririria.nendoc.loituduycuanguoithongminh;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pririria.FolioReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start, not a test: the README's start command runs it, the test command does not.
 * Robolectric hosts the app: it opens the launcher activity twice, as a user starting the app
 * and starting it again once the remote settings are saved, and prints what the home screen
 * shows each time. The system property firebase.database names the remote settings file.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        show("First start", Host.startLauncher());
        show("Next start", Host.startLauncher());
    }

    private static void show(String title, Activity home) {
        // startLauncher only waits for the remote settings; stored highlights mark that the other
        // background work of the start is done too.
        Host.waitFor(() -> highlights(home) > 0);
        System.out.println(title + ":");
        print(home.findViewById(android.R.id.content));
        System.out.println("  highlights stored: " + highlights(home));
    }

    private static void print(View view) {
        // Returning here also skips every child of a hidden view.
        if (view.getVisibility() != View.VISIBLE)
            return;
        // Buttons are checked first because a Button is also a TextView; other text is printed
        // only when it is a related row's title.
        if (view instanceof Button)
            System.out.println("  button: " + ((Button) view).getText());
        else if (view instanceof TextView && view.getId() == R.id.textviewRelated)
            System.out.println("  related app: " + ((TextView) view).getText());
        // A RecyclerView creates its row views only on layout, so without a size it would have no
        // children to print.
        if (view instanceof RecyclerView)
            view.layout(0, 0, 1080, 1920);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }

    private static int highlights(Activity home) {
        return home.getSharedPreferences(FolioReader.HIGHLIGHTS_FILE, Context.MODE_PRIVATE)
                .getAll().size();
    }
}
