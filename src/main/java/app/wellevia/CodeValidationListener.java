package app.wellevia;

import android.util.Log;
import android.widget.Toast;

import com.sylero.livetracking.WelleViaCodeUseActivity;
import com.sylero.livetracking.LoginActivity;
import com.sylero.livetracking.R;
import com.sylero.livetracking.location.Code;

public class CodeValidationListener implements d.d.c.p.o {

    public final WelleViaCodeUseActivity activity;
    public final String inputCode;

    public CodeValidationListener(WelleViaCodeUseActivity activity, String inputCode) {
        this.activity = activity;
        this.inputCode = inputCode;
    }



    @Override
    public void a(d.d.c.p.c_2 databaseError) {}


    @Override
    public void b(d.d.c.p.b_2 dataSnapshot) {
        Code code = d.d.c.p.s.y0.p.a.b(dataSnapshot.a_4.n.getValue(), Code.class);

        if (code == null) {
            WelleViaCodeUseActivity.dismissProgress(activity);
            Toast.makeText(activity.context, activity.getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
        } else if (code.createdAt > System.currentTimeMillis() - (86400000 * 3L)) {
            // codes are valid for three days
            if (LoginActivity.currentUser != null) {
                activity.database.c("Circles").c(code.circleID).a(new CircleCheckListener(activity, code, inputCode));
            } else {
                Log.d(activity.tag, "onClick: currentUser is null");
            }
        } else {
            WelleViaCodeUseActivity.dismissProgress(activity);
            Toast.makeText(activity.context, activity.getResources().getString(R.string.error), Toast.LENGTH_LONG).show();
        }
    }
}
