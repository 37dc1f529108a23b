/*
 * Tests the circle list screen against the shared database. setUp empties the database, signs in a
 * fresh user and resets the screen's static circle list, ownership map and type, because statics
 * outlive any single activity. Each test seeds data with put, starts the activity and clicks
 * through rows and dialogs, idling the looper after every click so database callbacks land. It
 * then checks both the stored tree through read and what the list adapter shows.
 */
package com.sylero.livetracking;

import static com.sylero.livetracking.Backend.put;
import static com.sylero.livetracking.Backend.read;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sylero.livetracking.location.Circle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import helpers.Prefs;

@RunWith(RobolectricTestRunner.class)
public class CirclesActivityTest {

    /**
     * The uid of the account signed in for this test; circles created here are owned by it.
     */
    private String me;
    private ActivityController<CirclesActivity> controller;
    private CirclesActivity activity;
    private ListView list;

    @Before
    public void setUp() {
        Backend.reset();
        me = Backend.signIn().getUid();
        // These statics would otherwise still hold the circles and type left by an earlier test in
        // the same run.
        CirclesActivity.circles.clear();
        CirclesActivity.circleOwnership.clear();
        CirclesActivity.circleType = "Family";
    }

    private void start() {
        controller = Robolectric.buildActivity(CirclesActivity.class).setup();
        activity = controller.get();
        list = activity.findViewById(R.id.lv_circles);
    }

    /**
     * Builds a fresh row view from the adapter instead of reading on-screen children, so rows can
     * be checked without a layout pass.
     */
    private View row(int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private void click(View view, int id) {
        view.findViewById(id).performClick();
        Backend.idle();
    }

    @Test
    public void createsOneOwnCircleAndOpensItsDetails() {
        put("Users/" + me + "/fullName", "Ann");
        start();
        click(activity.getWindow().getDecorView(), R.id.btn_circles_add);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Submitting with no name shows the empty-string toast and writes nothing, so Circles
        // stays null.
        click(dialog, R.id.btn_dialog_circle_save_submit);
        assertEquals(activity.getString(R.string.error_empty_string), ShadowToast.getTextOfLatestToast());
        assertNull(read("Circles"));

        click(dialog, R.id.btn_dialog_circle_type_company);
        ((EditText) dialog.findViewById(R.id.et_dialog_circle_save_input)).setText("Office");
        click(dialog, R.id.btn_dialog_circle_save_submit);
        // The save stores the new circle's id in the activeCircle preference, which is how the
        // test finds it.
        String id = Prefs.with(activity).getString("activeCircle");
        Map<?, ?> circle = (Map<?, ?>) read("Circles/" + id);
        // Joins three stored fields into one string so a single assert checks that a Company
        // circle gets a limit of 4 and records its creator.
        assertEquals("4 Company " + me, circle.get("limit") + " " + circle.get("type") + " " + circle.get("generatedBy"));
        assertEquals("Ann", read("Circles/" + id + "/users/" + me + "/fullName"));
        assertEquals("Office", read("Users/" + me + "/myCircles/" + id + "/name"));
        assertEquals(1, list.getAdapter().getCount());

        row(0).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(CirclesDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(id + " Company", details.getStringExtra("circleID") + " " + details.getStringExtra("type"));
        // Back from the details screen, the circle is still listed.
        controller.pause().stop().restart().start().resume();
        Backend.idle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Office", ((TextView) row(0).findViewById(R.id.tv_listitem_circles)).getText().toString());

        click(activity.getWindow().getDecorView(), R.id.btn_circles_add);
        // Once the user owns a circle, another add is refused with the count error.
        assertEquals(activity.getString(R.string.circles_count_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletesOwnCircleFromEveryMemberOnly() {
        // Circle a1 is owned by me and has Bob as a second member; b2 is owned by bob and appears
        // only in my list.
        put("Circles/a1", new Circle(1L, "a1", me, "Home", "Family", false, 4));
        put("Circles/a1/users/" + me + "/fullName", "Ann");
        put("Circles/a1/users/bob/fullName", "Bob");
        // Copies the stored circle into each member's myCircles, so both users list a1.
        put("Users/" + me + "/myCircles/a1", read("Circles/a1"));
        put("Users/bob/myCircles/a1", read("Circles/a1"));
        put("Users/" + me + "/myCircles/b2", new Circle(1L, "b2", "bob", "Bob's", "Family", false, 4));
        start();
        // Row 1 is b2, owned by bob, so its Delete button is hidden.
        assertEquals(View.GONE, row(1).findViewById(R.id.btn_listitem_circles_delete).getVisibility());

        click(row(0), R.id.btn_listitem_circles_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.idle();
        assertNull(read("Circles/a1"));
        // Only a1 leaves my list; b2 stays.
        assertEquals("[b2]", ((Map<?, ?>) read("Users/" + me + "/myCircles")).keySet().toString());
        // a1 was the only data under Bob's user node, so removing it leaves the node null.
        assertNull(read("Users/bob"));
        assertEquals(1, list.getAdapter().getCount());
        // Bob's circle, now first, still shows no Delete.
        assertEquals(View.GONE, row(0).findViewById(R.id.btn_listitem_circles_delete).getVisibility());
    }
}
