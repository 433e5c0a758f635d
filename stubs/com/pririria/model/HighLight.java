/*
 * Stand-in for the EPUB reader library com.pririria, which no registry serves: a highlight, of
 * which the stand-in stores the text under the UUID.
 */
package com.pririria.model;

public interface HighLight {

    enum HighLightAction {
        NEW, DELETE, MODIFY
    }

    String getUUID();

    String getContent();
}
