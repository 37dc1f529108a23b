package com.sylero.livetracking;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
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

    public static void put(String path, Object value) {
        FirebaseDatabase.getInstance().getReference(path).setValue(value);
    }

    /** The stored value: null, a leaf, or a Map of children. */
    public static Object read(String path) {
        return read(FirebaseDatabase.getInstance().getReference(path));
    }

    public static Object read(DatabaseReference ref) {
        final Object[] value = new Object[1];
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot snapshot) { value[0] = snapshot.getValue(); }
            public void onCancelled(DatabaseError error) { }
        });
        idle();
        return value[0];
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
