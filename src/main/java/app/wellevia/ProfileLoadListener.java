package app.wellevia;

import com.sylero.livetracking.WelleViaProfileActivity;
import com.sylero.livetracking.location.User;

/**
 * Fills the profile screen from one user snapshot and always dismisses the progress indicator, on
 * success, missing data or error.
 */
public class ProfileLoadListener implements d.d.c.p.o {
    public final WelleViaProfileActivity activity;

    public ProfileLoadListener(final WelleViaProfileActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void b(final d.d.c.p.b_2 dataSnapshot) {
        // The result is stored on the activity, so a null here also clears any earlier user.
        activity.user = d.d.c.p.s.y0.p.a.b(dataSnapshot.a_4.n.getValue(), User.class);
        if (activity.user != null) {
            activity.nameLabel.setText(activity.user.fullName);
            activity.nameInput.setText(activity.user.fullName);
            activity.phoneInput.setText(activity.user.phone);
            activity.emailInput.setText(activity.user.email);
            // The image is only requested for a non-empty URL; otherwise the current image stays.
            if (activity.user.photoUrl != null && !activity.user.photoUrl.equals("")) d.j.a.s.d()
                    .e(activity.user.photoUrl).a(activity.profileImage, null);
            activity.dismissProgress();
        } else {
            activity.dismissProgress();
            d.f.a.b_2.c(activity.database);
        }
    }

    @Override
    public void a(final d.d.c.p.c_2 databaseError) {
        activity.dismissProgress();
        d.f.a.b_2.c(activity.database);
    }
}
