// Stand-in for Google Maps (its renderer lives in Google Play services, absent here): holds where
// the camera is asked to go.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Unlike Maps, these fields are public.
 */
public final class CameraUpdate {

    /** The centre to move to, or null. */
    public final LatLng latLng;
    /** The zoom level to move to, or null. */
    public final Float zoom;
    /** The area to fit, or null; padding in pixels goes with it. */
    public final LatLngBounds bounds;
    public final int padding;

    CameraUpdate(LatLng latLng, Float zoom, LatLngBounds bounds, int padding) {
        this.latLng = latLng;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }
}
