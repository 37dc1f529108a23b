/*
 * Tests the code-generate screen in two phases. Right after creation, the send button shows the
 * share-error toast and opens nothing. Once the activity is started and resumed, it shows a
 * six-letter upper-case code. That code is stored under codes/<code> with the signed-in uid and
 * the active circle, location tracking is switched on and TrackingService is started. The send
 * button then opens an ACTION_SEND intent carrying the code.
 */
package com.sylero.livetracking;

import static com.sylero.livetracking.Backend.read;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.sylero.livetracking.location.TrackingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import helpers.Prefs;

@RunWith(RobolectricTestRunner.class)
public class WelleViaCodeGenerateActivityTest {

    @Test
    public void showsGeneratedCodeSharesItAndStartsSharingLocation() {
        Application app = RuntimeEnvironment.getApplication();
        Backend.reset();
        String me = Backend.signIn().getUid();
        Prefs.with(app).putString("activeCircle", "c1");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Only create() runs here, so the activity exists but has not been started and no code is
        // on screen yet.
        ActivityController<WelleViaCodeGenerateActivity> controller = Robolectric.buildActivity(WelleViaCodeGenerateActivity.class).create();
        WelleViaCodeGenerateActivity activity = controller.get();
        activity.findViewById(R.id.btn_family_tracker_code_generate_send).performClick();
        // The toast text is compared with the string resource, so the check holds whatever the
        // text is.
        assertEquals(app.getString(R.string.groups_code_generate_share_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Starting and resuming is what leads to a code being shown; idle lets the backend writes
        // finish before they are read.
        controller.start().resume().visible();
        Backend.idle();
        String code = ((TextView) activity.findViewById(R.id.tv_family_tracker_code_generate_output)).getText().toString();
        // The code is also passed as the failure message, so a mismatch shows the text that was
        // found.
        assertTrue(code, code.matches("[A-Z]{6}"));
        // Both stored fields are joined into one string, so a single assertion checks them, e.g.
        // "<uid> c1".
        assertEquals(me + " c1", read("codes/" + code + "/generatedBy") + " " + read("codes/" + code + "/circleID"));
        assertTrue(Prefs.with(app).getBoolean("locationTrackingEnabled", false));
        assertEquals(TrackingService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        activity.findViewById(R.id.btn_family_tracker_code_generate_send).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The code must stand alone on the last line of the shared text, after a line break.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n" + code));
    }
}
