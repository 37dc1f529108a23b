/*
 * Drives the history screen for user u1 against points written under Locations/u1. It checks that
 * each point becomes a marker, that consecutive points are joined by lines, and that the camera is
 * fitted to the points. It also checks that the date-range dialog keeps only points inside whole
 * days, including the year list and the end-year rule. Each test writes its points first, then
 * start opens the screen and checks that loading has finished. openRange and tap drive the dialog
 * and idle the backend after each click, so the map reflects it. tapYear does not idle.
 */
package com.sylero.livetracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.firebase.database.FirebaseDatabase;
import com.sylero.livetracking.location.Location;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import app.ui.yearpicker.DatePickerDialog;

@RunWith(RobolectricTestRunner.class)
public class UserHistoryActivityTest {

    /**
     * Set by start and read by openRange, so start must run before any dialog helper.
     */
    private UserHistoryActivity activity;

    @Before
    public void setUp() {
        Backend.reset();
    }

    /** Stores a point at lat = lng = n, the given days and years from today, at hour:minute. */
    private static void point(double n, int years, int days, int hour, int minute) {
        // Calendar.add rolls over month and year boundaries; for example, days = -1 on the first
        // of a month lands on the previous month's last day. Seconds and milliseconds keep their
        // current values, so 23:58 and 23:59 still fall inside their day.
        Calendar time = Calendar.getInstance();
        time.add(Calendar.YEAR, years);
        time.add(Calendar.DAY_OF_MONTH, days);
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, minute);
        // push creates a new child key per call, so points with equal times are all kept.
        FirebaseDatabase.getInstance().getReference().child("Locations").child("u1").push()
                .setValue(new Location(n, n, time.getTimeInMillis()));
    }

    private GoogleMap start() {
        Intent intent = new Intent().putExtra("userId", "u1").putExtra("userName", "Ann");
        activity = Robolectric.buildActivity(UserHistoryActivity.class, intent).setup().get();
        Backend.idle();
        // The loading dialog, read through the activity's static field, must be closed once the
        // data has arrived.
        assertFalse(UserHistoryActivity.progressDialog.isShowing());
        return UserHistoryActivity.googleMap;
    }

    private DatePickerDialog openRange() {
        shadowOf(activity).clickMenuItem(R.id.action_history_date_range);
        Backend.idle();
        // The dialog is found by the tag it was shown with. This is null if the menu click did not
        // show it.
        return (DatePickerDialog) activity.getSupportFragmentManager().findFragmentByTag("dateRangePicker");
    }

    private static void tap(DatePickerDialog dialog, int viewId) {
        dialog.getView().findViewById(viewId).performClick();
        Backend.idle();
    }

    private static void tapYear(DatePickerDialog dialog, int year) {
        // Year rows start at the dialog's minimum year, so the row index is year minus that
        // minimum; for example, with a minimum of 1900, 2023 is row 123.
        int position = year - dialog.getMinYear();
        // Passing a freshly built row to performItemClick fires the list's item-click listener the
        // way a real tap would.
        View row = dialog.yearPicker.getAdapter().getView(position, null, dialog.yearPicker);
        dialog.yearPicker.performItemClick(row, position, position);
    }

    @Test
    public void drawsEveryPointJoinedByLinesAndFitsTheCamera() {
        point(41.0, 0, -3, 10, 0);
        point(42.0, 0, -2, 10, 0);
        point(40.0, 0, -1, 10, 0);
        GoogleMap map = start();

        assertEquals("Ann", activity.getTitle().toString());
        // The points are dated three, two and one days ago, with latitudes 41, 42 and 40. That
        // gives three markers and two lines, 41→42 and 42→40. Each line's second point is the
        // later one, so get(1) reads 42 and then 40.
        assertEquals(3, map.markers.size());
        assertEquals(2, map.polylines.size());
        assertEquals(42.0, map.polylines.get(0).getPoints().get(1).latitude, 1e-9);
        assertEquals(40.0, map.polylines.get(1).getPoints().get(1).latitude, 1e-9);
        // Since lat equals lng for every point, the bounds run from 40, the last point, to 42, the
        // middle one.
        assertEquals(40.0, map.camera.bounds.southwest.latitude, 1e-9);
        assertEquals(42.0, map.camera.bounds.northeast.longitude, 1e-9);
    }

    @Test
    public void noStoredPointsDrawNothingAndLeaveTheCamera() {
        GoogleMap map = start();
        // OK with the default range, both dates today, runs the filter on an empty set.
        tap(openRange(), R.id.btn_date_picker_ok);
        assertEquals(0, map.markers.size());
        // With no points, the camera is never moved and stays null.
        assertNull(map.camera);
        assertFalse(UserHistoryActivity.progressDialog.isShowing());
    }

    @Test
    public void rangeKeepsOnlyThePointsFromStartOfFirstDayToEndOfLastDay() {
        // Point 1 (yesterday 23:59) and point 5 (tomorrow 00:01) sit just outside today. Points 2
        // to 4 lie inside it.
        point(1, 0, -1, 23, 59);
        point(2, 0, 0, 0, 1);
        point(3, 0, 0, 12, 0);
        point(4, 0, 0, 23, 58);
        point(5, 0, 1, 0, 1);
        GoogleMap map = start();
        assertEquals(5, map.markers.size());

        // Both dates start at today.
        tap(openRange(), R.id.btn_date_picker_ok);
        // Only points 2, 3 and 4 remain, joined by two lines.
        assertEquals(3, map.markers.size());
        assertEquals(2, map.polylines.size());
        assertEquals(2.0, map.markers.get(0).getPosition().latitude, 1e-9);
        assertEquals(4.0, map.markers.get(2).getPosition().latitude, 1e-9);
        // The first kept point starts the lines: it is not joined to the last one drawn before.
        assertEquals(2.0, map.polylines.get(0).getPoints().get(0).latitude, 1e-9);
        assertFalse(UserHistoryActivity.progressDialog.isShowing());
    }

    @Test
    public void yearTappedInTheYearListChangesTheRange() {
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        point(1, -1, 0, 12, 0);
        point(2, 0, 0, 12, 0);
        GoogleMap map = start();

        DatePickerDialog dialog = openRange();
        // The dialog is as wide as the screen, not collapsed around its OK button.
        assertEquals(activity.getWindow().getDecorView().getWidth(), dialog.getDialog().getWindow().getDecorView().getWidth());
        // Tapping the start year switches the animator to the year list, child 1. Tapping a year
        // returns currentView to 0 and writes the year into the start field.
        tap(dialog, R.id.tv_date_picker_start_year);
        assertEquals(1, dialog.animator.getDisplayedChild());
        tapYear(dialog, thisYear - 1);
        assertEquals(0, dialog.currentView);
        assertEquals(String.valueOf(thisYear - 1), dialog.startYearView.getText().toString());
        tap(dialog, R.id.btn_date_picker_ok);
        // From the start of last year's date to today, both stored points are kept, joined by one
        // line.
        assertEquals(2, map.markers.size());
        assertEquals(1, map.polylines.size());

        // An end year before the start is pulled up to the start: only that day is left.
        dialog = openRange();
        tap(dialog, R.id.tv_date_picker_start_year);
        tapYear(dialog, thisYear - 1);
        tap(dialog, R.id.tv_date_picker_end_year);
        tapYear(dialog, thisYear - 2);
        // The end-year pick leaves currentView at 2. The start is a year back and the end is two
        // years back, so the end is pulled up and both dates become equal. Only the point stored
        // exactly a year ago remains.
        assertEquals(2, dialog.currentView);
        assertEquals(dialog.startDate.getTimeInMillis(), dialog.endDate.getTimeInMillis());
        tap(dialog, R.id.btn_date_picker_ok);
        assertEquals(1, map.markers.size());
        assertEquals(1.0, map.markers.get(0).getPosition().latitude, 1e-9);
    }
}
