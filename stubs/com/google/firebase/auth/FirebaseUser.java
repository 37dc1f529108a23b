// Stand-in for Firebase Authentication (not served here): a signed-up account.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.security.SecureRandom;
import java.util.Locale;

public class FirebaseUser {

    private static final String ID_CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom random = new SecureRandom();

    private final String uid;
    private String email;

    FirebaseUser(String email) {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 28; i++) {
            id.append(ID_CHARS.charAt(random.nextInt(ID_CHARS.length())));
        }
        this.uid = id.toString();
        this.email = email;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    /** Moves the account to the new email unless another account already has it. */
    public Task<Void> updateEmail(String email) {
        if (email == null || email.isEmpty()) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        // Never asks for a recent sign-in, unlike Firebase, which can fail this with
        // FirebaseAuthRecentLoginRequiredException.
        synchronized (FirebaseAuth.users) {
            String newKey = email.toLowerCase(Locale.ROOT);
            FirebaseUser owner = FirebaseAuth.users.get(newKey);
            if (owner != null && owner != this) {
                return FirebaseAuth.failed(new FirebaseAuthUserCollisionException("ERROR_EMAIL_ALREADY_IN_USE",
                        "The email address is already in use by another account."));
            }
            String oldKey = this.email.toLowerCase(Locale.ROOT);
            FirebaseAuth.passwords.put(newKey, FirebaseAuth.passwords.remove(oldKey));
            FirebaseAuth.users.remove(oldKey);
            FirebaseAuth.users.put(newKey, this);
            this.email = email;
        }
        TaskCompletionSource<Void> source = new TaskCompletionSource<Void>();
        source.setResult(null);
        return source.getTask();
    }
}
