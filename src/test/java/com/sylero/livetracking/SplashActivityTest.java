/*
 * Exercises the splash screen's routing. On a first start it shows a six-page tutorial and moves
 * to sign-in only when the continue button is pressed. Later starts skip the pager and go straight
 * to sign-in. A start with the tutorialSeen flag and a signed-in user opens the map. Signing out,
 * or setting the loggedIn preference to false, sends the start back to sign-in. Backend.reset runs
 * before each test so no state carries over.
 */
package com.sylero.livetracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.fragments.TutorialFragment;
import helpers.Prefs;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() {
        Backend.reset();
    }

    /**
     * Consumes the next started intent and returns its target class name. It throws
     * NullPointerException if nothing was started, so use it only for steps that must navigate.
     */
    private static String next(SplashActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getComponent().getClassName();
    }

    @Test
    public void firstStartShowsTutorialThenSignInAndLaterStartsSkipIt() {
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(6, first.pagerAdapter.getCount());
        // The first fragment in the manager is taken as the first tutorial page, and its pageType
        // must be 0.
        TutorialFragment page = (TutorialFragment) first.getSupportFragmentManager().getFragments().get(0);
        assertEquals(0, page.pageType);
        // While the tutorial is showing, nothing has been started yet.
        assertNull(shadowOf(first).getNextStartedActivity());

        first.findViewById(R.id.btn_splash_continue).performClick();
        assertEquals(LoginActivity.class.getName(), next(first));
        // The splash finishes itself, so it is not left under the sign-in screen.
        assertTrue(first.isFinishing());

        // No preference is written here, so this second start depends on what pressing continue
        // stored earlier in the same test. With that stored, the pager is never built and stays
        // null.
        SplashActivity later = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(later.pager);
        assertEquals(LoginActivity.class.getName(), next(later));
    }

    @Test
    public void signedInOpensMapButNeedsBothFlagAndSession() {
        // Marks the tutorial as seen up front so this test goes straight to the signed-in branch.
        Prefs.with(RuntimeEnvironment.getApplication()).putBoolean("tutorialSeen", true);
        Backend.signIn();
        // Cleared so the next assertion proves that the splash itself copies the Firebase user
        // into LoginActivity.currentUser.
        LoginActivity.currentUser = null;
        SplashActivity map = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(WelleViaActivity.class.getName(), next(map));
        assertEquals(FirebaseAuth.getInstance().getCurrentUser(), LoginActivity.currentUser);

        // The flag outlives the session: sign-in again.
        FirebaseAuth.getInstance().signOut();
        // Same flag, no user: the route is sign-in again.
        assertEquals(LoginActivity.class.getName(), next(Robolectric.buildActivity(SplashActivity.class).setup().get()));

        // A session without the flag (logged out): sign-in again.
        Backend.signIn();
        Prefs.with(map).putBoolean("loggedIn", false);
        assertEquals(LoginActivity.class.getName(), next(Robolectric.buildActivity(SplashActivity.class).setup().get()));
    }
}
