/*
 * Records the device's position to Firebase Realtime Database while the service runs. On creation
 * it checks for a stored uid and fine-location permission, then asks the fused location provider
 * for high-accuracy fixes about every minute. Each fix more than 30 meters from the last stored
 * position is pushed under Locations/<uid>, and its coordinates replace that position in
 * preferences. onDestroy unregisters the same callback object, so updates stop with the service.
 */
package com.sylero.livetracking.location;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import helpers.Prefs;

public class TrackingService extends Service {

    private static final String TAG = TrackingService.class.getSimpleName();
    private final Context context = this;
    private LocationCallback locationCallback;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        // Registration happens in onCreate, so repeated start requests do not add callbacks;
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startTracking();
    }

    @Override
    public void onDestroy() {
        // A stopped service stores no more locations.
        if (locationCallback != null) {
            // locationCallback stays null when the uid or permission check returned early, since
            // nothing was registered then.
            LocationServices.getFusedLocationProviderClient(this).removeLocationUpdates(locationCallback);
        }
        super.onDestroy();
    }

    private void startTracking() {
        requestLocationUpdates();
    }

    private void requestLocationUpdates() {
        LocationRequest request = LocationRequest.create();
        // Requested interval in milliseconds, one minute; the provider may deliver fixes at a
        // different rate.
        request.setInterval(60000);
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(this);
        // Without a stored uid there is no path to write to, so no updates are requested.
        if(Prefs.with(context).getString("uid", "").equals("")) {
            return;
        }
        String path = String.format("Locations/%s", Prefs.with(context).getString("uid"));
        // When the permission is denied the method returns silently and no updates arrive.
        int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        if (permission == PackageManager.PERMISSION_GRANTED) { // Request location updates and when an update is
            // received, store the location in Firebase
            client.requestLocationUpdates(request, locationCallback = new LocationCallback() {

                @Override
                public void onLocationResult(LocationResult locationResult) {
                    FirebaseDatabase database = FirebaseDatabase.getInstance();
                    DatabaseReference ref = database.getReference(path);
                    // Only the newest fix of a batch is considered; earlier ones in the same
                    // result are dropped.
                    android.location.Location location = locationResult.getLastLocation();
                    if (location != null) {
                        try {

                            Double lastLatitude = Prefs.with(context).getDouble("lastLatitude");
                            Double lastLongitude = Prefs.with(context).getDouble("lastLongitude");

                            android.location.Location lastLocation = new android.location.Location("");
                            lastLocation.setLatitude(lastLatitude);
                            lastLocation.setLongitude(lastLongitude);

                            // Meters. Example: a fix 25 m from the stored point is skipped and the
                            // stored point stays; one 35 m away is pushed and becomes the new
                            // reference.
                            float distance = location.distanceTo(lastLocation);

                            // Only store a new entry after moving more than 30 meters
                            if(distance > 30.0f){
                                // push().getKey() makes a new unique child key, so entries
                                // accumulate instead of overwriting.
                                ref.child(ref.push().getKey()).setValue(location);

                                // Doubles are kept in the preferences as their raw long bits
                                Prefs.with(context);
                                // The last position is saved only with a stored fix, since otherwise
                                // slow drift spread over many fixes is never stored.
                                Prefs.sharedPreferences.edit().putLong("lastLatitude", Double.doubleToRawLongBits(location.getLatitude())).apply();
                                Prefs.sharedPreferences.edit().putLong("lastLongitude", Double.doubleToRawLongBits(location.getLongitude())).apply();
                            }
                        } catch (Exception e ) {
                            // A failure affects only this fix; later fixes still reach the
                            // callback.
                            e.printStackTrace();
                        }
                    }

                }
            }, Looper.myLooper());
        }
    }
}
