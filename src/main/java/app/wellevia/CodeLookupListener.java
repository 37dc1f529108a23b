package app.wellevia;

import android.util.Log;
import android.widget.Toast;

import com.sylero.livetracking.WelleViaCodeUseActivity;
import com.sylero.livetracking.LoginActivity;
import com.sylero.livetracking.R;
import com.sylero.livetracking.location.Code;

public class CodeLookupListener implements d.d.c.p.o {

    public final WelleViaCodeUseActivity activity;
    public final String codeId;

    public CodeLookupListener(WelleViaCodeUseActivity activity, String codeId) {
        this.activity = activity;
        this.codeId = codeId;
    }



    @Override
    public void a(d.d.c.p.c_2 databaseError) {
        WelleViaCodeUseActivity.dismissProgress(activity);
        Toast.makeText(activity.context, activity.getResources().getString(R.string.error), Toast.LENGTH_LONG).show();
    }


    @Override
    public void b(d.d.c.p.b_2 dataSnapshot) {
        Code code = d.d.c.p.s.y0.p.a.b(dataSnapshot.a_4.n.getValue(), Code.class);

        if (code != null) {
            Log.d(activity.tag, "onDataChange: " + code.generatedBy);
            String creatorId = code.generatedBy;

            try {
                if (LoginActivity.currentUser != null) {
                    activity.database.c("codes").c(codeId).a(new CodeUseListener(activity, codeId, creatorId));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
