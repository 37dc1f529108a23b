// Stand-in for Firebase Cloud Messaging. The served library only starts inside a FirebaseApp set
// up with a real Firebase project's settings, which this project doesn't have. Here each
// installation (one process, like the in-memory backend) gets its own random push token.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {

    private static final FirebaseMessaging instance = new FirebaseMessaging();

    private final String token = UUID.randomUUID().toString();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public Task<String> getToken() {
        return Tasks.forResult(token);
    }
}
