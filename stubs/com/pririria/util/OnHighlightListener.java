/* Stand-in for the EPUB reader library com.pririria, which no registry serves. */
package com.pririria.util;

import com.pririria.model.HighLight;

public interface OnHighlightListener {
    void onHighlight(HighLight highlight, HighLight.HighLightAction type);
}
