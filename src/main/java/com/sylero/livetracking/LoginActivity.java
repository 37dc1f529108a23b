package com.sylero.livetracking;

import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessaging;

import app.base.BaseActivity;
import app.wellevia.ContactsPermissionListener;
import app.wellevia.EmailSignInListener;

import java.util.ArrayList;
import helpers.AppHelper;
import helpers.Prefs;

/**
 * Sign-in screen. A failed sign-in registers the same email and password (see
 * EmailSignInListener); either way a success opens the map.
 */
public class LoginActivity extends BaseActivity {

    /**
     * The signed-in user, read by every screen for its id. Set here, by the splash screen and by
     * EmailSignInListener; cleared on logout.
     */
    public static FirebaseUser currentUser;

    public FirebaseAuth auth;
    public DatabaseReference database;

    public AutoCompleteTextView emailView;
    public EditText passwordView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before setTitle and setContentView, so the title and layout use the saved
        // locale.
        if (Prefs.with(context).contains("locale")) {
            AppHelper.applyLocale(context, Prefs.with(context).getString("locale", ""));
        }
        setTitle(getResources().getString(R.string.login_title));
        setContentView(R.layout.activity_login);

        auth = FirebaseAuth.getInstance();
        database = FirebaseDatabase.getInstance().getReference();
        // The push token that profile, circle and code saves store; logout clears it with every
        // preference, so each sign-in fetches it anew.
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(new OnSuccessListener<String>() {
            @Override
            public void onSuccess(String token) {
                Prefs.with(context).putString("token", token);
            }
        });

        emailView = findViewById(R.id.et_login_email);
        passwordView = findViewById(R.id.et_login_password);

        // Asks for the contacts permission (request code 0); the answer arrives in
        // onRequestPermissionsResult.
        Button suggestEmails = findViewById(R.id.btn_login_suggest_emails);
        suggestEmails.setOnClickListener(new ContactsPermissionListener(this));

        Button signIn = findViewById(R.id.btn_login_sign_in);
        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptSignIn();
            }
        });
    }

    /**
     * Refuses an empty or malformed email and an empty password on their fields; nothing is sent
     * then.
     */
    public void attemptSignIn() {
        // Old errors go first, so a field fixed since the last try loses its mark.
        emailView.setError(null);
        passwordView.setError(null);

        // Only the email is trimmed: spaces typed in a password are part of it.
        String email = emailView.getText().toString().trim();
        String password = passwordView.getText().toString();

        // Checks run in field order and stop at the first failure, so only one field shows an
        // error.
        if (TextUtils.isEmpty(email)) {
            emailView.setError(getResources().getString(R.string.login_error_field_required));
            emailView.requestFocus();
            return;
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailView.setError(getResources().getString(R.string.login_error_invalid_email));
            emailView.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            passwordView.setError(getResources().getString(R.string.login_error_field_required));
            passwordView.requestFocus();
            return;
        }

        // The trimmed email is what is sent and, on failure, registered.
        new SignInTask(this, email, password).signIn();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults is empty when the request is interrupted; a denial leaves the field without
        // suggestions.
        if (requestCode == 0 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadDeviceEmails();
        }
    }

    /**
     * Offers the email addresses stored on the device as completions of the email field.
     */
    public void loadDeviceEmails() {
        ArrayList<String> emails = new ArrayList<>();
        // The projection holds only the address column, which is why getString(0) reads it.
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Email.ADDRESS}, null, null, null);
        // The query gives null when no contacts provider answers.
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String address = cursor.getString(0);
                    // An address stored on several contacts is offered once; null addresses are
                    // skipped.
                    if (address != null && !emails.contains(address)) {
                        emails.add(address);
                    }
                }
            } finally {
                // Closed in finally so the cursor is released even if reading fails.
                cursor.close();
            }
        }
        // Set even for an empty list, replacing any earlier suggestions.
        emailView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_dropdown_item_1line, emails));
    }

    /**
     * One sign-in attempt; EmailSignInListener reads the activity and the credentials from it.
     */
    public static class SignInTask {
        public final LoginActivity loginActivity;
        public final String email;
        public final String password;

        public SignInTask(LoginActivity loginActivity, String email, String password) {
            this.loginActivity = loginActivity;
            this.email = email;
            this.password = password;
        }

        public void signIn() {
            // Tied to the activity: the listener is removed when the activity stops, so a result
            // arriving after that is not delivered.
            loginActivity.auth.signInWithEmailAndPassword(email, password)
                    .addOnCompleteListener(loginActivity, new EmailSignInListener(this));
        }
    }
}
