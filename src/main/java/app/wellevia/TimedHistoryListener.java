/*
 * Draws the part of a user's location history that falls strictly between startTime and endTime on
 * the shared map. Matching locations become azure markers titled with their local date and time,
 * consecutive matches are joined by black segments, and the camera then animates to fit the
 * activity's bounds builder. An empty snapshot returns right after the loading dialog closes.
 */
package app.wellevia;

import android.graphics.Color;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.sylero.livetracking.UserHistoryActivity;
import com.sylero.livetracking.location.Location;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimedHistoryListener implements ValueEventListener {

    public final UserHistoryActivity activity;
    /**
     * Bounds compared with location.time, which is read as epoch milliseconds; both ends are
     * excluded.
     */
    public final long startTime;
    public final long endTime;

    public TimedHistoryListener(UserHistoryActivity activity, long startTime, long endTime) {

        this.activity = activity;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
        // The dialog closes before the empty check, so an empty result still ends the loading
        // state.
        if (UserHistoryActivity.progressDialog.isShowing()) {
            UserHistoryActivity.progressDialog.dismiss();
        }
        if (dataSnapshot.getChildrenCount() == 0) {
            return;
        }
        for (DataSnapshot locationSnapshot : dataSnapshot.getChildren()) {
            Location location = locationSnapshot.getValue(Location.class);
            if (location != null) {
                // Open interval: with startTime 1000 and endTime 2000, times 1000 and 2000 are
                // skipped and 1500 is drawn.
                if (location.time > startTime && location.time < endTime) {
                    MarkerOptions myMarkerOptions = new MarkerOptions();
                    Date date = new Date(location.time);
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy 'at' HH:mm:ss", Locale.getDefault());
                    String passedDate = simpleDateFormat.format(date);
                    myMarkerOptions.title(passedDate);
                    myMarkerOptions.position(new LatLng(location.latitude, location.longitude));
                    myMarkerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE));
                    Marker marker = UserHistoryActivity.googleMap.addMarker(myMarkerOptions);
                    activity.boundsBuilder.include(marker.getPosition());
                    // Only locations inside the window update lastLocation, so a segment joins
                    // consecutive drawn points even when points between them were filtered out.
                    if (activity.lastLocation != null) {
                        PolylineOptions polyline = new PolylineOptions();
                        polyline.add(new LatLng(activity.lastLocation.latitude, activity.lastLocation.longitude),
                                new LatLng(location.latitude, location.longitude));
                        polyline.width(8);
                        polyline.color(Color.BLACK);
                        UserHistoryActivity.googleMap.addPolyline(polyline);
                    }
                    activity.lastLocation = location;
                }
            }
        }
        CameraUpdate cu;
        try {
            // If no point has been added to the builder, build throws, the catch prints it and the
            // camera stays put; the builder is an activity field, so points from earlier calls
            // stay in it.
            cu = CameraUpdateFactory.newLatLngBounds(activity.boundsBuilder.build(), 150);
            UserHistoryActivity.googleMap.animateCamera(cu);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onCancelled(@NonNull DatabaseError databaseError) {

    }
}
