package com.sylero.livetracking;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.functions.FirebaseFunctions;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import helpers.Prefs;

/**
 * Test helpers: the stand-in backend is shared by the whole run, so each test starts from an
 * empty one and signs in a new account of its own.
 */
public final class Backend {
    /**
     * Counts accounts over the whole run. Together with nanoTime it makes every email new, so each
     * call signs up instead of signing in.
     */
    private static int accounts = 0;

    public static void reset() {
        FirebaseDatabase.getInstance().getReference().removeValue();
        FirebaseFunctions.sentNotifications.clear();
        FirebaseAuth.getInstance().signOut();
        LoginActivity.currentUser = null;
        GeocoderFeed.addresses.clear();
        // Runs the callbacks queued by the calls above, so the next test sees the emptied state.
        idle();
    }

    /** Signs up and signs in a new account, leaving the state sign-in leaves. */
    public static FirebaseUser signIn() {
        String email = "user" + (++accounts) + "." + System.nanoTime() + "@example.com";
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret1");
        // The account exists, and the user is signed in, only after the main looper runs the
        // completion.
        idle();
        LoginActivity.currentUser = FirebaseAuth.getInstance().getCurrentUser();
        // Writes the same preferences a real sign-in writes and LoginActivityTest checks: loggedIn
        // and uid.
        Prefs.with(RuntimeEnvironment.getApplication()).putBoolean("loggedIn", true);
        Prefs.with(RuntimeEnvironment.getApplication()).putString("uid", LoginActivity.currentUser.getUid());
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
        // A one-element array, because the anonymous listener can only capture effectively final
        // locals.
        final Object[] value = new Object[1];
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot snapshot) { value[0] = snapshot.getValue(); }
            public void onCancelled(DatabaseError error) { }
        });
        // The value is filled in only when the main looper delivers the event. A cancelled read
        // leaves it null.
        idle();
        return value[0];
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Through the screens: signs in (a new email signs up) and saves the profile under name. */
    public static void signInThroughScreens(String email, String name) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idle();
        login.emailView.setText(email);
        login.passwordView.setText("secret1");
        // An email with no account signs up here; a known one signs in.
        login.findViewById(R.id.btn_login_sign_in).performClick();
        idle();
        WelleViaProfileActivity profile = Robolectric.buildActivity(WelleViaProfileActivity.class).setup().get();
        idle();
        profile.nameInput.setText(name);
        shadowOf(profile).clickMenuItem(R.id.action_save);
        idle();
    }

    public static void logOutThroughMenu() {
        ListView menu = Robolectric.buildActivity(WelleViaMenuActivity.class).setup().get().findViewById(R.id.lv_family_tracker_menu);
        // Position and id 12 are relied on as the log-out row; a change in the menu order breaks
        // this helper.
        menu.performItemClick(null, 12, 12);
        idle();
    }

    /**
     * Through the screens: Ann signs up, creates the circle "Home" and its invite code; then each
     * name signs up and joins with that code. Everyone logs out; gives Ann's email.
     */
    public static String circleJoinedByCode(String... joiners) {
        String creator = "ann." + System.nanoTime() + "@example.com";
        signInThroughScreens(creator, "Ann");
        Robolectric.buildActivity(CirclesActivity.class).setup().get().findViewById(R.id.btn_circles_add).performClick();
        idle();
        // The latest dialog is the one the Add button just opened.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.et_dialog_circle_save_input)).setText("Home");
        dialog.findViewById(R.id.btn_dialog_circle_save_submit).performClick();
        idle();
        WelleViaCodeGenerateActivity generate = Robolectric.buildActivity(WelleViaCodeGenerateActivity.class).setup().get();
        idle();
        // The code must be read before logging out; each joiner enters it on their own account.
        String code = ((TextView) generate.findViewById(R.id.tv_family_tracker_code_generate_output)).getText().toString();
        logOutThroughMenu();
        for (String name : joiners) {
            signInThroughScreens("joiner." + System.nanoTime() + "@example.com", name);
            WelleViaCodeUseActivity use = Robolectric.buildActivity(WelleViaCodeUseActivity.class).setup().get();
            ((EditText) use.findViewById(R.id.tv_family_tracker_code_use_input)).setText(code);
            use.findViewById(R.id.btn_family_tracker_code_use_submit).performClick();
            idle();
            logOutThroughMenu();
        }
        return creator;
    }
}
