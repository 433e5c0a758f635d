/* Stand-in for the EPUB reader library com.pririria, which no registry serves. */
package com.pririria.ui.base;

public interface OnSaveHighlight {
    void onFinished();
}
