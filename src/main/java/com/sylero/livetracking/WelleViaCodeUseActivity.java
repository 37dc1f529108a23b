/*
 * Lets the user type a six-character invite code and checks it against the "codes" node of the
 * Realtime Database. Both the submit button and the keyboard's send action upper-case the input
 * into code and pass it to submitCode. submitCode either starts a single read at codes/<code>,
 * handled by CodeValidationListener, or rejects the input with a toast. onResume, after half a
 * second, either focuses the title for accessibility users or shows a forced keyboard on the
 * input. onPause hides the keyboard.
 */
package com.sylero.livetracking;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.wellevia.CodeValidationListener;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import helpers.AppHelper;
import helpers.Prefs;


@SuppressWarnings("deprecation")
public class WelleViaCodeUseActivity extends AppCompatActivity {

    public final String tag = getClass().getSimpleName();

    public final Context context = this;

    /**
     * The last submitted code, already upper-cased; it is "" until the first submit.
     */
    public String code = "";

    public DatabaseReference database;

    public ProgressDialog progressDialog = null;

    public EditText codeInput;

    public TextView titleText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Prefs.with( context ).contains( "locale" ))
            AppHelper.applyLocale( context, Prefs.with( context ).getString( "locale", "" ) );

        setTitle(this.getResources().getString(R.string.groups_code_use_title));
        setContentView(R.layout.activity_family_tracker_code_use);

        database = FirebaseDatabase.getInstance().getReference();

        // Created here but not shown; only the submit button shows it, and submitCode or
        // dismissProgress closes it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        codeInput = findViewById(R.id.tv_family_tracker_code_use_input);

        Button submitButton = findViewById(R.id.btn_family_tracker_code_use_submit);

        titleText = findViewById(R.id.tv_family_tracker_code_use_title);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Upper-casing makes "ab12cd" and "AB12CD" look up the same key, codes/AB12CD.
                code = codeInput.getText().toString().toUpperCase();
                // Repeated taps while loading keep the existing message, but show is called either
                // way.
                if (!progressDialog.isShowing())
                    progressDialog.setMessage(getResources().getString(R.string.loading));
                progressDialog.show();
                submitCode(WelleViaCodeUseActivity.this, code);
            }
        });

        codeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only IME_ACTION_SEND submits, and this path does not show the dialog first.
                // Returning false lets the default editor handling run as well.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    code = codeInput.getText().toString().toUpperCase();
                    submitCode(WelleViaCodeUseActivity.this, code);
                }
                return false;
            }
        });
    }

    /**
     * Only a length of exactly 6 reaches the database. Input is not trimmed, so "ABC123 " (7
     * characters) or "ABC12" (5 characters) fails. A failed check closes the dialog if it is
     * showing and shows a toast.
     */
    public static void submitCode(WelleViaCodeUseActivity activity, String code) {
        if (code != null && code.length() == 6) {
            activity.database.child("codes")
                    .child(code)
                    .addListenerForSingleValueEvent(new CodeValidationListener(activity, code));
        } else {
            if (activity.progressDialog.isShowing())
                activity.progressDialog.dismiss();
            Toast.makeText(activity.context,
                    activity.getResources().getText(R.string.code_use_code_error),
                    Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Static so code holding only the activity, such as the validation listener, can close the
     * dialog.
     */
    public static void dismissProgress(WelleViaCodeUseActivity activity) {
        if (activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Hides the keyboard however it was opened (a toggle would open a hidden one); the null
        // check covers a missing input service.
        if (null != imm && imm.isActive()) {
            // The decor view's window token hides the keyboard no matter which view in the window
            // holds focus.
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // When SplashActivity flags accessibility as on, the keyboard is not raised; instead a
        // focus event is sent on the title 500 ms later, posted to this thread's looper.
        if (SplashActivity.accessibilityEnabled) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    titleText.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                }
            }, 500);
        } else {
            codeInput.requestFocus();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        // SHOW_FORCED keeps the keyboard up until it is explicitly hidden, which
                        // onPause does.
                        imm.showSoftInput(codeInput, InputMethodManager.SHOW_FORCED);
                    }
                }
            }, 500);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // context is this activity itself, so the cast always succeeds.
        hideKeyboard((Activity) context);
    }
}
