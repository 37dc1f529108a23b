/*
 * Exercises the main map screen with location permission granted, a signed-in user and a profile
 * marked as created. One address, "Main Street 1", is queued for the geocoder. Tests seed circle
 * c1 and its members in the database, then start the screen and wait until the other members'
 * markers are placed. They then check the member list, markers, own fixes, row buttons, choosing a
 * circle from the title, check-in notifications, privacy rules and the no-permission case.
 * WelleViaActivity keeps googleMap, persons and lastKnownLocation in static fields, which are
 * shared across tests. For that reason setUp resets the backend and the last known location before
 * each test.
 */
package com.sylero.livetracking;

import static com.sylero.livetracking.Backend.read;
import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.HttpsCallableReference;
import com.kyleduo.switchbutton.SwitchButton;
import com.sylero.livetracking.location.Circle;
import com.sylero.livetracking.location.Location;
import com.sylero.livetracking.location.Member;
import com.sylero.livetracking.location.TrackingService;
import com.sylero.livetracking.location.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import helpers.Prefs;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeocoderFeed.class)
public class WelleViaActivityTest {

    private Application app;
    private DatabaseReference db;
    private String me;
    /**
     * Kept so a test can drive the running screen's lifecycle, as with pause and resume.
     */
    private ActivityController<WelleViaActivity> screen;

    @Before
    public void setUp() {
        Backend.reset();
        app = RuntimeEnvironment.getApplication();
        db = FirebaseDatabase.getInstance().getReference();
        me = Backend.signIn().getUid();
        // This is a static field, so without this reset a fix from an earlier test would carry
        // into this one.
        WelleViaActivity.lastKnownLocation = null;
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        Prefs.with(app).putBoolean("profileCreated", true);
        Address address = new Address(Locale.US);
        address.setAddressLine(0, "Main Street 1");
        // Queued on the geocoder shadow; the rows' address texts and the check-in content come
        // from it.
        GeocoderFeed.addresses.add(address);
    }

    /** Circle c1 of the given type (not mine): me without a stored location, Anna and Bora with theirs. */
    private void seedCircle(String type, Boolean annaTracking) {
        Prefs.with(app).putString("activeCircle", "c1");
        // The owner is another uid, so c1 is not mine. The type argument switches between the
        // Family and Company cases tested below.
        db.child("Circles/c1").setValue(new Circle(1L, "c1", "owner", "Home", type, false, 5));
        member(me, "Me", true, "tokMe");
        member("u1", "Anna", annaTracking, "tokAnna");
        member("u2", "Bora", true, "tokBora");
        db.child("Locations/u1/a").setValue(new Location(41.0, 29.0, 100L));
        db.child("Locations/u1/b").setValue(new Location(41.5, 29.5, 200L));
        db.child("Locations/u2/a").setValue(new Location(40.0, 28.0, 100L));
    }

    private void member(String uid, String name, Boolean tracking, String token) {
        // Each person is written twice: once as a c1 member with a tracking flag and token, and
        // once as a Users profile.
        db.child("Circles/c1/users/" + uid).setValue(new Member(uid, name, tracking, token));
        db.child("Users/" + uid).setValue(new User(null, uid + "@example.com", name, "", null, uid, token));
    }

    private WelleViaActivity start() throws InterruptedException {
        screen = Robolectric.buildActivity(WelleViaActivity.class).setup();
        WelleViaActivity activity = screen.get();
        Backend.idle();
        // The marker icons load on a background thread (the empty photo URL fails, the marker stays).
        for (int i = 0; i < 1000 && WelleViaActivity.googleMap.markers.size() < WelleViaActivity.persons.size() - 1; i++) {
            Thread.sleep(10);
            Backend.idle();
        }
        // Clears intents started during startup, so later getNextStartedActivity calls see only
        // the clicks under test.
        shadowOf(app).clearNextStartedActivities();
        return activity;
    }

    private View row(WelleViaActivity activity, int position) {
        ListView list = activity.findViewById(R.id.lv_family_tracker_users);
        // Rows are built fresh with no convertView, and clicks on their buttons reach the
        // listeners the adapter attaches.
        return list.getAdapter().getView(position, null, list);
    }

    private String rowText(WelleViaActivity activity, int position, int id) {
        return ((TextView) row(activity, position).findViewById(id)).getText().toString();
    }

    private void fix(String provider, double latitude, double longitude) {
        android.location.Location location = new android.location.Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        // The shadow LocationManager delivers this fix, stamped with the current time, to
        // listeners registered for the provider. The idle that follows lets the screen finish its
        // geocoding and camera work.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        Backend.idle();
    }

