/*
 * Completion handler for an email-and-password sign-in attempt held in a LoginActivity.SignInTask.
 * On success it reads the signed-in user into the shared static LoginActivity.currentUser and
 * stores the login flag and uid in preferences. It then writes the email under Users/<uid>/email
 * in the database, opens WelleViaActivity and finishes the login screen. On failure it tries to
 * register a new account with the same email and password, and a successful registration runs
 * those same steps.
 */
package app.wellevia;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.sylero.livetracking.WelleViaActivity;
import com.sylero.livetracking.LoginActivity;
import helpers.AppHelper;
import helpers.Prefs;

public class EmailSignInListener implements OnCompleteListener {
    /**
     * Holds the login activity plus the typed email and password; the same object serves both the
     * sign-in and the fallback registration.
     */
    public final LoginActivity.SignInTask loginState;

    public EmailSignInListener(final LoginActivity.SignInTask loginState) {
        this.loginState = loginState;
    }

    @Override
    public void onComplete(Task task) {
        if (task.isSuccessful()) {
            Log.d(loginState.loginActivity.tag, "signInWithEmail:success");
            // Set first because the next lines read the uid from it; adapters elsewhere also read
            // this static field.
            LoginActivity.currentUser = loginState.loginActivity.auth.getCurrentUser();
            LoginActivity.currentUser.updateEmail(loginState.email);
            Prefs.with(loginState.loginActivity.context).putBoolean("loggedIn", true);
            Prefs.with(loginState.loginActivity.context).putString("uid", LoginActivity.currentUser.getUid());
            // The record is keyed by the same uid that was stored in preferences, so the profile
            // node matches the auth account.
            loginState.loginActivity.database.child("Users").child(LoginActivity.currentUser.getUid()).child("email").setValue(loginState.email);
            Intent intent = new Intent(loginState.loginActivity, WelleViaActivity.class);
            loginState.loginActivity.context.startActivity(intent);
            // Finishing removes the login screen from the back stack, so Back does not return to
            // it.
            loginState.loginActivity.finish();
        } else {
            // sign-in failed, so an account is created with the same credentials
            FirebaseAuth auth = loginState.loginActivity.auth;
            String email = loginState.email;
            String password = loginState.password;
            // Passing the activity to addOnCompleteListener makes the listener drop when that
            // activity stops.
            auth.createUserWithEmailAndPassword(email, password)
                    .addOnCompleteListener(loginState.loginActivity, new OnCompleteListener() {
                        @Override
                        public void onComplete(Task task) {
                            if (task.isSuccessful()) {
                                Log.d(loginState.loginActivity.tag, "createUserWithEmail:success");
                                // Same sequence as the sign-in success branch; keep both in step
                                // if either changes.
                                LoginActivity.currentUser = loginState.loginActivity.auth.getCurrentUser();
                                LoginActivity.currentUser.updateEmail(loginState.email);
                                Prefs.with(loginState.loginActivity.context).putBoolean("loggedIn", true);
                                Prefs.with(loginState.loginActivity.context).putString("uid", LoginActivity.currentUser.getUid());
                                loginState.loginActivity.database.child("Users").child(LoginActivity.currentUser.getUid()).child("email").setValue(loginState.email);
                                Intent intent = new Intent(loginState.loginActivity, WelleViaActivity.class);
                                loginState.loginActivity.context.startActivity(intent);
                                loginState.loginActivity.finish();
                            } else {
                                // A failed registration (such as a wrong password for an existing
                                // account) is logged and told; the user stays on the
                                // login screen.
                                Log.w(loginState.loginActivity.tag, "createUserWithEmail:failure", task.getException());
                                AppHelper.showError(loginState.loginActivity.context);
                            }
                        }
                    });
        }
    }
}
