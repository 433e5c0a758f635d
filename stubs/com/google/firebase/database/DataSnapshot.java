/*
 * Replacement for the Firebase Realtime Database client, which no registry serves: a node of
 * the parsed JSON document. A JSON array's children are keyed by their index, as in Firebase.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /** The child node of that name; its value is null when there is none. */
    public DataSnapshot child(String path) {
        // Takes path as one key; Firebase follows slash-separated paths like "a/b".
        return new DataSnapshot(children().get(path));
    }

    /** Null for a missing node; the string, number or boolean of a leaf; a map of an inner node. */
    public Object getValue() {
        // An array gives a map keyed by index; Firebase gives a List.
        return value instanceof List ? children() : value;
    }

    public long getChildrenCount() {
        return children().size();
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        for (Object child : children().values())
            children.add(new DataSnapshot(child));
        return children;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> children() {
        if (value instanceof Map)
            return (Map<String, Object>) value;
        if (!(value instanceof List))
            return Collections.emptyMap();
        Map<String, Object> children = new LinkedHashMap<>();
        List<Object> list = (List<Object>) value;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) != null)
                children.put(String.valueOf(i), list.get(i));
        }
        return children;
    }
}
