// Stand-in for Firebase Authentication (not served here): an in-process store of email and
// password accounts.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FirebaseAuth {

    /**
     * Needs no FirebaseApp, unlike Firebase, whose getInstance throws IllegalStateException when
     * none is initialized.
     */
    private static final FirebaseAuth instance = new FirebaseAuth();

    /** Accounts by lower-case email. */
    static final Map<String, FirebaseUser> users = new HashMap<String, FirebaseUser>();
    /**
     * Kept in memory only, so accounts and the signed-in user last only as long as the process,
     * unlike Firebase, which keeps them.
     */
    static final Map<String, String> passwords = new HashMap<String, String>();

    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        checkNotEmpty(email, password);
        synchronized (users) {
            FirebaseUser user = users.get(email.toLowerCase(Locale.ROOT));
            if (user == null) {
                return failed(new FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND",
                        "There is no user record corresponding to this identifier. The user may have been deleted."));
            }
            if (!password.equals(passwords.get(email.toLowerCase(Locale.ROOT)))) {
                return failed(new FirebaseAuthInvalidCredentialsException("ERROR_WRONG_PASSWORD",
                        "The password is invalid or the user does not have a password."));
            }
            return signedIn(user);
        }
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        checkNotEmpty(email, password);
        synchronized (users) {
            if (users.containsKey(email.toLowerCase(Locale.ROOT))) {
                return failed(new FirebaseAuthUserCollisionException("ERROR_EMAIL_ALREADY_IN_USE",
                        "The email address is already in use by another account."));
            }
            if (password.length() < 6) {
                return failed(new FirebaseAuthWeakPasswordException("ERROR_WEAK_PASSWORD",
                        "The given password is invalid. [ Password should be at least 6 characters ]"));
            }
            FirebaseUser user = new FirebaseUser(email);
            users.put(email.toLowerCase(Locale.ROOT), user);
            passwords.put(email.toLowerCase(Locale.ROOT), password);
            return signedIn(user);
        }
    }

    public void signOut() {
        currentUser = null;
    }

    private static void checkNotEmpty(String email, String password) {
        if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
    }

    private Task<AuthResult> signedIn(final FirebaseUser user) {
        currentUser = user;
        // The task is already complete when returned, where Firebase completes it after a server
        // reply.
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<AuthResult>();
        source.setResult(new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        });
        return source.getTask();
    }

    static <T> Task<T> failed(Exception e) {
        TaskCompletionSource<T> source = new TaskCompletionSource<T>();
        source.setException(e);
        return source.getTask();
    }
}
