// Stand-in for fused location (needs Google Play services, absent here).
package com.google.android.gms.location;

public abstract class LocationCallback {

    public void onLocationResult(LocationResult locationResult) {
    }
}
