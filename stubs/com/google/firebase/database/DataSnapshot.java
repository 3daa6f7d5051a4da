/*
 * Stand-in for Firebase's DataSnapshot: a key and the value read under it.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    public DataSnapshot child(String childKey) {
        return new DataSnapshot(childKey, value instanceof Map ? ((Map<?, ?>) value).get(childKey) : null);
    }

    /** The children in key order; none for a value that is not an object. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Object childKey : ((Map<?, ?>) value).keySet()) {
                children.add(child((String) childKey));
            }
        }
        return children;
    }
}
