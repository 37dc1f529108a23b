/*
 * Second step of joining a circle by code. It reads the circle the code points to and takes its
 * limit. It then starts a read of that circle's users node with CircleCapacityListener. A missing
 * circle or a cancelled read dismisses the progress dialog and shows the generic error.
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
import com.sylero.livetracking.location.Circle;
import com.sylero.livetracking.location.Code;

public class CircleCheckListener implements ValueEventListener {

    public final WelleViaCodeUseActivity activity;
    /**
     * Code record already loaded by CodeValidationListener; its circleID locates the users node to
     * count.
     */
    public final Code code;
    /**
     * Code key as typed by the user, carried down the chain so later steps can read codes/<codeId>
     * again.
     */
    public final String codeId;

    public CircleCheckListener(WelleViaCodeUseActivity activity, Code code, String codeId) {
        this.activity = activity;
        this.code = code;
        this.codeId = codeId;
    }



    @Override
    public void onCancelled(DatabaseError databaseError) {
        WelleViaCodeUseActivity.dismissProgress(activity);
        Toast.makeText(activity.context, activity.getResources().getString(R.string.error), Toast.LENGTH_LONG).show();
    }


    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // Null when nothing is stored at the circle path, which leads to the error branch below.
        Circle circle = dataSnapshot.getValue(Circle.class);

        if (circle != null) {
            int limit = circle.limit;

            if (LoginActivity.currentUser != null) {
                activity.database.child("Circles").child(code.circleID).child("users").addListenerForSingleValueEvent(new CircleCapacityListener(activity, limit, codeId));
            } else {
                Log.d(activity.tag, "onClick: currentUser is null");
            }
        } else {
            WelleViaCodeUseActivity.dismissProgress(activity);
            Toast.makeText(activity.context, activity.getResources().getString(R.string.error), Toast.LENGTH_LONG).show();
        }
    }
}
