// Stand-in for Firebase Realtime Database (not served here): an in-memory tree shared by the
// whole process.
package com.google.firebase.database;

public class FirebaseDatabase {

    private static final FirebaseDatabase instance = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(Query.NO_PATH);
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }
}
