/*
 * Tests TrackingService. fix sends simulated GPS fixes through the shadow LocationManager, and
 * stored reads them back from Locations/<uid> in a single read. The service stores a fix only when
 * it is more than thirty metres from the last stored one, and it stores nothing after it is
 * destroyed. It also stores nothing when no uid is saved or location permission is denied.
 */
package com.sylero.livetracking.location;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.os.SystemClock;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sylero.livetracking.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import helpers.Prefs;

@RunWith(RobolectricTestRunner.class)
public class TrackingServiceTest {

    private Application app;
    /**
     * Grows by one per fix, so each fix is one minute later than the one before.
     */
    private long minutes = 0;

    @Before
    public void setUp() {
        Backend.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /** A GPS fix one minute (the service's interval) after the previous one. */
    private void fix(double latitude, double longitude) {
        android.location.Location location = new android.location.Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        minutes++;
        location.setTime(System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(minutes));
        // Wall time and elapsed realtime both move forward, so the fix is newer than the previous
        // one on either clock.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos() + TimeUnit.MINUTES.toNanos(minutes));
        // The shadow LocationManager passes the fix to the listeners that are registered.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        Backend.idle();
    }

    private List<Location> stored(String uid) {
        List<Location> locations = new ArrayList<>();
        // Children come back in key order as the app's own Location class, which is not Android's.
        FirebaseDatabase.getInstance().getReference("Locations/" + uid).addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot snapshot) {
                for (DataSnapshot child : snapshot.getChildren()) locations.add(child.getValue(Location.class));
            }
            public void onCancelled(DatabaseError error) { }
        });
        Backend.idle();
        return locations;
    }

    @Test
    public void storesOnlyMovesOverThirtyMetres() {
        Prefs.with(app).putString("uid", "u1");
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        // The service is created and then started with flags 0 and start id 1.
        ServiceController<TrackingService> service = Robolectric.buildService(TrackingService.class).create().startCommand(0, 1);

        fix(41.0, 29.0);
        fix(41.0001, 29.0);  // about 11 m
        fix(41.0005, 29.0);  // about 56 m from the last stored fix
        List<Location> locations = stored("u1");
        // Only the first fix and the 56 m one were stored; the 11 m fix was dropped.
        assertEquals(2, locations.size());
        assertEquals(41.0, locations.get(0).latitude, 1e-9);
        assertEquals(41.0005, locations.get(1).latitude, 1e-9);

        // A stopped service stores nothing more.
        service.destroy();
        // This fix is a whole degree away, but the service has been destroyed, so the count stays
        // at 2.
        fix(42.0, 29.0);
        assertEquals(2, stored("u1").size());
    }

    @Test
    public void storesNothingWithoutUidOrPermission() {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        // No uid has been saved yet when this service starts.
        Robolectric.setupService(TrackingService.class);
        fix(41.0, 29.0);

        Prefs.with(app).putString("uid", "u1");
        // With the uid now saved but the permission denied, the second service also stores
        // nothing.
        shadowOf(app).denyPermissions(ACCESS_FINE_LOCATION);
        Robolectric.setupService(TrackingService.class);
        fix(42.0, 29.0);
        assertEquals(0, stored("u1").size());
    }
}
