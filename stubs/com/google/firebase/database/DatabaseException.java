// Stand-in for Firebase Realtime Database (not served here): a value that can't be converted.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {

    public DatabaseException(String message) {
        super(message);
    }
}
