/*
 * Holds one timestamped position with boxed Double coordinates that may be null; the private
 * accessors convert these to and from plain doubles.
 */
package com.sylero.livetracking.location;

public class Location {
    public long time;
    public Double latitude;
    public Double longitude;


    public Location() {

    }

    public Location(Double latitude, Double longitude, long time) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.time = time;
    }


    /**
     * Unboxing throws NullPointerException when latitude is null.
     */
    private double getLatitude(){
        return latitude;
    }
    private double getLongitude(){
        return longitude;
    }

    private void setLatitude(double lat){
        latitude = lat;
    }
    private void setLongitude(double lon){
        longitude = lon;
    }


}
