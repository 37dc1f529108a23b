/*
 * Loads the users who track the current user from Users/<uid>/trackers, each child key being a
 * user id and its value a Boolean state. Ids and states fill parallel static lists in snapshot
 * order. getFollowerNames then starts one read at Users/<id> per id, each handled by a
 * FollowerNameListener given the activity, the index and the id list. onDestroy empties the three
 * lists.
 */
package com.sylero.livetracking;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import app.wellevia.FollowerNameListener;

import java.util.ArrayList;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import helpers.AppHelper;
import helpers.Prefs;

@SuppressWarnings("deprecation")
public class WelleViaFollowersActivity extends AppCompatActivity {

    public final String tag = getClass().getSimpleName();

    public final Context context = this;

    public static Context activityContext;

    /**
     * Static, as is followersList, so they are reachable from outside this instance.
     */
    public static DatabaseReference database;

    /**
     * Index i here lines up with followerStates.get(i) and the index passed to the i-th
     * FollowerNameListener.
     */
    public static ArrayList<String> followerIds = new ArrayList<>();

    /**
     * Emptied in onDestroy along with the id and state lists.
     */
    public static ArrayList<String> followerNames = new ArrayList<>();

    /**
     * Values are cast straight to Boolean in onDataChange, so each trackers child must hold a
     * Boolean.
     */
    public static ArrayList<Boolean> followerStates = new ArrayList<>();

    public static ListView followersList;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Prefs.with( context ).contains( "locale" ))
            AppHelper.applyLocale( context, Prefs.with( context ).getString( "locale", "" ) );

        setContentView( R.layout.activity_family_tracker_followers);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        activityContext = this;

        database = FirebaseDatabase.getInstance().getReference();

        followersList = findViewById(R.id.lv_family_tracker_followers);

        database
                .child("Users")
                .child(LoginActivity.currentUser.getUid())
                .child("trackers")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // On cancellation only a log line is written; the lists stay empty and no
                        // names are fetched.
                        Log.e(tag, "onCancelled: get users error");
                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Retrieve all the tracking users of the current user
                        for (DataSnapshot ds : dataSnapshot.getChildren()) {
                            followerIds.add(ds.getKey());
                            followerStates.add(((Boolean) ds.getValue()).booleanValue());
                        }

                        // Runs only after every key is collected. An empty trackers node leads to
                        // zero name requests.
                        getFollowerNames(WelleViaFollowersActivity.this, followerIds);
                    }
                });
    }

    /**
     * One read per id, each listener keeping its index i so replies can be matched to positions
     * regardless of arrival order.
     */
    private void getFollowerNames(WelleViaFollowersActivity activity, ArrayList<String> ids) {
        for (int i = 0; i < ids.size(); i ++) {
            database
                    .child("Users")
                    .child(ids.get(i))
                    .addListenerForSingleValueEvent(new FollowerNameListener(activity, i, ids));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Emptying the static lists when the screen goes keeps entries from piling up across visits.
        followerIds.clear();
        followerStates.clear();
        followerNames.clear();
    }
}
