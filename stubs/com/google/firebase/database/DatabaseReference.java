// Stand-in for Firebase Realtime Database (not served here): a location in the in-memory tree.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DatabaseReference extends Query {

    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom random = new SecureRandom();
    private static long lastPushTime;
    private static final int[] lastRandom = new int[12];

    DatabaseReference(List<String> path) {
        super(path, null, 0);
    }

    /**
     * Unlike the Firebase client, which throws a DatabaseException for keys holding ".", "#", "$",
     * "[" or "]", this stub accepts any characters in a key.
     */
    public DatabaseReference child(String path) {
        List<String> childPath = new ArrayList<String>(this.path);
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                childPath.add(key);
            }
        }
        return new DatabaseReference(Collections.unmodifiableList(childPath));
    }

    /** A child with a new 20-character key: 8 of time, 12 random, so keys sort by creation. */
    public DatabaseReference push() {
        StringBuilder key = new StringBuilder();
        synchronized (lastRandom) {
            long now = System.currentTimeMillis();
            if (now == lastPushTime) {
                // Same millisecond: count the random part up by one so the order still holds.
                int i = lastRandom.length - 1;
                while (i >= 0 && lastRandom[i] == 63) {
                    lastRandom[i--] = 0;
                }
                if (i >= 0) {
                    lastRandom[i]++;
                }
            } else {
                for (int i = 0; i < lastRandom.length; i++) {
                    lastRandom[i] = random.nextInt(64);
                }
                lastPushTime = now;
            }
            for (int i = 7; i >= 0; i--) {
                key.append(PUSH_CHARS.charAt((int) (now >>> (6 * i)) & 63));
            }
            for (int r : lastRandom) {
                key.append(PUSH_CHARS.charAt(r));
            }
        }
        return child(key.toString());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /**
     * The write lands in the tree and the task is already complete when this returns, while the
     * real client completes the task only once the server acknowledges the write.
     */
    public Task<Void> setValue(Object value) {
        Tree.write(path, value);
        TaskCompletionSource<Void> source = new TaskCompletionSource<Void>();
        source.setResult(null);
        return source.getTask();
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }
}
