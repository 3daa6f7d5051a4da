/*
 * Stand-in for Firebase's DatabaseReference: a path into the tree that FirebaseDatabase holds.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String key) {
        List<String> childPath = new ArrayList<>(path);
        childPath.add(key);
        return new DatabaseReference(database, childPath);
    }

    /** Answered once, later, on the main thread, with the data as it is then. */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String key = path.isEmpty() ? null : path.get(path.size() - 1);
                listener.onDataChange(new DataSnapshot(key, database.get(path)));
            }
        });
    }

    /** Stores the value at this path, making its parents; null removes it. */
    public void setValue(Object value) {
        database.set(path, value);
    }
}