    @Test
    public void showsTheCirclesMembersInTheListAndOnTheMap() throws Exception {
        seedCircle("Family", true);
        WelleViaActivity activity = start();

        // Three rows, with me in row 0 and Anna in row 1.
        assertEquals(3, ((ListView) activity.findViewById(R.id.lv_family_tracker_users)).getCount());
        assertEquals("Me", rowText(activity, 0, R.id.tv_listitem_family_title));
        assertEquals("Anna", rowText(activity, 1, R.id.tv_listitem_family_title));
        assertEquals("Main Street 1", rowText(activity, 1, R.id.tv_listitem_family_text));
        // With no stored location of mine yet, my row has no address.
        assertEquals("", rowText(activity, 0, R.id.tv_listitem_family_text));

        GoogleMap map = WelleViaActivity.googleMap;
        assertEquals(2, map.markers.size());
        for (Marker marker : map.markers) {
            boolean anna = marker.getTag().equals("u1");
            assertEquals(anna ? "Anna" : "Bora", marker.getTitle());
            assertEquals(anna ? 41.5 : 40.0, marker.getPosition().latitude, 1e-9);
            assertEquals(anna ? 29.5 : 28.0, marker.getPosition().longitude, 1e-9);
        }

        // The own fix fills row 0's address and centres the map on it.
        fix(LocationManager.NETWORK_PROVIDER, 38.4, 27.1);
        assertEquals("Main Street 1", rowText(activity, 0, R.id.tv_listitem_family_text));
        assertEquals(38.4, map.camera.latLng.latitude, 1e-9);
        // The own fix centres the camera at zoom 12.
        assertEquals(12f, map.camera.zoom, 0f);

        // Back on the map, the own location is listened to once, not once more per return.
        screen.pause().resume();
        Backend.idle();
        // Exactly one network listener must remain; a second one would mean resume registered
        // again.
        assertEquals(1, shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());
    }

    @Test
    public void rowActionsMarkerTapAndMyLocationToggle() throws Exception {
        seedCircle("Family", true);
        WelleViaActivity activity = start();
        GoogleMap map = WelleViaActivity.googleMap;

        // With permission granted, the my-location layer starts on and the button toggles it.
        assertTrue(map.isMyLocationEnabled());
        activity.findViewById(R.id.btn_family_tracker_myLocation).performClick();
        assertFalse(map.isMyLocationEnabled());
        activity.findViewById(R.id.btn_family_tracker_myLocation).performClick();
        assertTrue(map.isMyLocationEnabled());

        // Marker order is not fixed, so Anna's marker is found by its tag.
        Marker anna = map.markers.get(0).getTag().equals("u1") ? map.markers.get(0) : map.markers.get(1);
        map.clickMarker(anna);
        Intent history = shadowOf(app).getNextStartedActivity();
        assertEquals(UserHistoryActivity.class.getName(), history.getComponent().getClassName());
        assertEquals("u1", history.getStringExtra("userId"));
        assertEquals("Anna", history.getStringExtra("userName"));

        View annaRow = row(activity, 1);
        annaRow.findViewById(R.id.sb_listitem_family_history).performClick();
        assertEquals("u1", shadowOf(app).getNextStartedActivity().getStringExtra("userId"));
        annaRow.findViewById(R.id.sb_listitem_family_go).performClick();
        Intent go = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, go.getAction());
        // The navigation intent uses Anna's latest location, formatted as
        // daddr=latitude,longitude.
        assertEquals("http://maps.google.com/maps?daddr=41.5,29.5", go.getDataString());

