/*
 * Draws a user's stored location history on the shared map. Each location in the snapshot becomes
 * an azure marker titled with its local date and time, consecutive locations are joined by black
 * segments, and each marker position goes into the activity's bounds builder. When at least one
 * marker has been added, the camera animates to fit those bounds.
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
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.sylero.livetracking.UserHistoryActivity;
import com.sylero.livetracking.location.Location;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class HistoryLocationListener implements ValueEventListener {

    public final UserHistoryActivity activity;

    public HistoryLocationListener(UserHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
        // Data has arrived, so the loading dialog is closed before drawing.
        if (UserHistoryActivity.progressDialog.isShowing()) {
            UserHistoryActivity.progressDialog.dismiss();
        }
        for (DataSnapshot locationSnapshot : dataSnapshot.getChildren()) {
            Location location = locationSnapshot.getValue(Location.class);
            if (location != null) {
                //get formatted date time
                MarkerOptions myMarkerOptions = new MarkerOptions();
                // location.time is read as milliseconds since the epoch; the pattern gives
                // day.month.year, the word at, then 24-hour time in the device locale.
                Date date = new Date(location.time);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy 'at' HH:mm:ss", Locale.getDefault());
                String passedDate = simpleDateFormat.format(date);
                myMarkerOptions.title(passedDate);
                myMarkerOptions.position(new LatLng(location.latitude, location.longitude));
                myMarkerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE));
                Marker marker = UserHistoryActivity.googleMap.addMarker(myMarkerOptions);
                activity.boundsBuilder.include(marker.getPosition());
                // addedCount guards the camera step below, because building bounds from an empty
                // builder throws.
                activity.addedCount++;
                // lastLocation chains the segments in snapshot order; it is an activity field that
                // is not reset here, so a later call continues the line from the last point drawn.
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
        // Errors from building the bounds or animating, such as a map not yet laid out, are
        // reported to Crashlytics instead of thrown.
        try {
            if (activity.addedCount != 0) {
                // 150 px of padding keeps markers at the edge off the map border.
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(activity.boundsBuilder.build(), 150);
                UserHistoryActivity.googleMap.animateCamera(cu);
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    @Override
    public void onCancelled(@NonNull DatabaseError databaseError) {

    }
}
