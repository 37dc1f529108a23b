/*
 * Holds a named point: latitude, longitude and an addedAt long, set directly or by the
 * four-argument constructor.
 */
package com.sylero.livetracking.location;

public class Address {

    public long addedAt;
    public double latitude;
    public double longitude;
    public String name;

    /**
     * Leaves coordinates at 0.0 and name null.
     */
    public Address () {

    }

    public Address (long addedAt, double latitude, double longitude, String name) {
        this.addedAt = addedAt;
        this.latitude = latitude;
        this.longitude = longitude;
        this.name = name;
    }
}
