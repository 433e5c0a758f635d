/*
 * Holds one highlight's uuid and content and hands them out only through the two HighLight
 * getters, since the class has no setters and no constructor that takes values.
 */
package com.pririria.nendoc.loituduycuanguoithongminh;

import com.pririria.model.HighLight;

/**
 * A highlight of the book as assets/highlights/highlights_data.json holds it. Jackson fills the
 * fields through the names of their getters ("uuid", "content").
 */
public class HighlightData implements HighLight {

    private String uuid;
    private String content;

    @Override
    public String getUUID() {
        return uuid;
    }

    @Override
    public String getContent() {
        return content;
    }
}
