/*
 * Loads the users the current user tracks from Users/<uid>/trackedByMe, where each child key is a
 * user id and its value a Boolean state. Ids and states go into parallel static lists, aligned by
 * position. getFollowedNames then starts one read per id at Users/<id>, each handled by a
 * UserNameListener given the activity, the index and the id list. onDestroy empties all three
 * static lists.
 */
package com.sylero.livetracking;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import app.wellevia.UserNameListener;

import java.util.ArrayList;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import helpers.AppHelper;
import helpers.Prefs;

@SuppressWarnings("deprecation")
public class WelleViaFollowedActivity extends AppCompatActivity {

    public final String tag = getClass().getSimpleName();

    public final Context context = this;

    public static Context activityContext;

    public static DatabaseReference database;

    /**
     * Position i here matches followedStates.get(i) and the index handed to the i-th
     * UserNameListener.
     */
    public static ArrayList<String> followedIds = new ArrayList<>();

    /**
     * Each child's value must be a Boolean, since onDataChange casts it and unboxes it directly.
     */
    public static ArrayList<Boolean> followedStates = new ArrayList<>();

    /**
     * Cleared in onDestroy together with the other two lists.
     */
    public static ArrayList<String> followedNames = new ArrayList<>();

    public static ListView followedList;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Prefs.with( context ).contains( "locale" ))
            AppHelper.applyLocale( context, Prefs.with( context ).getString( "locale", "" ) );

        setContentView( R.layout.activity_family_tracker_followed);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        activityContext = this;

        database = FirebaseDatabase.getInstance().getReference();

        followedList = findViewById(R.id.lv_family_tracker_followed);

        database
                .child("Users")
                .child(LoginActivity.currentUser.getUid())
                .child("trackedByMe")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // A cancelled read only logs; no list is filled and no name requests
                        // start.
                        Log.e(tag, "onCancelled: get users error");
                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Retrieve all the users tracked by the current user
                        for (DataSnapshot ds : dataSnapshot.getChildren()) {
                            followedIds.add(ds.getKey());
                            followedStates.add(((Boolean) ds.getValue()).booleanValue());
                        }

                        // Called after the loop, so every id is already in the list. With no
                        // children, getFollowedNames makes no requests.
                        getFollowedNames(WelleViaFollowedActivity.this, followedIds);
                    }
                });
    }

    /**
     * Sends one single-value read per id. Each listener carries its own index i, so a reply is
     * tied to its list position whenever it arrives.
     */
    private void getFollowedNames(WelleViaFollowedActivity activity, ArrayList<String> ids) {
        for (int i = 0; i < ids.size(); i ++) {
            database
                .child("Users")
                .child(ids.get(i))
                .addListenerForSingleValueEvent(new UserNameListener(activity, i, ids));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing when the screen goes stops a second visit from appending to the old entries.
        followedIds.clear();
        followedStates.clear();
        followedNames.clear();
    }

}
