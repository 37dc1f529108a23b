/*
 * Click handler that asks the system, through the given login screen, for permission to read the
 * contacts.
 */
package app.wellevia;

import android.Manifest;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

import com.sylero.livetracking.LoginActivity;

public class ContactsPermissionListener implements View.OnClickListener {
    public final LoginActivity activity;

    public ContactsPermissionListener(final LoginActivity activity) {
        this.activity = activity;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onClick(View v) {
        // Request code 0 comes back to the activity's permission-result callback. This call needs
        // API 23, as the annotation marks.
        activity.requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 0);
    }
}
