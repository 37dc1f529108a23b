/*
 * Requests an invite code for the active circle from the "generateCode" callable Cloud Function
 * and lets the user share it. onCreate shows a non-cancelable "generating" dialog and wires the
 * share and OK buttons. It then sends the logged-in user's id, the "activeCircle" preference and a
 * fixed type. CodeResultParser and CodeGenerateListener are given this activity, so they can use
 * its public fields and the static dismissProgress. A permission result with request code 100
 * turns on location tracking once the single requested permission is granted.
 */
package com.sylero.livetracking;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.wellevia.CodeGenerateListener;
import app.wellevia.CodeResultParser;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.functions.FirebaseFunctions;
import com.sylero.livetracking.location.TrackingService;

import java.util.HashMap;
import java.util.Map;
import helpers.AppHelper;
import helpers.Prefs;

public class WelleViaCodeGenerateActivity extends AppCompatActivity {
    private final String tag = getClass().getSimpleName();

    public final Context context = this;

    /**
     * Created in onCreate before the function call starts, so it already exists when the result
     * handlers run.
     */
    public ProgressDialog progressDialog = null;

    /**
     * The share button reads this view's text and treats empty text as "no code yet".
     */
    public TextView codeOutput = null;

    public FirebaseFunctions generateService;

    public Button sendButton;

    public Button okButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Prefs.with( context ).contains( "locale" ))
            AppHelper.applyLocale( context, Prefs.with( context ).getString( "locale", "" ) );

        setTitle(getResources().getString(R.string.groups_code_generate_title));
        setContentView(R.layout.activity_family_tracker_code_generate);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        generateService = FirebaseFunctions.getInstance();

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        // A new dialog is never showing, so this branch always runs. If the string resource is
        // missing, the exception is recorded and show is skipped, leaving no dialog on screen.
        if (!progressDialog.isShowing()) {
            try {
                progressDialog.setMessage(getResources().getString(R.string.groups_code_generate_generating));
                progressDialog.show();
            } catch (Resources.NotFoundException e) {
                FirebaseCrashlytics.getInstance()
                .recordException( e );
            }
        }

        codeOutput = findViewById(R.id.tv_family_tracker_code_generate_output);
        sendButton = findViewById(R.id.btn_family_tracker_code_generate_send);
        okButton = findViewById(R.id.btn_family_tracker_code_generate_ok);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only non-empty text is shared. For example, output "ABC123" is sent as plain
                // text through ACTION_SEND as "Join my Live Tracking group. Use this invite
                // code...\nABC123".
                if (!codeOutput.getText().toString().equals("")) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "Join my Live Tracking group." +
                            " Use this invite code...\n" + codeOutput.getText().toString());
                    sendIntent.setType("text/plain");
                    startActivity(sendIntent);
                } else {
                    // Tapping share before any code has been shown lands here and only shows a
                    // toast.
                    Toast.makeText(context,
                            getResources().getString(R.string.groups_code_generate_share_error),
                            Toast.LENGTH_LONG).show();
                }
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK closes the screen and starts no other work.
                finish();
            }
        });

        // Requires LoginActivity.currentUser to be set; the circle id comes from whatever the
        // "activeCircle" preference currently holds.
        String currentUserId = LoginActivity.currentUser.getUid();
        String currentCircleId = Prefs.with(context)
                .getString("activeCircle");

        Map<String, Object> data = new HashMap<>();
        data.put("userID", currentUserId);
        data.put("circleID", currentCircleId);
        // These three keys form the whole data map passed to the function. The type is always
        // "family" on this screen.
        data.put("type", "family");

        // Calls the "generateCode" cloud function with the user and circle ids
        // The chain calls the function, then hands the result to
        // CodeResultParser and finally CodeGenerateListener.
        generateService.getHttpsCallable("generateCode").call(data)
                .continueWith(new CodeResultParser(this))
                .addOnCompleteListener(new CodeGenerateListener(this));
    }

    /**
     * The dialog is dismissed only while it is showing. Any exception from dismiss is recorded to
     * Crashlytics instead of reaching the caller.
     */
    public static void dismissProgress(WelleViaCodeGenerateActivity activity) {
        if (activity.progressDialog
                .isShowing()) {
            try {

                activity.progressDialog
                .dismiss();
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance()
                .recordException( e );
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Tracking is enabled only for request code 100 with exactly one result and that result
        // granted. A denial, an empty result array or any other request code shows the toast
        // instead.
        if (requestCode == 100 && grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            enableLocationTracking();
        } else {
            Toast.makeText(this, "Please enable location services to allow GPS tracking", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The "locationTrackingEnabled" flag is stored before TrackingService is started, and a toast
     * then confirms that sharing is active.
     */
    public final void enableLocationTracking() {
        Prefs.with(context).putBoolean("locationTrackingEnabled", true);
        startService(new Intent(this, TrackingService.class));
        Toast.makeText(context, getResources().getString(R.string.groups_code_generate_location_share_active), Toast.LENGTH_SHORT).show();
    }

}
