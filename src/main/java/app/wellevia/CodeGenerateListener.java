/*
 * Handles the result of a callable cloud function that returns a new invite code as a string. On
 * failure it dismisses the progress dialog and shows the generic error. On success it shows the
 * code and warns when the GPS provider is off. It then turns on location tracking if fine-location
 * permission is held, or asks for that permission otherwise.
 */
package app.wellevia;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.functions.FirebaseFunctionsException;
import com.sylero.livetracking.WelleViaCodeGenerateActivity;
import com.sylero.livetracking.R;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class CodeGenerateListener implements OnCompleteListener<String> {

    public final WelleViaCodeGenerateActivity activity;

    public CodeGenerateListener(WelleViaCodeGenerateActivity activity) {
        this.activity = activity;
    }



    @Override
    public void onComplete(Task<String> task) {
        if(!task.isSuccessful()) {

            Exception e = task.getException();

            if (e instanceof FirebaseFunctionsException) {
                FirebaseFunctionsException.Code code = ((FirebaseFunctionsException) e).getCode();
            }

            WelleViaCodeGenerateActivity.dismissProgress(activity);
            Toast.makeText(activity.context, activity.getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
        } else {
            // Progress is dismissed on both branches before any further work.
            WelleViaCodeGenerateActivity.dismissProgress(activity);

            String code = task.getResult();
            activity.codeOutput.setText(code);

            LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);

            // A null LocationManager skips the warning, and the warning never blocks the steps
            // below.
            if (locationManager != null && !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                Toast.makeText(activity.context, activity.getResources().getString(R.string.groups_code_generate_location_share_active), Toast.LENGTH_SHORT).show();
            }

            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                activity.enableLocationTracking();
            } else {
                // Asks for the permission with request code 100; tracking is not enabled on this
                // path.
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 100);
            }
        }
    }
}
