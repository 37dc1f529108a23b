/*
 * Stops following one user when the dialog button is pressed. It removes their id from the current
 * user's trackedByMe node and drops the entry at the same index from the shared followedIds,
 * followedNames and followedStates lists. It then rebuilds the list adapter.
 */
package app.wellevia;

import android.content.DialogInterface;

import app.wellevia.adapter.FollowedListAdapter;
import com.sylero.livetracking.WelleViaFollowedActivity;
import com.sylero.livetracking.LoginActivity;

public class FollowedRemoveListener implements DialogInterface.OnClickListener {

    /**
     * Index shared by all three lists, which must keep the same length and order.
     */
    public final int position;

    public FollowedRemoveListener(int position) {
        this.position = position;
    }



    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The id is read before the lists shrink, since each removal shifts later entries down by
        // one.
        WelleViaFollowedActivity.database.child("Users").child(LoginActivity.currentUser.getUid()).child("trackedByMe").child(WelleViaFollowedActivity.followedIds.get(this.position)).removeValue();
        WelleViaFollowedActivity.followedIds.remove(this.position);
        WelleViaFollowedActivity.followedNames.remove(this.position);
        WelleViaFollowedActivity.followedStates.remove(this.position);
        FollowedListAdapter followedListAdapter = new FollowedListAdapter(WelleViaFollowedActivity.activityContext, WelleViaFollowedActivity.followedNames);
        WelleViaFollowedActivity.followedList.setAdapter(followedListAdapter);
    }
}
