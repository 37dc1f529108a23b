/*
 * Tests redeeming an invite code on the code-use screen. Each test starts from a fresh backend
 * holding circle c1, its member olga and olga's own entry for it. submit types a code, clicks the
 * button and waits for the backend. A valid code links the user and olga both ways, copies the
 * user's name into the circle, sets the active circle, starts tracking and closes the screen.
 * Codes of the wrong length, unknown codes, expired codes and codes for a full circle are refused.
 */
package com.sylero.livetracking;

import static com.sylero.livetracking.Backend.put;
import static com.sylero.livetracking.Backend.read;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.sylero.livetracking.location.Circle;
import com.sylero.livetracking.location.Code;
import com.sylero.livetracking.location.TrackingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import helpers.Prefs;

@RunWith(RobolectricTestRunner.class)
public class WelleViaCodeUseActivityTest {

    /**
     * One day in milliseconds, used to back-date the creation time of codes.
     */
    private static final long DAY = 86400000L;
    private String me;
    private WelleViaCodeUseActivity activity;

    @Before
    public void setUp() {
        Backend.reset();
        me = Backend.signIn().getUid();
        put("Circles/c1", new Circle(1L, "c1", "olga", "Home", "Family", false, 2));
        put("Circles/c1/users/olga/fullName", "Olga");
        put("Users/olga/myCircles/c1/name", "Home");
        // setup() takes the activity through create, start and resume, so its views can be clicked
        // at once.
        activity = Robolectric.buildActivity(WelleViaCodeUseActivity.class).setup().get();
    }

    private void submit(String code) {
        ((EditText) activity.findViewById(R.id.tv_family_tracker_code_use_input)).setText(code);
        activity.findViewById(R.id.btn_family_tracker_code_use_submit).performClick();
        // The lookup after the click goes through the backend, so the test waits for it before
        // asserting.
        Backend.idle();
    }

    @Test
    public void validCodeJoinsTheCircle() {
        // This code is two days old and is accepted, while OLDONE below is three days and a minute
        // old and is refused.
        put("codes/ABCDEF", new Code(System.currentTimeMillis() - 2 * DAY, "olga", "c1"));
        Prefs.with(activity).putString("username", "Ann");
        // The lower-case entry still redeems codes/ABCDEF, which the usedBy entry written for this
        // user confirms.
        submit("abcdef");
        assertEquals(true, read("codes/ABCDEF/usedBy/" + me));
        assertEquals("{name=Home, trackedByMe={" + me + "=true}, trackers={" + me + "=true}}", read("Users/olga/myCircles/c1").toString());
        assertTrue(read("Users/" + me + "/myCircles/c1").toString().contains("name=Home, trackedByMe={olga=true}, trackers={olga=true}"));
        assertEquals("Ann", read("Circles/c1/users/" + me + "/fullName"));
        assertEquals("c1 Home", Prefs.with(activity).getString("activeCircle") + " " + Prefs.with(activity).getString("activeCircleName"));
        assertTrue(Prefs.with(activity).getBoolean("locationTrackingEnabled", false));
        assertEquals(TrackingService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusesWrongLengthUnknownExpiredAndFullCircleCodes() {
        put("codes/OLDONE", new Code(System.currentTimeMillis() - 3 * DAY - 60000, "olga", "c1"));
        put("codes/FULLUP", new Code(System.currentTimeMillis(), "olga", "c1"));
        // Five letters get the code-format toast, not the generic error that the unknown and
        // expired codes get.
        submit("OLDON");
        assertEquals(activity.getString(R.string.code_use_code_error), ShadowToast.getTextOfLatestToast());
        submit("NOSUCH");
        assertEquals(activity.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        // Resetting the toasts means the next check cannot pass on the identical toast left by
        // NOSUCH.
        ShadowToast.reset();
        submit("OLDONE");
        assertEquals(activity.getString(R.string.error), ShadowToast.getTextOfLatestToast());

        // A second member besides olga fills c1, so FULLUP is refused even though it is fresh.
        put("Circles/c1/users/bob/fullName", "Bob");
        submit("FULLUP");
        assertEquals("Circle is full", ShadowToast.getTextOfLatestToast());
        // A refused code leaves no Users entry at all for this user.
        assertNull(read("Users/" + me));
    }
}
