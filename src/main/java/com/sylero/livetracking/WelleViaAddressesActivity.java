/*
 * Shows the current user's saved addresses in a list, read once from the Firebase Realtime
 * Database under Users/<uid>/addresses. onCreate shows a non-cancelable loading dialog and then
 * attaches a single-value listener. Its callbacks close the dialog through dismissProgress, then
 * either report an error or fill the static addresses and addressIds lists and bind addresses to
 * an AddressListAdapter. onStop empties both static lists, so a fresh onCreate does not append to
 * entries left from an earlier visit.
 */
package com.sylero.livetracking;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.wellevia.adapter.AddressListAdapter;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sylero.livetracking.location.Address;

import java.util.ArrayList;
import helpers.AppHelper;
import helpers.Prefs;

@SuppressWarnings( "deprecation" )
@SuppressLint( "StaticFieldLeak" )
public class WelleViaAddressesActivity extends AppCompatActivity {

    private final String tag = getClass().getSimpleName();

    public final Context context = this;

    public static Context activityContext;

    public static DatabaseReference database;

    public ProgressDialog progressDialog = null;

    public static TextView emptyText;

    /**
     * Static and shared with the listener; the adapter is handed this same list instance. It is
     * filled only in onDataChange and emptied in onStop.
     */
    public static ArrayList<Address> addresses = new ArrayList<>();

    /**
     * Holds the key of every child, in snapshot order. A key is added even when its value maps to
     * null, so this list can be longer than addresses.
     */
    public static ArrayList<String> addressIds = new ArrayList<>();

    public static ListView addressList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // applyLocale runs only when a "locale" entry is stored; with none, no locale call is
        // made.
        if (Prefs.with( context ).contains( "locale" ))
            AppHelper.applyLocale( context, Prefs.with( context ).getString( "locale", "" ) );

        setTitle(getResources().getString(R.string.addresses_title));
        setContentView(R.layout.activity_family_tracker_addresses);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        activityContext = this;

        database = FirebaseDatabase.getInstance().getReference();

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        // A freshly created dialog is not showing, so the message is always set here before show.
        if (!progressDialog.isShowing())
            progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.show();

        addressList = findViewById(R.id.lv_family_tracker_addresses);

        emptyText = findViewById(R.id.tv_addresses_empty);

        // Reads once, so later changes under addresses do not refresh the list.
        // LoginActivity.currentUser must be non-null by the time this runs.
        database
                .child("Users")
                .child(LoginActivity.currentUser.getUid())
                .child("addresses")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        dismissProgress(WelleViaAddressesActivity.this);
                        AppHelper.showError(
                                context
                        );
                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Collect the ids and addresses saved by the current user
                        if (dataSnapshot.getChildrenCount() == 0)
                            emptyText.setVisibility(View.VISIBLE);
                        // With zero children the empty text has just been made visible and this
                        // loop adds nothing; the adapter below is still set, on an empty list.
                        for (DataSnapshot ds : dataSnapshot.getChildren()) {
                            addressIds.add(ds.getKey());
                            // A child whose value maps to null is skipped, although its key was
                            // already recorded above.
                            Address address = ds.getValue(Address.class);
                            if (address != null)
                                addresses.add(address);
                        }

                        dismissProgress(WelleViaAddressesActivity.this);

                        AddressListAdapter addressListAdapter = new AddressListAdapter(context, addresses);
                        addressList.setAdapter(addressListAdapter);
                    }
                });
    }

    /**
     * The dialog is dismissed only while it is showing and the activity is not finishing, because
     * the reply may arrive after the user has left. Any exception from dismiss is recorded to
     * Crashlytics rather than thrown.
     */
    public static void dismissProgress(WelleViaAddressesActivity activity) {
        if (activity.progressDialog.isShowing() && !activity.isFinishing()) {
            try {
                activity.progressDialog.dismiss();
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance()
                .recordException( e );
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Both lists are static and outlive the activity instance, so they are emptied here.
        addresses.clear();
        addressIds.clear();
    }

}
