/*
 * Replacement for the Firebase Realtime Database client, which no registry serves: a reference
 * to the root of the JSON file that FirebaseDatabase names.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class DatabaseReference {

    private final String file;
    private final Set<ValueEventListener> listeners = new HashSet<>();

    DatabaseReference(String file) {
        this.file = file;
    }

    /**
     * Reads and parses the file off the main thread, then hands the root snapshot to
     * onDataChange on the main thread, or to onCancelled when the file can't be read or parsed.
     * The file is not watched: the listener hears of it once, unless it is removed first.
     */
    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        listeners.add(listener);
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // Unlike this one-time read, Firebase calls onDataChange again on every later change until
        // the listener is removed.
        new Thread() {
            public void run() {
                try {
                    final Object root = file == null ? null
                            : new ObjectMapper().readValue(new File(file), Object.class);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listeners.contains(listener))
                                listener.onDataChange(new DataSnapshot(root));
                        }
                    });
                } catch (final IOException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listeners.contains(listener))
                                listener.onCancelled(new DatabaseError(DatabaseError.UNREADABLE,
                                        file + ": " + e.getMessage()));
                        }
                    });
                }
            }
        }.start();
        return listener;
    }

    /** The listener hears nothing more from this reference. */
    public void removeEventListener(ValueEventListener listener) {
        listeners.remove(listener);
    }
}
