/* Stand-in for the EPUB reader library com.pririria, which no registry serves. */
package com.pririria.util;

import com.pririria.model.locators.ReadLocator;

public interface ReadLocatorListener {
    void saveReadLocator(ReadLocator readLocator);
}
