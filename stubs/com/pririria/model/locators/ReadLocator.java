/*
 * Stand-in for the EPUB reader library com.pririria, which no registry serves: a reading
 * position, the book and the document within it, as JSON {"bookId": ..., "href": ...}.
 */
package com.pririria.model.locators;

import org.json.JSONException;
import org.json.JSONObject;

public class ReadLocator {

    private final String bookId;
    private final String href;

    public ReadLocator(String bookId, String href) {
        this.bookId = bookId;
        this.href = href;
    }

    /** Returns null for text that isn't a locator. */
    public static ReadLocator fromJson(String json) {
        if (json == null)
            return null;
        try {
            JSONObject object = new JSONObject(json);
            return new ReadLocator(object.getString("bookId"), object.getString("href"));
        } catch (JSONException e) {
            return null;
        }
    }

    public String toJson() {
        try {
            return new JSONObject().put("bookId", bookId).put("href", href).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
