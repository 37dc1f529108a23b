/*
 * Receives one follower's user record from the database and writes that follower's display name
 * into the shared static list WelleViaFollowersActivity.followerNames at a fixed position. Each
 * instance is built for one position, and several can be waiting at once. The list is padded with
 * nulls so that any reply can fill its slot. When no slot is null, the list is handed to a new
 * FollowersListAdapter on the shared followers list view.
 */
package app.wellevia;

import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.sylero.livetracking.WelleViaFollowersActivity;
import com.sylero.livetracking.location.User;

import java.util.ArrayList;

import app.wellevia.adapter.FollowersListAdapter;

public class FollowerNameListener implements ValueEventListener {
    public final WelleViaFollowersActivity activity;
    public final ArrayList names;
    /**
     * Index of this follower in names and in followerNames.
     */
    public final int position;

    public FollowerNameListener(final WelleViaFollowersActivity activity, final int position, final ArrayList names) {
        this.activity = activity;
        this.position = position;
        this.names = names;
    }

    @Override
    public void onDataChange(final DataSnapshot snapshot) {
        // Each reply fills its own position, whatever the order, and a missing record or name shows
        // as unknown, so followerNames lines up with
        // names.
        final User user = snapshot.getValue(User.class);
        // Padding only grows the list up to names.size(); e.g. with 3 names and an empty list,
        // three nulls are added before set(position) runs.
        while (WelleViaFollowersActivity.followerNames.size() < names.size()) {
            WelleViaFollowersActivity.followerNames.add(null);
        }
        if (user == null || user.fullName == null || user.fullName.equals("")) {
            WelleViaFollowersActivity.followerNames.set(position, "İsim bilgisi bulunamadı");
        }
        else {
            WelleViaFollowersActivity.followerNames.set(position, user.fullName);
        }
        // The adapter is installed once every follower's reply is in.
        if (!WelleViaFollowersActivity.followerNames.contains(null)) {
            final FollowersListAdapter adapter = new FollowersListAdapter(activity.context, WelleViaFollowersActivity.followerNames);
            WelleViaFollowersActivity.followersList.setAdapter(adapter);
        }
    }

    @Override
    public void onCancelled(final DatabaseError databaseError) {
        Log.e(activity.tag, "onCancelled: get user name error");
    }
}
