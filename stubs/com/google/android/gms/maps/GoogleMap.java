// Stand-in for Google Maps (its renderer lives in Google Play services, absent here): draws nothing
// and records what it is asked to draw, for tests to read.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    /** Markers on the map, in the order added. */
    public final List<Marker> markers = new ArrayList<>();
    /** Polylines on the map, in the order added. */
    public final List<Polyline> polylines = new ArrayList<>();
    /** The last CameraUpdate moved or animated to, null before any. */
    public CameraUpdate camera;

    private boolean myLocationEnabled;
    private OnMarkerClickListener markerClickListener;

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        return polyline;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update;
    }

    public void animateCamera(CameraUpdate update) {
        // This jumps at once, as moveCamera does, where Maps animates.
        camera = update;
    }

    public void setMyLocationEnabled(boolean enabled) {
        // No permission check here, unlike Maps, which throws SecurityException without location
        // permission.
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /** Nothing is rendered, so the map counts as loaded at once: called back on the main thread. */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapLoaded();
            }
        });
    }

    public void clear() {
        markers.clear();
        polylines.clear();
    }

    /** A tap on the marker: returns what the click listener returns, false without a listener. */
    public boolean clickMarker(Marker marker) {
        return markerClickListener != null && markerClickListener.onMarkerClick(marker);
    }
}
