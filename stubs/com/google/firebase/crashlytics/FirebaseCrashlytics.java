// Stand-in for Firebase Crashlytics. The served library only starts inside a FirebaseApp set up
// with a real Firebase project (google_app_id, API key), which this project doesn't have, and its
// dependency tree is many AARs typed as jars; so recorded exceptions go to the log instead.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public void recordException(Throwable throwable) {
        Log.e("FirebaseCrashlytics", "Recorded exception", throwable);
    }
}
