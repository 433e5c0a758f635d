/*
 * Stand-in for the EPUB reader library com.pririria, which no registry serves: it renders no
 * book. openBook starts ReaderActivity, which shows the path; highlights are kept in
 * preferences, keyed by their UUID.
 */
package com.pririria;

import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.pririria.model.HighLight;
import com.pririria.model.locators.ReadLocator;
import com.pririria.ui.base.OnSaveHighlight;
import com.pririria.util.AppUtil;
import com.pririria.util.OnHighlightListener;
import com.pririria.util.ReadLocatorListener;

import java.util.List;

public class FolioReader {

    /** Preferences file of the highlight store: UUID to the highlighted text. */
    public static final String HIGHLIGHTS_FILE = "folioreader_highlights";

    private static FolioReader singleton;

    OnHighlightListener onHighlightListener;
    ReadLocatorListener readLocatorListener;
    OnClosedListener onClosedListener;
    private ReadLocator readLocator;
    private Config config;

    public interface OnClosedListener {
        void onFolioReaderClosed();
    }

    public static synchronized FolioReader get() {
        if (singleton == null)
            singleton = new FolioReader();
        return singleton;
    }

    public static synchronized void clear() {
        singleton = null;
    }

    public FolioReader setOnHighlightListener(OnHighlightListener onHighlightListener) {
        this.onHighlightListener = onHighlightListener;
        return this;
    }

    public FolioReader setReadLocatorListener(ReadLocatorListener readLocatorListener) {
        this.readLocatorListener = readLocatorListener;
        return this;
    }

    public FolioReader setOnClosedListener(OnClosedListener onClosedListener) {
        this.onClosedListener = onClosedListener;
        return this;
    }

    public void setReadLocator(ReadLocator readLocator) {
        this.readLocator = readLocator;
    }

    /** Takes config, or the saved one when overrideConfig is false and one is saved. */
    public FolioReader setConfig(Config config, boolean overrideConfig) {
        Config saved = overrideConfig ? null : AppUtil.getSavedConfig(context());
        this.config = saved == null ? config : saved;
        return this;
    }

    /** Saves the config and starts the reader screen with the path and the read locator. */
    public void openBook(String path) {
        Context context = context();
        if (config == null)
            config = new Config();
        AppUtil.saveConfig(context, config);
        Intent intent = new Intent(context, ReaderActivity.class)
                .putExtra(ReaderActivity.EXTRA_PATH, path)
                .putExtra(ReaderActivity.EXTRA_ALLOWED_DIRECTION, config.getAllowedDirection().name())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (readLocator != null)
            intent.putExtra(ReaderActivity.EXTRA_READ_LOCATOR, readLocator.toJson());
        context.startActivity(intent);
    }

    /** Stores each highlight under its UUID, so that a second import keeps one copy. */
    public void saveReceivedHighLights(List<? extends HighLight> highLights,
                                       OnSaveHighlight onSaveHighlight) {
        SharedPreferences.Editor editor = context()
                .getSharedPreferences(HIGHLIGHTS_FILE, Context.MODE_PRIVATE).edit();
        for (HighLight highLight : highLights)
            editor.putString(highLight.getUUID(), highLight.getContent());
        editor.commit();
        onSaveHighlight.onFinished();
    }

    /** get() is handed no Context: the reader works in the running application's. */
    private static Context context() {
        return ActivityThread.currentApplication();
    }
}
