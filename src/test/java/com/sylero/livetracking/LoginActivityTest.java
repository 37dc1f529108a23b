/*
 * Tests the login screen: a new email signs up, an existing email checks its password, empty or
 * malformed input is refused, the contacts permission leads to email suggestions, and a saved
 * language applies to the screen. Each test starts from a reset backend and a freshly built
 * activity. The signIn helper fills both fields, clicks sign-in and idles the looper, so auth and
 * database callbacks finish before the assertions run. Success shows as the map screen being the
 * next started activity, the login screen finishing, the user's email stored in the database and
 * the login preferences set.
 */
package com.sylero.livetracking;

import static com.sylero.livetracking.Backend.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import helpers.Prefs;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity activity;

    @Before
    public void setUp() {
        Backend.reset();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void signIn(String email, String password) {
        activity.emailView.setText(email);
        activity.passwordView.setText(password);
        activity.findViewById(R.id.btn_login_sign_in).performClick();
        Backend.idle();
    }

    @Test
    public void newEmailSignsUpAndOpensMap() {
        // nanoTime keeps the email unique, so it never matches an account already in the shared
        // auth.
        String email = "new." + System.nanoTime() + "@example.com";
        signIn(email, "secret1");

        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        assertEquals(uid, LoginActivity.currentUser.getUid());
        assertEquals(WelleViaActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals(email, read("Users/" + uid + "/email"));
        assertTrue(Prefs.with(activity).getBoolean("loggedIn", false));
        assertEquals(uid, Prefs.with(activity).getString("uid"));
    }

    @Test
    public void existingAccountWrongPasswordStaysRightPasswordOpensMap() {
        String email = "old." + System.nanoTime() + "@example.com";
        // The account is created straight through auth and then signed out, so the screen starts
        // with no signed-in user.
        String uid = FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret1").getResult().getUser().getUid();
        FirebaseAuth.getInstance().signOut();

        signIn(email, "wrong-password");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        // A failed attempt leaves no current user and never writes the loggedIn preference.
        assertNull(LoginActivity.currentUser);
        assertFalse(Prefs.with(activity).contains("loggedIn"));

        signIn(email, "secret1");
        assertEquals(uid, LoginActivity.currentUser.getUid());
        assertEquals(WelleViaActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(email, read("Users/" + uid + "/email"));
    }

    @Test
    public void emptyOrInvalidFieldsAreRefusedAndNothingIsSent() {
        // Each call fails on its first bad field; once the email is valid its error is cleared and
        // the password error is set instead.
        signIn("", "secret1");
        assertNotNull(activity.emailView.getError());
        signIn("not-an-email", "secret1");
        assertEquals(activity.getString(R.string.login_error_invalid_email), activity.emailView.getError().toString());
        signIn("ok." + System.nanoTime() + "@example.com", "");
        assertNull(activity.emailView.getError());
        assertNotNull(activity.passwordView.getError());

        // None of the three attempts reached auth or left the screen.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Answers every contacts query with four emails, including a null and a repeated address; the
     * expected count of 2 below shows that neither the null nor the repeat is offered.
     */
    public static class Contacts extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Each row holds a single value, so this only fits a query that asks for one column.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String email : new String[]{"ann@example.com", null, "bob@example.com", "ann@example.com"}) {
                cursor.addRow(new Object[]{email});
            }
            return cursor;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void contactsPermissionOnceGrantedOffersDeviceEmails() {
        // Registers the provider under the contacts authority, so the screen's contacts lookups
        // reach it.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        activity.findViewById(R.id.btn_login_suggest_emails).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The screen asks with request code 0, which the calls below pass back.
        assertEquals(0, request.requestCode);
        assertEquals(Manifest.permission.READ_CONTACTS, request.requestedPermissions[0]);

        // A denial leaves the email field with no suggestions adapter.
        activity.onRequestPermissionsResult(0, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(activity.emailView.getAdapter());

        activity.onRequestPermissionsResult(0, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(2, activity.emailView.getAdapter().getCount());
    }

    @Test
    public void savedLanguageAppliesToTheScreen() {
        // The language is saved before a new activity is built, and that new screen uses it.
        Prefs.with(activity).putString("locale", "tr");
        LoginActivity turkish = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("tr", turkish.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