        SwitchButton own = row(activity, 0).findViewById(R.id.sb_listitem_family_change);
        // Checking my own switch starts TrackingService and stores isTracking true for me in c1.
        // Unchecking it stops the service and stores false.
        own.setChecked(true);
        assertEquals(TrackingService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(true, read("Circles/c1/users/" + me + "/isTracking"));
        own.setChecked(false);
        assertEquals(TrackingService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(false, read("Circles/c1/users/" + me + "/isTracking"));
    }

    @Test
    public void choosesTheActiveCircleFromTheTitle() throws Exception {
        // Two circles under my myCircles, c1 owned by me and c2 by someone else. No activeCircle
        // is set.
        db.child("Users/" + me + "/myCircles/c1").setValue(new Circle(1L, "c1", me, "Home", "Family", false, 5));
        db.child("Users/" + me + "/myCircles/c2").setValue(new Circle(2L, "c2", "owner", "Work", "Company", false, 5));
        WelleViaActivity activity = start();
        TextView title = activity.findViewById(R.id.toolbar_title);

        // The first tap only records passed.selectGroup and shows a dialog. The circle list
        // appears on the second tap.
        title.performClick();
        assertTrue(Prefs.with(app).getBoolean("passed.selectGroup", false));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        title.performClick();
        Backend.idle();
        ListView circles = ShadowDialog.getLatestDialog().findViewById(R.id.lv_dialog_circle_select);
        assertEquals(2, circles.getAdapter().getCount());
        assertEquals("Work", circles.getAdapter().getItem(1));
        // Picking row 1 stores c2 as the active circle and shows its name in the title.
        circles.performItemClick(null, 1, 1);
        Backend.idle();
        assertEquals("c2", Prefs.with(app).getString("activeCircle"));
        assertEquals("Work", title.getText().toString());
    }

    @Test
    public void checksInToTheOtherMembers() throws Exception {
        // Bob joins Ann's circle with her code; Ann signs in again and picks the circle.
        Backend.signInThroughScreens(Backend.circleJoinedByCode("Bob"), "Ann");
        WelleViaActivity activity = start();
        TextView title = activity.findViewById(R.id.toolbar_title);
        title.performClick();
        title.performClick();
        Backend.idle();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_dialog_circle_select)).performItemClick(null, 0, 0);
        Backend.idle();
        // The fix gives the check-in an address to send.
        fix(LocationManager.NETWORK_PROVIDER, 38.4, 27.1);
        View checkIn = activity.findViewById(R.id.toolbar_button_checkin);

        // The first tap records passed.checkIn and sends nothing.
        checkIn.performClick();
        assertTrue(Prefs.with(app).getBoolean("passed.checkIn", false));
        assertTrue(FirebaseFunctions.sentNotifications.isEmpty());

        // The second tap sends one notification: the title is built from my name, the content is
        // the geocoded address and the tokens are the other member's.
        checkIn.performClick();
        Backend.idle();
        assertEquals(1, FirebaseFunctions.sentNotifications.size());
        Map<String, Object> sent = FirebaseFunctions.sentNotifications.get(0);
        assertEquals("Ann has checked in", sent.get("title"));
        assertEquals("Main Street 1", sent.get("content"));
        // Bob's token, as his own sign-in fetched and his profile stored it (one device here).
        String token = Prefs.with(app).getString("token");
        assertFalse(token.isEmpty());
        assertEquals(Arrays.asList(token), sent.get("tokens"));
        assertEquals(activity.getString(R.string.tracking_checkin_successful), ShadowToast.getTextOfLatestToast());

        // A call that fails (here: the function isn't deployed) says so.
        activity.cloudFunctions = new FirebaseFunctions() {
            @Override
            public HttpsCallableReference getHttpsCallable(String name) {
                return super.getHttpsCallable("notDeployed");
            }
        };
        checkIn.performClick();
        Backend.idle();
        assertEquals(1, FirebaseFunctions.sentNotifications.size());
        assertEquals(activity.getString(R.string.error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hidesWhatMayNotBeShown() throws Exception {
        // Anna closed her location sharing: her row says so instead of her address.
        seedCircle("Family", false);
        WelleViaActivity activity = start();
        assertEquals("User closed location sharing", rowText(activity, 1, R.id.tv_listitem_family_text));

        // In someone else's Company circle that doesn't show members to each other, only I am listed.
        seedCircle("Company", true);
        activity.onResume();
        Backend.idle();
        assertEquals(1, ((ListView) activity.findViewById(R.id.lv_family_tracker_users)).getCount());
        // With only my own row left, no markers are drawn.
        assertTrue(WelleViaActivity.googleMap.markers.isEmpty());
    }

    @Test
    public void withoutPermissionOrActiveCircleNothingHappens() throws Exception {
        seedCircle("Family", true);
        // Permission is denied before start, so the my-location layer is off and no persons or
        // markers are loaded.
        shadowOf(app).denyPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        WelleViaActivity activity = start();
        assertFalse(WelleViaActivity.googleMap.isMyLocationEnabled());
        assertTrue(WelleViaActivity.persons.isEmpty());
        assertTrue(WelleViaActivity.googleMap.markers.isEmpty());

        // Check-in without an active circle sends nothing.
        Prefs.with(app).putBoolean("passed.checkIn", true);
        Prefs.sharedPreferences.edit().remove("activeCircle").apply();
        activity.findViewById(R.id.toolbar_button_checkin).performClick();
        Backend.idle();
        assertTrue(FirebaseFunctions.sentNotifications.isEmpty());
        // Neither a success toast nor an error toast is shown.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }
}
