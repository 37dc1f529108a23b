package com.sylero.livetracking;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.functions.FirebaseFunctions;

import org.robolectric.RuntimeEnvironment;

/**
 * Test helpers: the stand-in backend is shared by the whole run, so each test starts from an
 * empty one and signs in a new account of its own.
 */
public final class Backend {
    private static int accounts = 0;

    public static void reset() {
        FirebaseDatabase.getInstance().getReference().removeValue();
        FirebaseFunctions.sentNotifications.clear();
        FirebaseAuth.getInstance().signOut();
        LoginActivity.currentUser = null;
        GeocoderFeed.addresses.clear();
        idle();
    }

    /** Signs up and signs in a new account, leaving the state sign-in leaves. */
    public static FirebaseUser signIn() {
        String email = "user" + (++accounts) + "." + System.nanoTime() + "@example.com";
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret1");
        idle();
        LoginActivity.currentUser = FirebaseAuth.getInstance().getCurrentUser();
        f.a.a.a.f(RuntimeEnvironment.getApplication()).h("loggedIn", true);
        f.a.a.a.f(RuntimeEnvironment.getApplication()).g("uid", LoginActivity.currentUser.getUid());
        return LoginActivity.currentUser;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
