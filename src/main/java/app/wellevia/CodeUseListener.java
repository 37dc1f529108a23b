package app.wellevia;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.sylero.livetracking.WelleViaCodeUseActivity;
import com.sylero.livetracking.LoginActivity;
import com.sylero.livetracking.R;
import com.sylero.livetracking.location.Circle;
import com.sylero.livetracking.location.Code;
import com.sylero.livetracking.location.Member;
import com.sylero.livetracking.location.TrackingService;

public class CodeUseListener implements d.d.c.p.o {

    public final WelleViaCodeUseActivity activity;
    public final String codeId;
    public final String creatorId;

    public CodeUseListener(WelleViaCodeUseActivity activity, String codeId, String creatorId) {
        this.activity = activity;
        this.codeId = codeId;
        this.creatorId = creatorId;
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
            activity.database.c("Circles").c(code.circleID).a(new d.d.c.p.o() {

                @Override
                public void a(d.d.c.p.c_2 databaseError) {
                    WelleViaCodeUseActivity.dismissProgress(activity);
                    Toast.makeText(activity.context, activity.getResources().getString(R.string.error), Toast.LENGTH_LONG).show();
                }


                @Override
                public void b(d.d.c.p.b_2 dataSnapshot) {
                    Circle circle = d.d.c.p.s.y0.p.a.b(dataSnapshot.a_4.n.getValue(), Circle.class);

                    if (circle != null) {
                        activity.database.c("codes").c(codeId).c("usedBy").c(LoginActivity.currentUser.S()).g(true);
                        activity.database.c("Users").c(LoginActivity.currentUser.S()).c("myCircles").c(circle.id).g(circle);
                        activity.database.c("Users").c(LoginActivity.currentUser.S()).c("myCircles").c(circle.id).c("trackedByMe").c(creatorId).g(true);
                        activity.database.c("Users").c(creatorId).c("myCircles").c(circle.id).c("trackedByMe").c(LoginActivity.currentUser.S()).g(true);
                        activity.database.c("Users").c(creatorId).c("myCircles").c(circle.id).c("trackers").c(LoginActivity.currentUser.S()).g(true);
                        activity.database.c("Users").c(LoginActivity.currentUser.S()).c("myCircles").c(circle.id).c("trackers").c(creatorId).g(true);
                        Member member = new Member();
                        member.fullName = f.a.a.a.f(activity.context).b("username");
                        member.isTracking = true;
                        member.pushToken = f.a.a.a.f(activity.context).b("token");
                        activity.database.c("Circles").c(circle.id).c("users").c(LoginActivity.currentUser.S()).g(member);
                        Toast.makeText(activity.context, activity.getResources().getString(R.string.code_use_code_used), Toast.LENGTH_SHORT).show();
                        f.a.a.a.f(activity.context).h("locationTrackingEnabled", true);
                        f.a.a.a.f(activity.context).g("activeCircle", circle.id);
                        f.a.a.a.f(activity.context).g("activeCircleName", circle.name);
                        f.a.a.a.f(activity.context).h("locationTrackingEnabledFor" + f.a.a.a.f(activity.context).b("activeCircle"), true);
                        Intent serviceIntent = new Intent(activity.context, TrackingService.class);
                        activity.startService(serviceIntent);
                        WelleViaCodeUseActivity.dismissProgress(activity);
                        WelleViaCodeUseActivity.hideKeyboard((Activity)activity.context);
                        activity.finish();
                    } else {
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
