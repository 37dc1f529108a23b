/*
 * Tests the menu list. tap clicks a row by position and returns the class name of the activity it
 * started, or null when none was started. The first test maps rows to screens, opens an info
 * dialog, checks that the code generator opens only for the creator of the active circle, and
 * checks that the last row logs out. The second test covers saving the current place: an empty
 * name is refused, the fix is stored, and a limit message appears once two addresses exist.
 */
package com.sylero.livetracking;

import static com.sylero.livetracking.Backend.put;
import static com.sylero.livetracking.Backend.read;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sylero.livetracking.location.Address;
import com.sylero.livetracking.location.Circle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import helpers.Prefs;

@RunWith(RobolectricTestRunner.class)
public class WelleViaMenuActivityTest {

    private String me;
    private WelleViaMenuActivity menu;
    private ListView list;

    @Before
    public void setUp() {
        Backend.reset();
        me = Backend.signIn().getUid();
        // The static accessibility flag is cleared before the menu is built, so the test starts
        // from a known setting.
        SplashActivity.accessibilityEnabled = false;
        menu = Robolectric.buildActivity(WelleViaMenuActivity.class).setup().get();
        list = menu.findViewById(R.id.lv_family_tracker_menu);
    }

    private String tap(int position) {
        // The position is also passed as the item id; no row view is needed for the click.
        list.performItemClick(null, position, position);
        Backend.idle();
        Intent next = shadowOf(menu).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private View dialog() {
        // The decor view of the latest dialog is where its views are looked up.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private String message() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void rowsOpenTheirScreensInfoExplainsAndLogoutEndsSession() {
        // The array is indexed by row position, and null means the row starts no activity. Rows 3,
        // 7 and 12 are left out of the loop and tested below.
        Class<?>[] opens = {null, CirclesActivity.class, null, null, WelleViaCodeUseActivity.class, null,
                WelleViaAddressesActivity.class, null, null, SettingsActivity.class, null, WelleViaProfileActivity.class};
        for (int position : new int[]{0, 1, 2, 4, 5, 6, 8, 9, 10, 11})
            assertEquals(opens[position] == null ? null : opens[position].getName(), tap(position));
        // getView builds row 1 on its own, outside the list's layout, so that its info button can
        // be clicked.
        list.getAdapter().getView(1, null, list).findViewById(R.id.btn_lisitem_menu_info).performClick();
        assertEquals(menu.getString(R.string.groups_menu_info_myGroups), message());

        // the code generator is for the active circle's creator only
        put("Circles/mine", new Circle(1L, "mine", me, "Home", "Family", false, 4));
        Prefs.with(menu).putString("activeCircle", "mine");
        assertEquals(WelleViaCodeGenerateActivity.class.getName(), tap(3));
        // Once generatedBy holds another uid, row 3 opens nothing and shows the admin-error toast
        // instead.
        put("Circles/mine/generatedBy", "bob");
        assertNull(tap(3));
        assertEquals(menu.getString(R.string.groups_code_generate_admin_error), ShadowToast.getTextOfLatestToast());

        // Logging out opens LoginActivity, removes the stored uid, clears the current user and
        // finishes the menu.
        assertEquals(LoginActivity.class.getName(), tap(12));
        assertFalse(Prefs.with(menu).contains("uid"));
        assertNull(LoginActivity.currentUser);
        assertTrue(menu.isFinishing());
    }

    @Test
    public void savesCurrentPlaceRefusingEmptyNameAndStopsAtTwo() {
        // The save dialog reads this static last fix, so latitude 41.5 and longitude 29.25 should
        // come back in the saved entry.
        WelleViaActivity.lastKnownLocation = new Location("gps");
        WelleViaActivity.lastKnownLocation.setLatitude(41.5);
        WelleViaActivity.lastKnownLocation.setLongitude(29.25);
        tap(7);
        View dialog = dialog();
        // Submitting with the name field empty shows a toast and writes no addresses.
        dialog.findViewById(R.id.btn_dialog_location_save_submit).performClick();
        assertEquals(menu.getString(R.string.groups_menu_save_address_error_empty), ShadowToast.getTextOfLatestToast());
        assertNull(read("Users/" + me + "/addresses"));

        ((EditText) dialog.findViewById(R.id.et_dialog_location_save_input)).setText("Home");
        dialog.findViewById(R.id.btn_dialog_location_save_submit).performClick();
        // The address is stored under a generated key, so the test takes the first value of the
        // map.
        Map<?, ?> saved = (Map<?, ?>) ((Map<?, ?>) read("Users/" + me + "/addresses")).values().iterator().next();
        assertEquals("Home 41.5 29.25", saved.get("name") + " " + saved.get("latitude") + " " + saved.get("longitude"));
        // addedAt is in seconds and must be within 60 of the current time.
        assertEquals(System.currentTimeMillis() / 1000, (Long) saved.get("addedAt"), 60);

        // The second address makes two, so row 7 now shows the limit message in a dialog instead
        // of the form.
        put("Users/" + me + "/addresses/second", new Address(1L, 1.5, 2.5, "Work"));
        tap(7);
        assertEquals(menu.getString(R.string.groups_menu_save_address_error_limit_reached), message());
    }
}
