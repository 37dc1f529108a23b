/*
 * Holds a user's profile: name, email, phone, photo URL, uid, push token and a nullable addedAt
 * time.
 */
package com.sylero.livetracking.location;

public class User {
    public Long addedAt;
    public String fullName;
    public String email;
    public String phone;
    public String photoUrl;
    public String uid;
    public String pushToken;

    public User() {

    }

    /**
     * Takes email before fullName, the reverse of the field order, so argument order matters.
     */
    public User (Long addedAt,  String email, String fullName, String phone, String photoUrl, String uid, String pushToken) {
        this.addedAt = addedAt;
        this.email = email;
        this.fullName = fullName;
        this.phone = phone;
        this.photoUrl = photoUrl;
        this.uid = uid;
        this.pushToken = pushToken;
    }
}
