/*
 * First step of joining a circle by code. It reads the typed code and rejects it when missing or
 * too old. Otherwise it reads the circle the code names through CircleCheckListener. A rejection
 * or a cancelled read dismisses the progress dialog and shows an error.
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
import com.sylero.livetracking.location.Code;

public class CodeValidationListener implements ValueEventListener {

    public final WelleViaCodeUseActivity activity;
    /**
     * Code key as the user typed it, passed to every later step as codeId.
     */
    public final String inputCode;

    public CodeValidationListener(WelleViaCodeUseActivity activity, String inputCode) {
        this.activity = activity;
        this.inputCode = inputCode;
    }



    @Override
    public void onCancelled(DatabaseError databaseError) {
        WelleViaCodeUseActivity.dismissProgress(activity);
        Toast.makeText(activity.context, activity.getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        Code code = dataSnapshot.getValue(Code.class);

        // The age check below uses 86400000 ms per day, so the cutoff is now minus 259200000 ms. A
        // code created two days ago passes; one created four days ago goes to the final error
        // branch. The 3L keeps the product in long arithmetic.
        if (code == null) {
            WelleViaCodeUseActivity.dismissProgress(activity);
            Toast.makeText(activity.context, activity.getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
        } else if (code.createdAt > System.currentTimeMillis() - (86400000 * 3L)) {
            // codes are valid for three days
            if (LoginActivity.currentUser != null) {
                // Hands over the whole Code so the next step can find the circle's users node.
                activity.database.child("Circles").child(code.circleID).addListenerForSingleValueEvent(new CircleCheckListener(activity, code, inputCode));
            } else {
                Log.d(activity.tag, "onClick: currentUser is null");
            }
        } else {
            WelleViaCodeUseActivity.dismissProgress(activity);
            Toast.makeText(activity.context, activity.getResources().getString(R.string.error), Toast.LENGTH_LONG).show();
        }
    }
}
