// Stand-in for Firebase Cloud Functions (not served here): one named function, run in-process.
package com.google.firebase.functions;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.json.JSONArray;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpsCallableReference {

    private static final SecureRandom random = new SecureRandom();

    private final String name;

    HttpsCallableReference(String name) {
        this.name = name;
    }

    /**
     * The two known functions run in this process against the in-memory tree instead of on a
     * server; any other name fails with NOT_FOUND, and data that is not a Map fails with
     * INVALID_ARGUMENT.
     */
    public Task<HttpsCallableResult> call(Object data) {
        TaskCompletionSource<HttpsCallableResult> result = new TaskCompletionSource<HttpsCallableResult>();
        if (!name.equals("generateCode") && !name.equals("sendCustomNotification")) {
            result.setException(new FirebaseFunctionsException("NOT_FOUND", FirebaseFunctionsException.Code.NOT_FOUND));
        } else if (!(data instanceof Map)) {
            result.setException(new FirebaseFunctionsException("INVALID_ARGUMENT", FirebaseFunctionsException.Code.INVALID_ARGUMENT));
        } else if (name.equals("generateCode")) {
            generateCode((Map<?, ?>) data, result);
        } else {
            sendCustomNotification((Map<?, ?>) data, result);
        }
        return result.getTask();
    }

    /** Stores codes/<CODE> = {createdAt, generatedBy, circleID} under a new six-letter code. */
    private static void generateCode(final Map<?, ?> data, final TaskCompletionSource<HttpsCallableResult> result) {
        final DatabaseReference codes = FirebaseDatabase.getInstance().getReference("codes");
        codes.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                Map<?, ?> used = snapshot.getValue() instanceof Map ? (Map<?, ?>) snapshot.getValue() : new HashMap<String, Object>();
                String code;
                do {
                    StringBuilder letters = new StringBuilder();
                    for (int i = 0; i < 6; i++) {
                        letters.append((char) ('A' + random.nextInt(26)));
                    }
                    code = letters.toString();
                } while (used.containsKey(code));
                Map<String, Object> entry = new HashMap<String, Object>();
                entry.put("createdAt", System.currentTimeMillis());
                entry.put("generatedBy", data.get("userID"));
                entry.put("circleID", data.get("circleID"));
                codes.child(code).setValue(entry);
                // Unlike a call to a server, the code is written and the task completed on the
                // main looper, once the read of codes is answered.
                result.setResult(new HttpsCallableResult(code));
            }

            @Override
            public void onCancelled(DatabaseError error) {
                result.setException(new FirebaseFunctionsException(error.getMessage(), FirebaseFunctionsException.Code.INTERNAL));
            }
        });
    }

    /** Push messages can't leave this machine, so each one is recorded in sentNotifications. */
    private static void sendCustomNotification(Map<?, ?> data, TaskCompletionSource<HttpsCallableResult> result) {
        Object given = data.get("pushToken");
        List<Object> items = new ArrayList<Object>();
        if (given instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) given).length(); i++) {
                items.add(((JSONArray) given).opt(i));
            }
        } else if (given instanceof Collection) {
            items.addAll((Collection<?>) given);
        }
        List<String> tokens = new ArrayList<String>();
        for (Object token : items) {
            // Members without a push token are skipped.
            if (token instanceof String && !((String) token).isEmpty()) {
                tokens.add((String) token);
            }
        }
        if (!tokens.isEmpty()) {
            Map<String, Object> notification = new HashMap<String, Object>();
            notification.put("title", data.get("title"));
            notification.put("content", data.get("content"));
            notification.put("tokens", tokens);
            // No message reaches any device: the notification is only appended to
            // sentNotifications.
            FirebaseFunctions.sentNotifications.add(notification);
        }
        result.setResult(new HttpsCallableResult("Sent"));
    }
}
