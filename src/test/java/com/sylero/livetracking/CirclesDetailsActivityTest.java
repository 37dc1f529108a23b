/*
 * Tests the circle details screen for a Company circle, seen once by its owner and once by a plain
 * member. setUp resets the backend, signs in a fresh user and clears the screen's static member
 * list and owner flag. open seeds circle c1 with three users and launches the screen with the
 * circleID and type extras. removeConfirmed clicks a member's row button, confirms the alert and
 * checks that the member is gone from the circle, from their own circle list and from the screen.
 */
package com.sylero.livetracking;

import static com.sylero.livetracking.Backend.put;
import static com.sylero.livetracking.Backend.read;
import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.sylero.livetracking.location.Circle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CirclesDetailsActivityTest {

    private String me;
    /**
     * Kept so a test can pause and resume the same activity.
     */
    private ActivityController<CirclesDetailsActivity> controller;
    private CirclesDetailsActivity activity;

    @Before
    public void setUp() {
        Backend.reset();
        me = Backend.signIn().getUid();
        // Both statics would otherwise carry members and ownership over from the previous test.
        CirclesDetailsActivity.members.clear();
        CirclesDetailsActivity.isOwner = false;
    }

    /** Opens Company circle c1 of the owner, with Ann (me) and Bob as members. */
    private void open(String owner) {
        put("Circles/c1", new Circle(1L, "c1", owner, "Team", "Company", false, 4));
        put("Circles/c1/users/" + owner + "/fullName", "Owner");
        put("Circles/c1/users/" + me + "/fullName", "Ann");
        put("Circles/c1/users/bob/fullName", "Bob");
        put("Users/" + me + "/myCircles/c1/name", "Team");
        put("Users/bob/myCircles/c1/name", "Team");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CirclesDetailsActivity.class)
                .putExtra("circleID", "c1").putExtra("type", "Company");
        controller = Robolectric.buildActivity(CirclesDetailsActivity.class, intent).setup();
        activity = controller.get();
    }

    /**
     * Finds the row by its shown name and returns that row's delete button, or null when no row
     * has the name; removeConfirmed relies on the null after a removal.
     */
    private Button button(String name) {
        ListView list = activity.findViewById(R.id.lv_circles_details);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id.tv_listitem_circles)).getText().toString().equals(name))
                return row.findViewById(R.id.btn_listitem_circles_details_delete);
        }
        return null;
    }

    private void removeConfirmed(String name, String uid) {
        button(name).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.idle();
        assertNull(read("Users/" + uid + "/myCircles/c1"));
        assertNull(read("Circles/c1/users/" + uid));
        assertNull(button(name));
    }

    @Test
    public void ownerRemovesMemberAndSetsShowEachOther() {
        open(me);
        // On the owner's own row the button reads the admin label.
        assertEquals(activity.getString(R.string.admin), button("Ann").getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.circle_details_switch_view).getVisibility());
        ((SwitchButton) activity.findViewById(R.id.circle_details_switch)).setChecked(true);
        // Turning the switch on writes isShowEachOther under the circle straight away.
        assertEquals(true, read("Circles/c1/isShowEachOther"));
        // The owner leaves the app and comes back to this screen: removing still works.
        controller.pause().stop().restart().start().resume();
        removeConfirmed("Bob", "bob");
    }

    @Test
    public void memberCanOnlyLeaveAndHasNoSwitch() {
        // The circle is owned by olga, so the signed-in user is a plain member: the switch is
        // hidden and only the user's own row shows a button.
        open("olga");
        assertEquals(View.GONE, activity.findViewById(R.id.circle_details_switch_view).getVisibility());
        assertEquals(View.GONE, button("Bob").getVisibility());
        assertEquals(View.VISIBLE, button("Ann").getVisibility());
        removeConfirmed("Ann", me);
        // Leaving removes only the signed-in user; Bob's entry stays.
        assertEquals("Bob", read("Circles/c1/users/bob/fullName"));
    }
}
