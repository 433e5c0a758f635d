/*
 * Replacement for the Firebase Realtime Database client, which no registry serves: why a
 * listener was cancelled.
 */
package com.google.firebase.database;

public class DatabaseError {

    /** The database file could not be read or parsed. */
    public static final int UNREADABLE = -1;

    private final int code;
    private final String message;

    DatabaseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
