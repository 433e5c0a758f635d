/*
 * Stand-in for the EPUB reader library com.pririria, which no registry serves: the reader
 * screen shows the book's path and renders nothing. Back closes it, handing its read locator
 * to the ReadLocatorListener and then telling the OnClosedListener.
 */
package com.pririria;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.pririria.model.locators.ReadLocator;

public class ReaderActivity extends Activity {

    public static final String EXTRA_PATH = "com.pririria.PATH";
    public static final String EXTRA_ALLOWED_DIRECTION = "com.pririria.ALLOWED_DIRECTION";
    public static final String EXTRA_READ_LOCATOR = "com.pririria.READ_LOCATOR";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView path = new TextView(this);
        path.setText(getIntent().getStringExtra(EXTRA_PATH));
        setContentView(path);
    }

    @Override
    public void onBackPressed() {
        FolioReader folioReader = FolioReader.get();
        ReadLocator readLocator = ReadLocator.fromJson(getIntent().getStringExtra(EXTRA_READ_LOCATOR));
        if (folioReader.readLocatorListener != null && readLocator != null)
            folioReader.readLocatorListener.saveReadLocator(readLocator);
        if (folioReader.onClosedListener != null)
            folioReader.onClosedListener.onFolioReaderClosed();
        super.onBackPressed();
    }
}
