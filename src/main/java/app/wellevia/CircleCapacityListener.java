/*
 * Third step of joining a circle by code. Given the circle's member limit, it counts the children
 * of the circle's users node. It stops with a "Circle is full" message, or, when a user is signed
 * in, reads the code entry again through CodeLookupListener. A cancelled read dismisses the
 * progress dialog and shows the generic error.
 */
package app.wellevia;

import android.util.Log;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.sylero.livetracking.WelleViaCodeUseActivity;
import com.sylero.livetracking.LoginActivity;
import com.sylero.livetracking.R;

public class CircleCapacityListener implements ValueEventListener {

    public final WelleViaCodeUseActivity activity;
    /**
     * Maximum member count, taken from the circle's limit by CircleCheckListener.
     */
    public final int circleCapacity;
    public final String codeId;

    public CircleCapacityListener(WelleViaCodeUseActivity activity, int circleCapacity, String codeId) {
        this.activity = activity;
        this.circleCapacity = circleCapacity;
        this.codeId = codeId;
    }



    @Override
    public void onCancelled(DatabaseError databaseError) {
        WelleViaCodeUseActivity.dismissProgress(activity);
        Toast.makeText(activity.context, activity.getResources().getString(R.string.error), Toast.LENGTH_LONG).show();
    }


    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // With a limit of 5, five existing members stop the join here, while four let it continue.
        if (dataSnapshot.getChildrenCount() >= circleCapacity) {
            Log.d(activity.tag, "onDataChange: Circle is full");
            Toast.makeText(activity.context, "Circle is full", Toast.LENGTH_SHORT).show();
            WelleViaCodeUseActivity.dismissProgress(activity);
        } else {
            if (LoginActivity.currentUser != null) {
                activity.database.child("codes").child(codeId).addListenerForSingleValueEvent(new CodeLookupListener(activity, codeId));
            } else {
                // With no signed-in user the chain ends here with only a log line.
                Log.d(activity.tag, "onClick: currentUser is null");
            }
        }
    }
}
