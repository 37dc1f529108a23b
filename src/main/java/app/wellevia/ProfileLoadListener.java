/*
 * Fills the profile screen from a single user record read from the database. The record is stored
 * on the activity's user field, then copied into the name label and the name, phone and email
 * inputs. The photo is loaded with Picasso when a URL is present. Every path ends by dismissing
 * the activity's progress indicator, and a missing record or a cancelled read shows an error.
 */
package app.wellevia;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;
import com.sylero.livetracking.WelleViaProfileActivity;
import com.sylero.livetracking.location.User;
import helpers.AppHelper;

public class ProfileLoadListener implements ValueEventListener {
    public final WelleViaProfileActivity activity;

    public ProfileLoadListener(final WelleViaProfileActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onDataChange(final DataSnapshot dataSnapshot) {
        activity.user = dataSnapshot.getValue(User.class);
        if (activity.user != null) {
            activity.nameLabel.setText(activity.user.fullName);
            activity.nameInput.setText(activity.user.fullName);
            activity.phoneInput.setText(activity.user.phone);
            activity.emailInput.setText(activity.user.email);
            // A null or empty URL skips loading and leaves the image view as it was.
            if (activity.user.photoUrl != null && !activity.user.photoUrl.equals("")) Picasso.get()
                    .load(activity.user.photoUrl).into(activity.profileImage, null);
            activity.dismissProgress();
        } else {
            activity.dismissProgress();
            AppHelper.showError(activity.context);
        }
    }

    @Override
    public void onCancelled(final DatabaseError databaseError) {
        activity.dismissProgress();
        AppHelper.showError(activity.context);
    }
}
