/*
 * Continuation that turns a finished callable-function task into the data it returned, cast to
 * String; the activity passed in is not kept.
 */
package app.wellevia;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.functions.HttpsCallableResult;
import com.sylero.livetracking.WelleViaActivity;

public class CheckInResultParser implements Continuation {

    public CheckInResultParser(WelleViaActivity activity) {
        // intentionally blank
    }

    @Override
    public Object then(@NonNull Task task) {
        return (String) ((HttpsCallableResult) task.getResult()).getData();
    }
}
