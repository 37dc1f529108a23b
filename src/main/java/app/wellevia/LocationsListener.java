/*
 * Fills in the latest location of one tracked person and builds the people list when the last
 * person's location arrives. For a person other than the first, it starts a MarkerLoaderTask with
 * the person's photo, name, key and coordinates. For everyone, it stores the coordinates and a
 * looked-up address back into the shared persons list. When the listener for the final index gets
 * data, it attaches a fresh list adapter, centres the camera on the first person at zoom 12, and
 * sets listLoaded and cameraCentered.
 */
package app.wellevia;

import android.util.Log;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import app.wellevia.adapter.WelleViaAdapter;
import com.sylero.livetracking.WelleViaActivity;
import com.sylero.livetracking.R;
import com.sylero.livetracking.location.Location;
import com.sylero.livetracking.location.MapPerson;

/**
 * Handles the newest location of the person at index in WelleViaActivity.persons.
 */
public class LocationsListener implements ValueEventListener {

    public final WelleViaActivity activity;
    public final int index;

    public LocationsListener(WelleViaActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
        Log.d(activity.tag, "persons Locations: start");
        // A person with no stored location still gets the list drawn and listLoaded set, the same
        // as the complete path below.
        if (dataSnapshot.getChildrenCount() == 0) {
            // draw and attach an adapter
            ListView listView = activity.findViewById(R.id.lv_family_tracker_users);
            WelleViaAdapter listAdapter = new WelleViaAdapter(activity.context, WelleViaActivity.persons);
            listView.setAdapter(listAdapter);
            activity.listLoaded = true;
        }
        // With the limitToLast(1) query from UserLookupListener, this loop runs at most once.
        for (DataSnapshot locationSnapshot : dataSnapshot.getChildren()) {
            Location location = locationSnapshot.getValue(Location.class);
            if (location == null) {
                continue;
            }
            try {
                // The person at index 0 gets no marker from here, though the final step centres
                // the camera on that person.
                if (index != 0) {
                    new WelleViaActivity.MarkerLoaderTask(activity.context,
                            WelleViaActivity.persons.get(index).user.photoUrl,
                            location.latitude,
                            location.longitude,
                            WelleViaActivity.persons.get(index).user.fullName,
                            WelleViaActivity.persons.get(index).key
                    ).execute();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // This is a separate try block, so a failure while starting the marker task still lets
            // the location be stored below.
            try {
                // add geolocation
                MapPerson person = WelleViaActivity.persons.get(index);

                person.latitude = location.latitude;
                person.longitude = location.longitude;
                person.address = activity.getAddressByLatLong(person.latitude, person.longitude);
                // person is the object already in the list, so set writes the same entry back at
                // index.
                WelleViaActivity.persons.set(index, person);
                // The trigger is this listener's index being the last position, not a count of
                // replies, so the list is built from whatever locations the other entries hold at
                // that moment.
                if (index == (WelleViaActivity.persons.size() - 1)) {
                    Log.d(activity.tag, "persons: onDataChange: listview created");
                    // the last location request has returned results
                    // draw and attach an adapter
                    ListView listView = activity.findViewById(R.id.lv_family_tracker_users);
                    WelleViaAdapter listAdapter = new WelleViaAdapter(activity.context, WelleViaActivity.persons);
                    listView.setAdapter(listAdapter);
                    LatLng latlng = new LatLng(WelleViaActivity.persons.get(0).latitude, WelleViaActivity.persons.get(0).longitude);
                    // Centres on the first person's stored coordinates at zoom 12.
                    WelleViaActivity.googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latlng, 12));
                    activity.listLoaded = true;
                    activity.cameraCentered = true;
                }
            } catch (Exception ex) {
                // Index or lookup failures are printed and skip the list and camera steps for this
                // location.
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onCancelled(@NonNull DatabaseError databaseError) {

    }
}
