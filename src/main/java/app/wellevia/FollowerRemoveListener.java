/*
 * Removes one follower when the dialog button is pressed. It deletes their id from the current
 * user's trackers node and removes the entry at that index from followerIds, followerStates and
 * followerNames. It then rebuilds the followers adapter from the remaining names.
 */
package app.wellevia;

import android.content.DialogInterface;

import app.wellevia.adapter.FollowersListAdapter;
import com.sylero.livetracking.WelleViaFollowersActivity;
import com.sylero.livetracking.LoginActivity;

public class FollowerRemoveListener implements DialogInterface.OnClickListener {

    public final int position;

    public FollowerRemoveListener(int position) {
        this.position = position;
    }



    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The id is read before the removals below, which shift later entries down by one.
        WelleViaFollowersActivity.database.child("Users").child(LoginActivity.currentUser.getUid()).child("trackers").child(WelleViaFollowersActivity.followerIds.get(this.position)).removeValue();
        // Nothing here catches an out-of-range position, so such an exception leaves onClick.
        WelleViaFollowersActivity.followerIds.remove(this.position);
        WelleViaFollowersActivity.followerStates.remove(this.position);
        WelleViaFollowersActivity.followerNames.remove(this.position);
        FollowersListAdapter followersListAdapter = new FollowersListAdapter(WelleViaFollowersActivity.activityContext, WelleViaFollowersActivity.followerNames);
        WelleViaFollowersActivity.followersList.setAdapter(followersListAdapter);
    }
}
