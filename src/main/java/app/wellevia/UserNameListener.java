/*
 * Receives one followed user's record and writes the display name into the shared followedNames
 * list at this listener's index. The names list passed in supplies only the expected count. Once
 * no slot is null, a new FollowedListAdapter is attached to followedList.
 */
package app.wellevia;

import android.util.Log;

import com.sylero.livetracking.WelleViaFollowedActivity;
import com.sylero.livetracking.location.User;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import app.wellevia.adapter.FollowedListAdapter;

import java.util.ArrayList;

public class UserNameListener implements ValueEventListener {

    public final WelleViaFollowedActivity activity;
    public final int index;
    /**
     * Raw list that is read only for its size, the number of names expected.
     */
    public final ArrayList names;

    public UserNameListener(WelleViaFollowedActivity activity, int index, ArrayList names) {
        this.activity = activity;
        this.index = index;
        this.names = names;
    }



    /**
     * Only logs; the slot for index stays null, and a null slot keeps the adapter from being
     * installed.
     */
    @Override
    public void onCancelled(DatabaseError databaseError) {
        Log.e(activity.tag, "onCancelled: get user name error");
    }


    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        User member = dataSnapshot.getValue(User.class);

        // Each reply fills its own position, whatever the order; a missing record or name shows as
        // unknown, and the adapter is installed once every reply is in.
        while (WelleViaFollowedActivity.followedNames.size() < names.size()) {
            WelleViaFollowedActivity.followedNames.add(null);
        }
        if (member == null || member.fullName == null || member.fullName.equals("")) {
            WelleViaFollowedActivity.followedNames.set(index, "\u0130sim bilgisi bulunamad\u0131");
        } else {
            WelleViaFollowedActivity.followedNames.set(index, member.fullName);
        }

        if (!WelleViaFollowedActivity.followedNames.contains(null)) {
            FollowedListAdapter followedListAdapter = new FollowedListAdapter(activity.context, WelleViaFollowedActivity.followedNames);
            WelleViaFollowedActivity.followedList.setAdapter(followedListAdapter);
        }
    }
}
