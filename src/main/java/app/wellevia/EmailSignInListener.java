package app.wellevia;

import android.content.Intent;
import android.util.Log;

import com.google.firebase.auth.FirebaseAuth;
import com.sylero.livetracking.WelleViaActivity;
import com.sylero.livetracking.LoginActivity;

import d.d.a.d.h.f.fg;
import d.d.a.d.h.f.ig;
import d.d.a.d.h.f.ui;
import d.d.c.m.k0;

/**
 * Completion handler for email sign-in: on success it stores the session and opens the main
 * screen; on failure it tries to register the same email and password.
 */
public class EmailSignInListener implements d.d.a.d.o.d_2 {
    public final LoginActivity.SignInTask loginState;

    public EmailSignInListener(final LoginActivity.SignInTask loginState) {
        this.loginState = loginState;
    }

    @Override
    public void a(d.d.a.d.o.h_2 task) {
        if (task.s()) {
            Log.d(loginState.loginActivity.tag, "signInWithEmail:success");
            // currentUser must be set before the preference and database writes below, which read
            // its id.
            LoginActivity.currentUser = loginState.loginActivity.auth.f;
            LoginActivity.currentUser.U(loginState.email);
            f.a.a.a.f(loginState.loginActivity.context).h("loggedIn", true);
            f.a.a.a.f(loginState.loginActivity.context).g("uid", LoginActivity.currentUser.S());
            // Writes the email under Users/<uid>/email so the record exists even for a new
            // account.
            loginState.loginActivity.config.c("Users").c(LoginActivity.currentUser.S()).c("email").g(loginState.email);
            Intent intent = new Intent(loginState.loginActivity, WelleViaActivity.class);
            loginState.loginActivity.context.startActivity(intent);
            // Finishing removes the login screen from the back stack.
            loginState.loginActivity.finish();
        } else {
            // sign-in failed, so an account is created with the same credentials
            FirebaseAuth auth = loginState.loginActivity.auth;
            String email = loginState.email;
            String password = loginState.password;
            // Both credentials are checked before the registration request is built.
            d.d.a.b.j.a.i(email);
            d.d.a.b.j.a.i(password);
            fg api = auth.e;
            d.d.c.g_2 app = auth.a_4;
            String authSetting = auth.i;
            k0 callback = new k0(auth);
            ui request = new ig(email, password, authSetting);
            request.f(app);
            request.d(callback);
            api.a(request)
                    .c(loginState.loginActivity, new d.d.a.d.o.d_2() {
                        @Override
                        public void a(d.d.a.d.o.h_2 task) {
                            // Same success steps as a direct sign-in, so a first-time user lands
                            // in the same state.
                            if (task.s()) {
                                Log.d(loginState.loginActivity.tag, "createUserWithEmail:success");
                                LoginActivity.currentUser = loginState.loginActivity.auth.f;
                                LoginActivity.currentUser.U(loginState.email);
                                f.a.a.a.f(loginState.loginActivity.context).h("loggedIn", true);
                                f.a.a.a.f(loginState.loginActivity.context).g("uid", LoginActivity.currentUser.S());
                                loginState.loginActivity.config.c("Users").c(LoginActivity.currentUser.S()).c("email").g(loginState.email);
                                Intent intent = new Intent(loginState.loginActivity, WelleViaActivity.class);
                                loginState.loginActivity.context.startActivity(intent);
                                loginState.loginActivity.finish();
                            } else {
                                // A failed registration is only logged; the user stays on the
                                // login screen.
                                Log.w(loginState.loginActivity.tag, "createUserWithEmail:failure", task.n());
                            }
                        }
                    });
        }
    }
}
