/*
 * Fourth step of joining a circle by code. It reads the code record and takes generatedBy as the
 * creator's id. If a user is signed in, it reads the same code entry again through
 * CodeUseListener, which performs the join. A cancelled read dismisses the progress dialog and
 * shows the generic error.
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

public class CodeLookupListener implements ValueEventListener {

    public final WelleViaCodeUseActivity activity;
    public final String codeId;

    public CodeLookupListener(WelleViaCodeUseActivity activity, String codeId) {
        this.activity = activity;
        this.codeId = codeId;
    }



    @Override
    public void onCancelled(DatabaseError databaseError) {
        WelleViaCodeUseActivity.dismissProgress(activity);
        Toast.makeText(activity.context, activity.getResources().getString(R.string.error), Toast.LENGTH_LONG).show();
    }


    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // When the code no longer exists, nothing further happens in this listener.
        Code code = dataSnapshot.getValue(Code.class);

        if (code != null) {
            Log.d(activity.tag, "onDataChange: " + code.generatedBy);
            // The creator id is passed on so the join step can link the two users in both
            // directions.
            String creatorId = code.generatedBy;

            try {
                if (LoginActivity.currentUser != null) {
                    activity.database.child("codes").child(codeId).addListenerForSingleValueEvent(new CodeUseListener(activity, codeId, creatorId));
                }
            } catch (Exception e) {
                // Exceptions from starting the read are only printed.
                e.printStackTrace();
            }
        }
    }
}
