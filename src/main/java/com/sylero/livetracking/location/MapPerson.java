/*
 * Bundles a User with a key, an address text and boxed coordinates that may be null.
 */
package com.sylero.livetracking.location;

public class MapPerson {
    public String address;
    public User user;
    public String key;
    public Double latitude;
    public Double longitude;

    public MapPerson() {

    }

    public MapPerson(User user, String key, String address, Double latitude, Double longitude) {
        this.user = user;
        this.key = key;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
