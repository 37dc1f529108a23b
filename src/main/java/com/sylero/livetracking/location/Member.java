/*
 * Holds a member's id, full name, push token and a nullable Boolean tracking flag.
 */
package com.sylero.livetracking.location;

public class Member {
    public String id;
    public String fullName;
    public String pushToken;
    public Boolean isTracking;

    public Member() {
    }

    /**
     * Takes isTracking before pushToken, unlike the field order.
     */
    public Member(String id, String fullName, Boolean isTracking, String pushToken) {
        this.id = id;
        this.fullName = fullName;
        this.isTracking = isTracking;
        this.pushToken = pushToken;
    }
}
