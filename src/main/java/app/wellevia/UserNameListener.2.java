package app.wellevia;

import android.util.Log;

import app.wellevia.adapter.FollowedListAdapter;
import com.sylero.livetracking.WelleViaFollowedActivity;
import com.sylero.livetracking.location.User;

import java.util.ArrayList;

public class UserNameListener implements d.d.c.p.o {

    public final WelleViaFollowedActivity activity;
    public final int index;
    public final ArrayList names;

    public UserNameListener(WelleViaFollowedActivity activity, int index, ArrayList names) {
        this.activity = activity;
        this.index = index;
        this.names = names;
    }



    @Override
    public void a(d.d.c.p.c_2 databaseError) {
        Log.e(activity.tag, "onCancelled: get user name error");
    }


    @Override
    public void b(d.d.c.p.b_2 dataSnapshot) {
        User member = d.d.c.p.s.y0.p.a.b(dataSnapshot.a_4.n.getValue(), User.class);

        if (member != null) {
            if (member.fullName.equals("")) {
                WelleViaFollowedActivity.followedNames.add("\u0130sim bilgisi bulunamad\u0131");
            } else {
                WelleViaFollowedActivity.followedNames.add(member.fullName);
            }
        }

        if (index == names.size() - 1) {
            FollowedListAdapter followedListAdapter = new FollowedListAdapter(activity.context, WelleViaFollowedActivity.followedNames);
            WelleViaFollowedActivity.followedList.setAdapter(followedListAdapter);
        }
    }
}
