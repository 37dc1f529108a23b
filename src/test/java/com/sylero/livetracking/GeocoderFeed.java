package com.sylero.livetracking;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Feeds every Geocoder the app creates with the addresses a test gives
 * (Robolectric's own shadow keeps them per instance). Tests clear the list before use.
 */
@Implements(Geocoder.class)
public class GeocoderFeed {
    public static List<Address> addresses = new ArrayList<>();

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        // Returns a copy of at most maxResults addresses, so callers cannot change the shared
        // list; an empty list gives an empty result.
        return new ArrayList<>(addresses.subList(0, Math.min(maxResults, addresses.size())));
    }
}
