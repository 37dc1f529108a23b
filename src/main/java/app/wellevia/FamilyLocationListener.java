/*
 * Handles location updates for the map screen. Each fix is stored as
 * WelleViaActivity.lastKnownLocation. A fix arriving before the first one is marked handled is
 * also pushed to the current user's Locations list, if tracking is enabled in preferences. When
 * the list has loaded and the first person's address is empty, the fix is reverse-geocoded into
 * that address and the adapter rebuilt. The map camera is centered once.
 */
package app.wellevia;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.widget.ListView;

import app.wellevia.adapter.WelleViaAdapter;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.sylero.livetracking.WelleViaActivity;
import com.sylero.livetracking.LoginActivity;
import com.sylero.livetracking.R;
import com.sylero.livetracking.location.MapPerson;

import java.util.List;
import java.util.Locale;
import helpers.Prefs;

public class FamilyLocationListener implements LocationListener {

    public final WelleViaActivity activity;

    public FamilyLocationListener(WelleViaActivity activity) {
        this.activity = activity;
    }



    @Override
    public void onLocationChanged(Location location) {
        try {
            WelleViaActivity.lastKnownLocation = location;

            // Only a fix arriving while firstLocationHandled is false is uploaded; the flag is set
            // true below whether or not the upload ran.
            if (!WelleViaActivity.firstLocationHandled && Prefs.with(activity.context).getBoolean("locationTrackingEnabled", false)) {

                try {
                    // push().getKey() creates a new time-ordered key locally, so each upload adds
                    // an entry rather than replacing one.
                    String locationKey = WelleViaActivity.databaseRoot.push().getKey();

                    if (locationKey != null) {
                        WelleViaActivity.databaseRoot.child("Locations").child(LoginActivity.currentUser.getUid()).child(locationKey).setValue(location);
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }

            WelleViaActivity.firstLocationHandled = true;

            // Index 0 of persons is treated as the current user; an empty list throws into the
            // outer catch.
            MapPerson currentUser = WelleViaActivity.persons.get(0);

            // Only an address of exactly "" triggers a lookup. If the lookup finds nothing, the
            // address becomes null and later fixes skip this block.
            if (currentUser.address != null && currentUser.address.equals("") && activity.listLoaded) {
                Geocoder geocoder = new Geocoder(activity.context, Locale.getDefault());
                // This call blocks until the lookup returns. An IOException jumps to the outer
                // catch and also skips centering the camera.
                List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                String address = null;

                if (addresses != null && !addresses.isEmpty()) {
                    address = addresses.get(0).getAddressLine(0);
                }

                currentUser.address = address;
                WelleViaActivity.persons.set(0, currentUser);

                ListView userList = activity.findViewById(R.id.lv_family_tracker_users);
                WelleViaAdapter usersListAdapter = new WelleViaAdapter(activity.context, WelleViaActivity.persons);
                userList.setAdapter(usersListAdapter);
            }

            if (!activity.cameraCentered) {
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                // Zooms to level 12 on the first fix; cameraCentered keeps later fixes from moving
                // the camera.
                WelleViaActivity.googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12.0F));
                activity.cameraCentered = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {}

    @Override
    public void onProviderEnabled(String s) {}

    @Override
    public void onProviderDisabled(String s) {}
}
