// Stand-in for Google Maps (its renderer lives in Google Play services, absent here): says which
// image a marker is drawn with.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * Unlike Maps, these fields are public.
 */
public final class BitmapDescriptor {

    /** Set for fromBitmap, else null. */
    public final Bitmap bitmap;
    /** Set for fromResource, else 0. */
    public final int resourceId;
    /** Set for defaultMarker, else NaN. */
    public final float hue;

    BitmapDescriptor(Bitmap bitmap, int resourceId, float hue) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
        this.hue = hue;
    }
}
