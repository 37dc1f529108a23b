package app.wellevia;

import android.util.Log;
import android.widget.Toast;

import com.sylero.livetracking.WelleViaCodeUseActivity;
import com.sylero.livetracking.LoginActivity;
import com.sylero.livetracking.R;
import com.sylero.livetracking.location.Circle;
import com.sylero.livetracking.location.Code;

public class CircleCheckListener implements d.d.c.p.o {

    public final WelleViaCodeUseActivity activity;
    public final Code code;
    public final String codeId;

    public CircleCheckListener(WelleViaCodeUseActivity activity, Code code, String codeId) {
        this.activity = activity;
        this.code = code;
        this.codeId = codeId;
    }



    @Override
    public void a(d.d.c.p.c_2 databaseError) {
        WelleViaCodeUseActivity.dismissProgress(activity);
        Toast.makeText(activity.context, activity.getResources().getString(R.string.error), Toast.LENGTH_LONG).show();
    }


    @Override
    public void b(d.d.c.p.b_2 dataSnapshot) {
        Circle circle = d.d.c.p.s.y0.p.a.b(dataSnapshot.a_4.n.getValue(), Circle.class);

        if (circle != null) {
            int limit = circle.limit;

            if (LoginActivity.currentUser != null) {
                activity.database.c("Circles").c(code.circleID).c("users").a(new CircleCapacityListener(activity, limit, codeId));
            } else {
                Log.d(activity.tag, "onClick: currentUser is null");
            }
        } else {
            WelleViaCodeUseActivity.dismissProgress(activity);
            Toast.makeText(activity.context, activity.getResources().getString(R.string.error), Toast.LENGTH_LONG).show();
        }
    }
}
