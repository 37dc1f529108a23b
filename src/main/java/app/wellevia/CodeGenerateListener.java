package app.wellevia;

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
            WelleViaCodeGenerateActivity.dismissProgress(activity);

            String code = task.getResult();
            activity.codeOutput.setText(code);

            LocationManager locationManager = (LocationManager) activity.getSystemService("location");

            if (locationManager != null && !locationManager.isProviderEnabled("gps")) {
                Toast.makeText(activity.context, activity.getResources().getString(R.string.groups_code_generate_location_share_active), Toast.LENGTH_SHORT).show();
            }

            if (ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_FINE_LOCATION") == 0) {
                activity.enableLocationTracking();
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 100);
            }
        }
    }
}
