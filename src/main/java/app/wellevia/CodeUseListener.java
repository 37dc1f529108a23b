/*
 * Final step of joining a circle by invite code. It reads the code record, then the circle it
 * points to. It marks the code as used by the current user and copies the circle into the user's
 * myCircles. It records tracking links between the user and the code's creator in both directions,
 * per circle and at user level, and adds the user as a member of the circle. It then stores the
 * active circle in preferences, starts TrackingService and closes the activity.
 */
package app.wellevia;

import android.content.Intent;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.sylero.livetracking.WelleViaCodeUseActivity;
import com.sylero.livetracking.LoginActivity;
import com.sylero.livetracking.R;
import com.sylero.livetracking.location.Circle;
import com.sylero.livetracking.location.Code;
import com.sylero.livetracking.location.Member;
import com.sylero.livetracking.location.TrackingService;
import helpers.Prefs;

public class CodeUseListener implements ValueEventListener {

    public final WelleViaCodeUseActivity activity;
    public final String codeId;
    /**
     * User id of the code's generator, from CodeLookupListener.
     */
    public final String creatorId;

    public CodeUseListener(WelleViaCodeUseActivity activity, String codeId, String creatorId) {
        this.activity = activity;
        this.codeId = codeId;
        this.creatorId = creatorId;
    }



    @Override
    public void onCancelled(DatabaseError databaseError) {
        WelleViaCodeUseActivity.dismissProgress(activity);
        Toast.makeText(activity.context, activity.getResources().getString(R.string.error), Toast.LENGTH_LONG).show();
    }


    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        Code code = dataSnapshot.getValue(Code.class);

        if (code != null) {
            // Reads the whole circle so its id and name can be copied into the user's data and
            // preferences.
            activity.database.child("Circles").child(code.circleID).addListenerForSingleValueEvent(new ValueEventListener() {

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    WelleViaCodeUseActivity.dismissProgress(activity);
                    Toast.makeText(activity.context, activity.getResources().getString(R.string.error), Toast.LENGTH_LONG).show();
                }


                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    Circle circle = dataSnapshot.getValue(Circle.class);

                    if (circle != null) {
                        // The writes below are separate setValue calls, not one multi-path update,
                        // and none waits for the one before it.
                        activity.database.child("codes").child(codeId).child("usedBy").child(LoginActivity.currentUser.getUid()).setValue(true);
                        // Writing the circle object replaces the whole myCircles/<circleId> node,
                        // so it must come before the trackedByMe and trackers children written
                        // under it; in the other order those children would be overwritten.
                        activity.database.child("Users").child(LoginActivity.currentUser.getUid()).child("myCircles").child(circle.id).setValue(circle);
                        activity.database.child("Users").child(LoginActivity.currentUser.getUid()).child("myCircles").child(circle.id).child("trackedByMe").child(creatorId).setValue(true);
                        // Each link is mirrored: the user tracks the creator and the creator
                        // tracks the user, under both trackedByMe and trackers.
                        activity.database.child("Users").child(creatorId).child("myCircles").child(circle.id).child("trackedByMe").child(LoginActivity.currentUser.getUid()).setValue(true);
                        activity.database.child("Users").child(creatorId).child("myCircles").child(circle.id).child("trackers").child(LoginActivity.currentUser.getUid()).setValue(true);
                        activity.database.child("Users").child(LoginActivity.currentUser.getUid()).child("myCircles").child(circle.id).child("trackers").child(creatorId).setValue(true);
                        // The same links are written again at user level, outside any circle.
                        activity.database.child("Users").child(LoginActivity.currentUser.getUid()).child("trackedByMe").child(creatorId).setValue(true);
                        activity.database.child("Users").child(creatorId).child("trackedByMe").child(LoginActivity.currentUser.getUid()).setValue(true);
                        activity.database.child("Users").child(creatorId).child("trackers").child(LoginActivity.currentUser.getUid()).setValue(true);
                        activity.database.child("Users").child(LoginActivity.currentUser.getUid()).child("trackers").child(creatorId).setValue(true);
                        // The member record takes its name and push token from local preferences,
                        // and isTracking starts true.
                        Member member = new Member();
                        member.fullName = Prefs.with(activity.context).getString("username");
                        member.isTracking = true;
                        member.pushToken = Prefs.with(activity.context).getString("token");
                        activity.database.child("Circles").child(circle.id).child("users").child(LoginActivity.currentUser.getUid()).setValue(member);
                        Toast.makeText(activity.context, activity.getResources().getString(R.string.code_use_code_used), Toast.LENGTH_SHORT).show();
                        Prefs.with(activity.context).putBoolean("locationTrackingEnabled", true);
                        Prefs.with(activity.context).putString("activeCircle", circle.id);
                        Prefs.with(activity.context).putString("activeCircleName", circle.name);
                        // The key is built from the activeCircle preference stored just above.
                        Prefs.with(activity.context).putBoolean("locationTrackingEnabledFor" + Prefs.with(activity.context).getString("activeCircle"), true);
                        // TrackingService starts only after the preferences above are written.
                        Intent serviceIntent = new Intent(activity.context, TrackingService.class);
                        activity.startService(serviceIntent);
                        WelleViaCodeUseActivity.dismissProgress(activity);
                        WelleViaCodeUseActivity.hideKeyboard(activity);
                        activity.finish();
                    } else {
                        // A missing circle or a missing code ends with the generic error and no
                        // database writes.
                        WelleViaCodeUseActivity.dismissProgress(activity);
                        Toast.makeText(activity.context, activity.getResources().getString(R.string.error), Toast.LENGTH_LONG).show();
                    }
                }
            });
        } else {
            WelleViaCodeUseActivity.dismissProgress(activity);
            Toast.makeText(activity.context, activity.getResources().getString(R.string.error), Toast.LENGTH_LONG).show();
        }
    }
}
