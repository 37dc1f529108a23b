package app.wellevia;

import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.sylero.livetracking.WelleViaFollowersActivity;
import com.sylero.livetracking.location.User;

import java.util.ArrayList;

import app.wellevia.adapter.FollowersListAdapter;

/**
 * Listener for one follower's user record, created once per follower; position is that follower's
 * index in names.
 */
public class FollowerNameListener implements ValueEventListener {
    public final WelleViaFollowersActivity activity;
    public final ArrayList names;
    public final int position;

    public FollowerNameListener(final WelleViaFollowersActivity activity, final int position, final ArrayList names) {
        this.activity = activity;
        this.position = position;
        this.names = names;
    }

    @Override
    public void onDataChange(final DataSnapshot snapshot) {
        // A missing record yields null and adds no entry, so followerNames can end up shorter than
        // names.
        final User user = snapshot.getValue(User.class);
        if (user != null) {
            if (user.fullName.equals("")) {
                WelleViaFollowersActivity.followerNames.add("İsim bilgisi bulunamadı");
            }
            else {
                WelleViaFollowersActivity.followerNames.add(user.fullName);
            }
        }
        // Only the callback for the last index installs the adapter, so the list depends on that
        // callback arriving; a failed or earlier-finishing lookup can leave names out.
        if (position == names.size() - 1) {
            final FollowersListAdapter adapter = new FollowersListAdapter(activity.context, WelleViaFollowersActivity.followerNames);
            WelleViaFollowersActivity.followersList.setAdapter(adapter);
        }
    }

    @Override
    public void onCancelled(final DatabaseError databaseError) {
        Log.e(activity.tag, "onCancelled: get user name error");
    }
}
