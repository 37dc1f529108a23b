package app.wellevia;

import android.location.LocationManager;
import android.widget.Toast;

import com.google.firebase.functions.FirebaseFunctionsException;
import com.sylero.livetracking.WelleViaCodeGenerateActivity;
import com.sylero.livetracking.R;

public class CodeGenerateListener implements d.d.a.d.o.d_2<String> {

    public final WelleViaCodeGenerateActivity activity;

    public CodeGenerateListener(WelleViaCodeGenerateActivity activity) {
        this.activity = activity;
    }



    @Override
    public void a(d.d.a.d.o.h_2<String> task) {
        if(!task.s()) {

            Exception e = task.n();

            if (e instanceof FirebaseFunctionsException) {
                FirebaseFunctionsException.a code = ((FirebaseFunctionsException) e).n;
            }

            WelleViaCodeGenerateActivity.dismissProgress(activity);
            Toast.makeText(activity.context, activity.getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
        } else {
            WelleViaCodeGenerateActivity.dismissProgress(activity);

            String code = task.o();
            activity.codeOutput.setText(code);

            LocationManager locationManager = (LocationManager) activity.getSystemService("location");

            if (locationManager != null && !locationManager.isProviderEnabled("gps")) {
                Toast.makeText(activity.context, activity.getResources().getString(R.string.groups_code_generate_location_share_active), Toast.LENGTH_SHORT).show();
            }

            if (c.h.c.a.a(activity, "android.permission.ACCESS_FINE_LOCATION") == 0) {
                activity.startLocationSharing();
            } else {
                c.h.b.a.e(activity, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 100);
            }
        }
    }
}
