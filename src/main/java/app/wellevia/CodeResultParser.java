/*
 * Continuation that returns a callable function result's data cast to String, so the next task in
 * the chain receives the invite code text.
 */
package app.wellevia;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.functions.HttpsCallableResult;
import com.sylero.livetracking.WelleViaCodeGenerateActivity;

public class CodeResultParser implements Continuation {

    public CodeResultParser(WelleViaCodeGenerateActivity activity) {}

    @Override
    public Object then(Task task) {
        // Data that is not a String throws ClassCastException here.
        String result = (String)((HttpsCallableResult) task.getResult()).getData();
        return result;
    }
}
